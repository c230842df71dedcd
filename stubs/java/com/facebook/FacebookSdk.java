/*
 * Stand-in for the Facebook Android SDK (com.facebook, 4.x Java API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see CallbackManager.java.
 */
package com.facebook;

import android.content.Context;

/**
 * Here nothing has to call sdkInitialize first, unlike the 4.x SDK, which throws for most calls
 * made before it.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Nothing to set up in the stand-in. */
    public static void sdkInitialize(Context context) {
    }
}
