/*
 * Stand-in for the Facebook Android SDK (com.facebook, 4.x Java API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see CallbackManager.java.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/** The sign-in screen LoginButton starts. It shows nothing and finishes; the answer comes with the result. */
public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
