/*
 * Stand-in for Google Play services sign-in (com.google.android.gms, the GoogleApiClient API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see auth/api/signin/GoogleSignInApi.java.
 */
package com.google.android.gms.common.api;

public final class Status {

    public static final int SUCCESS = 0;

    private final int status_code;

    public Status(int status_code) {
        this.status_code = status_code;
    }

    public boolean isSuccess() {
        return status_code == SUCCESS;
    }
}
