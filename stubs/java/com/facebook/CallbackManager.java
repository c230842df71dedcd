/*
 * Stand-in for the Facebook Android SDK (com.facebook, 4.x Java API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 *
 * There is no real login screen. LoginButton.performClick() starts FacebookActivity for result with
 * request code LoginButton.REQUEST_CODE (6402). The Intent that answers that result carries the account
 * as String extras "id", "first_name", "middle_name", "last_name", "name", "email" and "picture" (a URL).
 * With "id" present, onActivityResult sets the current AccessToken and Profile and calls onSuccess;
 * without it, onCancel. GraphRequest.newMeRequest then answers {id, name, email} from the same data.
 */
package com.facebook;

import android.content.Intent;
import android.net.Uri;

import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

public final class CallbackManager {

    private FacebookCallback<LoginResult> login_callback;

    private CallbackManager() {
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by LoginButton.registerCallback. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        login_callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginButton.REQUEST_CODE || login_callback == null) {
            return false;
        }
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            login_callback.onCancel();
            return true;
        }
        String name = data.getStringExtra("name");
        String picture = data.getStringExtra("picture");
        AccessToken token = new AccessToken(id, name, data.getStringExtra("email"));
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(id, data.getStringExtra("first_name"),
                data.getStringExtra("middle_name"), data.getStringExtra("last_name"), name,
                Uri.parse(picture == null ? "" : picture)));
        login_callback.onSuccess(new LoginResult(token));
        return true;
    }
}
