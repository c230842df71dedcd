/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver (com.google.android.gcm).
 * Not the real library: only what this app needs. A push (action com.google.android.c2dm.intent.RECEIVE,
 * extras "title" and "message") or a REGISTRATION intent that reaches this receiver is handed on to
 * the app's <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context, context.getPackageName() + ".GCMIntentService");
        // Unlike the library's runIntentInService, this takes no wake lock before starting the
        // service.
        context.startService(service);
    }
}
