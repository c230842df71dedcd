/*
 * Stand-in for Google Play services sign-in (com.google.android.gms, the GoogleApiClient API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see auth/api/signin/GoogleSignInApi.java.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
