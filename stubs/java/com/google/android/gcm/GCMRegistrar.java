/*
 * Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm, the old gcm.jar).
 * Not the real library: only the members this app calls, written from its callers.
 *
 * register() makes a registration id on the device (a random UUID), keeps it in this stand-in's own
 * SharedPreferences, so getRegistrationId() returns it right away, and hands it to the app's
 * <package>.GCMIntentService with a REGISTRATION intent (extra "registration_id"), which ends in
 * GCMBaseIntentService.onRegistered.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";

    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Every device of the stand-in has the push service. */
    public static void checkDevice(Context context) {
    }

    /** Throws IllegalStateException unless the manifest declares the C2D_MESSAGE permission and the receiver. */
    public static void checkManifest(Context context) {
        String packageName = context.getPackageName();
        String permission = packageName + ".permission.C2D_MESSAGE";
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get package info of " + packageName);
        }
        boolean has_permission = false;
        if (info.permissions != null) {
            for (PermissionInfo p : info.permissions) {
                if (permission.equals(p.name)) {
                    has_permission = true;
                }
            }
        }
        if (!has_permission) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
        boolean has_receiver = false;
        if (info.receivers != null) {
            for (ActivityInfo r : info.receivers) {
                if (GCMBroadcastReceiver.class.getName().equals(r.name)) {
                    has_receiver = true;
                }
            }
        }
        if (!has_receiver) {
            throw new IllegalStateException("No receiver " + GCMBroadcastReceiver.class.getName());
        }
    }

    public static void register(Context context, String... senderIds) {
        // A stored id is kept and sent again, so a second register gives the same id; the library
        // asks the GCM servers again on each call.
        String regId = getRegistrationId(context);
        if (regId.equals("")) {
            regId = UUID.randomUUID().toString();
            setRegistrationId(context, regId);
        }
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.startService(intent);
    }

    /**
     * The stored id comes back whatever the app version; the library clears it and returns "" once
     * the app's version code has changed.
     */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
