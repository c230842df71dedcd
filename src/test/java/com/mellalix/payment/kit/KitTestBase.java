/*
 * Base class for the kit's screen tests that drives activities through Robolectric controllers in
 * the order Android would. push builds and sets up a screen and puts it on a stack. opened takes
 * the intent the top screen started for a result and pushes the child between pausing and stopping
 * the parent. unwind pops finished screens, handing each one's result code and intent to the one
 * below before resuming it. startKit and options are the common entry points, and waitFor polls
 * the main looper until a condition holds. The gateway's payment outcome is set back to failing
 * after every test.
 */
package com.mellalix.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.pririmex.AppTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.GatewayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the kit as the app starts it: the kit's screens are kept as a stack, the top last; a
 * screen started for a result goes on top, and a finished one hands its result to the one below.
 */
public abstract class KitTestBase extends AppTestBase {

    /**
     * The live controllers, with the last entry on top; top, opened, rotate and unwind all index
     * from the end, so calling them before any push throws IndexOutOfBoundsException.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void paymentsFailAgain() {
        // Tests that make payments succeed flip a static switch in GatewayEndpoints; resetting it
        // after each test means the next one starts with a failing gateway.
        GatewayEndpoints.setPaymentSucceeds(false);
    }

    /** The extras CartActivity.startPayment puts, for the merchant key given. */
    static Intent appIntent(String u_id, String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PWECouponsActivity.class);
        intent.putExtra("trxn_id", "SampleShop120" + u_id);
        // The amount is put as a boxed Float, so readers must fetch it as a float or Serializable
        // extra, not as a string.
        intent.putExtra("trxn_amount", Float.valueOf("250.5"));
        intent.putExtra("trxn_prod_info", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        intent.putExtra("trxn_firstname", "Asha Verma");
        intent.putExtra("trxn_email_id", "asha@example.com");
        intent.putExtra("trxn_phone", "9876543210");
        intent.putExtra("trxn_key", key);
        // All five udf keys are put, each as an empty string, so every key is present in the
        // extras.
        for (int i = 1; i <= 5; i++) intent.putExtra("trxn_udf" + i, "");
        intent.putExtra("trxn_address1", "12 Example Lane");
        intent.putExtra("trxn_address2", "Central");
        intent.putExtra("trxn_city", "Sampletown");
        intent.putExtra("trxn_state", "Samplestate");
        intent.putExtra("trxn_country", "India");
        intent.putExtra("trxn_zipcode", "400001");
        intent.putExtra("trxn_is_coupon_enabled", 0);
        intent.putExtra("trxn_salt", "YOUR_MELLALIX_SALT");
        intent.putExtra("unique_id", u_id);
        intent.putExtra("pay_mode", "production");
        return intent;
    }

    static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 25 ms, about five seconds. Each round runs queued main-looper
        // work, then sleeps so work on other threads can post more.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs anything posted during the last sleep before the condition is judged;
        // if it is still false the assertion fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    <T extends Activity> T push(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** The kit started with the app's extras, once the gateway has started the session. */
    PWECouponsActivity startKit(String u_id) {
        return startKit(appIntent(u_id, "YOUR_MELLALIX_KEY"));
    }

    PWECouponsActivity startKit(Intent intent) {
        PWECouponsActivity kit = push(PWECouponsActivity.class, intent);
        // The continue button becoming enabled is taken as the sign that the gateway has started
        // the session, so later clicks do not come too early.
        waitFor(() -> kit.findViewById(R.id.button_coupons_continue).isEnabled());
        return kit;
    }

    /** Clicks a view of the top screen and opens the screen it starts for a result. */
    <T extends Activity> T click(int viewId, Class<T> type) {
        top().findViewById(viewId).performClick();
        return opened(type);
    }

    <T extends Activity> T opened(Class<T> type) {
        ActivityController<? extends Activity> parent = screens.get(screens.size() - 1);
        ShadowActivity.IntentForResult next = shadowOf(parent.get()).getNextStartedActivityForResult();
        assertNotNull("no screen started", next);
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        // The parent is paused before the child is built and stopped after it, the order Android
        // uses when one activity starts another over it.
        parent.pause();
        T child = push(type, next.intent);
        parent.stop();
        return child;
    }

    /** The top screen destroyed and made again, as a rotation does. */
    void rotate() {
        // recreate destroys the activity and builds a new one through the same controller, so the
        // stack entry, and any later top call, reaches the new instance.
        screens.get(screens.size() - 1).recreate();
    }

    /** The error screen the top screen started, shown. */
    PWEErrorActivity errorScreen() {
        waitFor(() -> shadowOf(top()).peekNextStartedActivity() != null && PWEErrorActivity.class.getName()
                .equals(shadowOf(top()).peekNextStartedActivity().getComponent().getClassName()));
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at,
        // so each call needs a fresh start of the error screen.
        return Robolectric.buildActivity(PWEErrorActivity.class, shadowOf(top()).getNextStartedActivity()).setup().get();
    }

    /** Hands the result of each finished screen to the screen below it. */
    void unwind() {
        // Stops at the bottom screen, which is never removed, or at the first screen not
        // finishing; a chain of finished screens unwinds in one call.
        while (screens.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> child = screens.remove(screens.size() - 1);
            ActivityController<? extends Activity> parent = screens.get(screens.size() - 1);
            child.pause();
            // The parent is restarted before receiving the result and resumed after, matching when
            // Android delivers onActivityResult to a returning activity.
            parent.restart();
            // Robolectric finds the request code by comparing this intent with those the parent
            // started for a result, ignoring extras, so an intent naming only the child's class is
            // enough.
            shadowOf(parent.get()).receiveResult(new Intent(parent.get(), child.get().getClass()),
                    shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
            parent.resume();
            // The child is torn down only after its result code and intent have been read from it
            // and delivered.
            child.stop().destroy();
        }
    }

    /** Waits for the top screen to finish; the result intent the kit gives the app. */
    Intent toApp() {
        // After waiting and unwinding, the kit must be the only screen left and must itself be
        // finishing, so its result intent is what the calling app would receive.
        waitFor(() -> top().isFinishing());
        unwind();
        assertEquals(1, screens.size());
        assertTrue("kit still open", top().isFinishing());
        return shadowOf(top()).getResultIntent();
    }

    /** The payment options of a kit started for the user, no coupon ticked. */
    PWEPaymentOptionActivity options(String u_id) {
        startKit(u_id);
        // Continue is clicked straight after startKit, with no coupon ticked, and must open the
        // payment options screen for a result.
        return click(R.id.button_coupons_continue, PWEPaymentOptionActivity.class);
    }

    /** A card form filled with the number, a name, a CVV and an expiry in the future. */
    static void fillCard(Activity card, String number) {
        ((EditText) card.findViewById(R.id.edit_debit_card_number)).setText(number);
        ((EditText) card.findViewById(R.id.edit_name_on_card)).setText("Asha Verma");
        ((EditText) card.findViewById(R.id.edit_cvv_number)).setText("123");
        ((Spinner) card.findViewById(R.id.spin_deb_exp_month)).setSelection(12);
        ((Spinner) card.findViewById(R.id.spin_deb_exp_yr)).setSelection(3);
    }
}
