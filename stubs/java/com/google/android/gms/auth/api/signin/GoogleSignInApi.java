/*
 * Stand-in for Google Play services sign-in (com.google.android.gms, the GoogleApiClient API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 *
 * There is no real sign-in screen. getSignInIntent() gives an Intent with action
 * "com.google.android.gms.auth.GOOGLE_SIGN_IN"; the Intent that answers that activity result carries the
 * account as String extras "id", "name", "email" and "photo_url" (each optional but "id").
 * getSignInResultFromIntent() succeeds only when "id" is there.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        // Success is ready at once and nothing is touched; in Play services signOut and
        // revokeAccess complete asynchronously through the connected client.
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new GoogleSignInResult(null);
        }
        String photo_url = data.getStringExtra("photo_url");
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("name"), data.getStringExtra("email"),
                photo_url == null ? null : Uri.parse(photo_url)));
    }
}
