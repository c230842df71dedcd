/*
 * Declares the Retrofit endpoints of the app server; each call returns the whole response body as
 * a String, so the Retrofit instance building this interface needs a converter for String
 * responses.
 */
package com.pririmex.webservice;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * The app server's endpoints: one POST per Webservice call, named by the call, with form fields
 * in and JSON text out. edit_profile is multipart because it may carry a photo.
 */
interface WebserviceApi {
    /**
     * The endpoint name is put into the URL path, so this one method serves every form call; each
     * map entry is sent as one form-encoded field.
     */
    @FormUrlEncoded
    @POST("{endpoint}")
    Call<String> post(@Path("endpoint") String endpoint, @FieldMap Map<String, String> fields);

    @Multipart
    @POST("edit_profile")
    Call<String> edit_profile(@PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part profile_image);
}
