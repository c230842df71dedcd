/*
 * Stand-in for the Facebook Android SDK (com.facebook, 4.x Java API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see CallbackManager.java.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/** A click starts FacebookActivity for result; the hosting Activity passes the result to its CallbackManager. */
public class LoginButton extends Button {

    public static final int REQUEST_CODE = 6402;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The label is fixed here; the SDK's button draws its own logo and shows login or logout
        // text that follows the current token.
        setText("Facebook");
    }

    /** The stand-in's answer always holds the whole account, so permissions change nothing. */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Activity activity = (Activity) getContext();
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
        return true;
    }
}
