/*
 * Stand-in for Google Play services sign-in (com.google.android.gms, the GoogleApiClient API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see auth/api/signin/GoogleSignInApi.java.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/** The stand-in's sign-in always gives id, name, email and photo, so the options hold nothing. */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public Scope[] getScopeArray() {
        // Always empty, whereas the library's options hold the requested scopes, such as profile
        // and, after requestEmail, email.
        return new Scope[0];
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
