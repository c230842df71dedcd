/*
 * Stand-in for Google Play services sign-in (com.google.android.gms, the GoogleApiClient API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see auth/api/signin/GoogleSignInApi.java.
 */
package com.google.android.gms.common;

/**
 * Empty here; the library's ConnectionResult carries an error code and a possible resolution.
 */
public final class ConnectionResult {
}
