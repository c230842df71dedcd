/*
 * Stand-in for the Facebook Android SDK (com.facebook, 4.x Java API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see CallbackManager.java.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
