/*
 * Stand-in for the Facebook Android SDK (com.facebook, 4.x Java API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see CallbackManager.java.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /** The answer always holds id, name and email (those given), whatever fields are asked. */
    public void setParameters(Bundle parameters) {
    }

    /** Answers on the main thread with the token's account, or a null object without a token. */
    public void executeAsync() {
        // The JSON is built from the token's own fields with no network call, where the SDK
        // fetches /me from the Graph API.
        JSONObject me = null;
        if (token != null) {
            me = new JSONObject();
            try {
                me.put("id", token.user_id);
                me.put("name", token.name);
                me.put("email", token.email);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final JSONObject object = me;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(object, new GraphResponse(object)));
    }
}
