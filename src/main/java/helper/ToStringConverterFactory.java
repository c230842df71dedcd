/*
 * Gives Retrofit a converter only for String response types, reading the whole body as text; for
 * any other type it returns null, so Retrofit tries the next registered factory.
 */
package helper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Lets Retrofit calls receive plain strings (the gateway's and the app server's JSON is
 * parsed by the callers).
 */
public class ToStringConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return (Converter<ResponseBody, String>) ResponseBody::string;
        }
        return null;
    }
}
