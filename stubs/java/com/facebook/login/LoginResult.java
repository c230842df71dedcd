/*
 * Stand-in for the Facebook Android SDK (com.facebook, 4.x Java API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see CallbackManager.java.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken access_token;

    public LoginResult(AccessToken access_token) {
        this.access_token = access_token;
    }

    public AccessToken getAccessToken() {
        return access_token;
    }
}
