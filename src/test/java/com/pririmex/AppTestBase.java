/*
 * Base for the app's Robolectric tests. Before each test it starts or reuses StubServer and resets
 * its data, registers MediaProviderStandIn, points both REST base URLs at the server, and empties
 * the List fields of Constants. Static helpers let tests open activities, let server replies land
 * with settle, read the session store, and see what the app showed or started.
 */
package com.pririmex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import datamodels.StaticDataModel;
import device.MediaProviderStandIn;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the server stand-in, reseeded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetState() throws Exception {
        StubServer.start().reset();
        MediaProviderStandIn.register();
        // Both URL fields are set, so code reading either one reaches StubServer.
        StaticDataModel.REST_BASE_URL = StaticDataModel.REST_BASE_URL_TEST = StubServer.BASE;
        // Reflection clears every public List field of Constants without naming them;
        // field.get(null) requires each such field to be static.
        for (Field field : Constants.class.getFields()) {
            if (List.class.isAssignableFrom(field.getType())) {
                ((List<?>) field.get(null)).clear();
            }
        }
        Constants.batch_count = 0;
    }

    /** Lets the server's answers, which arrive on other threads, reach the main looper. */
    protected static void settle() {
        // Twenty-five rounds of 20 ms, half a second in all. Unlike waitFor, no condition is
        // checked, so a reply slower than that is not seen.
        for (int i = 0; i < 25; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static SFStore store() {
        return new SFStore(RuntimeEnvironment.getApplication());
    }

    /** Stores a seeded user's session keys, as a login does. */
    protected static void signIn(String u_id, String name, String email, String phone) {
        store().setString("u_id", u_id);
        store().setString("f_name", name);
        store().setString("email_id", email);
        store().setString("phone_no", phone);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The class of the next activity the app started, or null. */
    protected static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so two calls never report the same
        // start.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The message of the newest custom_alert dialog shown. */
    protected static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The newest dialog is taken to have a tv_subtext view; one without it makes findViewById
        // return null and this line throw.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_subtext)).getText().toString();
    }
}
