/*
 * Stand-in for Google Play services sign-in (com.google.android.gms, the GoogleApiClient API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see auth/api/signin/GoogleSignInApi.java.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {

    private final String id, display_name, email;
    private final Uri photo_url;

    GoogleSignInAccount(String id, String display_name, String email, Uri photo_url) {
        this.id = id;
        this.display_name = display_name;
        this.email = email;
        this.photo_url = photo_url;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return display_name;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photo_url;
    }
}
