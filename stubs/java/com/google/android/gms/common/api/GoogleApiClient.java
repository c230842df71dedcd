/*
 * Stand-in for Google Play services sign-in (com.google.android.gms, the GoogleApiClient API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see auth/api/signin/GoogleSignInApi.java.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/** Holds nothing: the stand-in never connects anywhere, so onConnectionFailed is never called. */
public final class GoogleApiClient {

    private GoogleApiClient() {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        /**
         * The activity and listener are ignored; the library ties connect and disconnect to that
         * activity's lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
