/*
 * Shows the splash layout, registers the device with GCM and saves the registration ID under
 * "gcm_id", and requests the service list when a network is available. After 3.5 seconds a posted
 * runnable opens Login if no "u_id" is stored, or Home otherwise, and closes the splash. The
 * runnable is removed when the splash is destroyed or the user backs out, so leaving early does
 * not open the next screen.
 */
package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;
import com.google.android.gcm.GCMRegistrar;

public class SplashActivity extends Activity {
    private final String TAG = "SplashActivity";
    private final Context mContext = this;
    /**
     * Delay in milliseconds before the next screen opens.
     */
    private static final int SPLASH_TIME_OUT = 3500;
    private Handler handler;
    private Runnable runnable;
    private String GCMid;
    private SFStore sf_store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sf_store = new SFStore(mContext);
        find_device_token();
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                if (sf_store.getString("u_id", "").equals("")) {
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }else {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }

            }
        };
        // The delay runs on its own and does not wait for get_services to finish.
        handler.postDelayed(runnable, SPLASH_TIME_OUT);

        get_services();
    }

    @Override
    protected void onDestroy() {
        if (handler != null){
            // Stops the pending navigation once the activity is gone.
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        if (handler != null){
            handler.removeCallbacks(runnable);
        }
        super.onBackPressed();
    }

    private void find_device_token() {

        GCMRegistrar.checkDevice(mContext);
        GCMRegistrar.checkManifest(mContext);
        // GCMRegistrar registration completes asynchronously, and getRegistrationId returns an
        // empty string until it has.
        GCMRegistrar.register(mContext, "YOUR_GCM_SENDER_ID");
        GCMid = GCMRegistrar.getRegistrationId(mContext);

        // The two re-reads follow immediately, so when registration has not finished, an empty ID
        // is what gets saved.
        if (GCMid.equals("")) {
            GCMid = GCMRegistrar.getRegistrationId(mContext);
            Log.d(TAG, "@@@@@ $$$$$$regId present: " + !GCMid.equals(""));
        }

        if (GCMid.equals("")) {
            GCMid = GCMRegistrar.getRegistrationId(mContext);
            Log.d(TAG, "@@@@@ $$$$$$regId present: " + !GCMid.equals(""));
        }

        // Saved even when empty, replacing any earlier value.
        sf_store.setString("gcm_id", GCMid);
    }

    //get list of service
    private void get_services() {
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call get_services");
            // Runs in parallel with the splash timer.
            Webservice.get_service(mContext);
        } else {
            Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);
        }
    }
}
