/*
 * Stand-in for the Facebook Android SDK (com.facebook, 4.x Java API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see CallbackManager.java.
 */
package com.facebook;

/** The signed-in account; GraphRequest answers from it. */
public final class AccessToken {

    private static AccessToken current;

    final String user_id, name, email;

    AccessToken(String user_id, String name, String email) {
        this.user_id = user_id;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * This only sets the field, whereas the Facebook SDK also caches the token and broadcasts the
     * change.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
