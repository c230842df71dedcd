/*
 * Drives the payment kit's screens under Robolectric as a user would, from the app's launch intent
 * to the result intent handed back to the app. Each test opens a session through base-class
 * helpers, moves between screens by clicking buttons or pressing back, and checks the result
 * string plus the gateway's JSON record in payment_response. The card, net-banking, wallet and
 * saved-card tests expect a refused payment, while the coupon test first switches GatewayEndpoints
 * to success. Other tests cover countdown timers, cancelling, session timeout, a wrong merchant
 * key and the Luhn check done before any request.
 */
package com.mellalix.payment.kit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import ZenteTra.MerchentPaymentInfoHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Supplier;

import server.GatewayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each job of the kit, from the app's start to the result the app gets back. */
public class KitPaymentTest extends KitTestBase {

    /**
     * Shared card path: opens the option list, fills the chosen card form with a number that
     * passes the Luhn check, and pay must open the processing screen before the result goes back
     * to the app.
     */
    private Intent payByCard(int option, Class<? extends PWEDebitCardActivity> screen) {
        options("1");
        fillCard(click(option, screen), "4111111111111111");
        click(R.id.button_pay_debit_card_opt, PWEProcessPaymentActivity.class);
        return toApp();
    }

    /** Net banking or wallet: the first choice of the gateway's list. */
    private Intent payByChoice(int option, Class<? extends PWENetBankingActivity> screen) {
        RadioGroup choices = (RadioGroup) click(option, screen).findViewById(R.id.radio_group_pwe_choices);
        // The choices fill in after the screen opens, so the test polls until the group has a
        // child; without the wait getChildAt(0) could return null.
        waitFor(() -> choices.getChildCount() > 0);
        choices.getChildAt(0).performClick();
        click(R.id.button_pay_choice, PWEProcessPaymentActivity.class);
        return toApp();
    }

    /** payment_failed with the gateway's record of that option (and bank/wallet code). */
    private static void assertNotPaid(Intent result, String mode, String bankcode) throws Exception {
        assertEquals("payment_failed", result.getStringExtra("result"));
        JSONObject record = new JSONObject(result.getStringExtra("payment_response"));
        assertEquals("failure", record.getString("status"));
        assertEquals(mode, record.getString("mode"));
        // Card options have no bank or wallet code, so the card tests pass an empty string here.
        assertEquals(bankcode, record.getString("bankcode"));
    }

    @Test
    public void debitCardIsNotPaid() throws Exception {
        assertNotPaid(payByCard(R.id.button_opt_debit_card, PWEDebitCardActivity.class), "debitcardview", "");
    }

    @Test
    public void creditCardIsNotPaid() throws Exception {
        assertNotPaid(payByCard(R.id.button_opt_credit_card, PWECreditCardActivity.class), "creditcardview", "");
    }

    @Test
    public void atmPinIsNotPaid() throws Exception {
        assertNotPaid(payByCard(R.id.button_opt_debit_atm, PWEDebitAtmPin.class), "debitatmpinview", "");
    }

    @Test
    public void netBankingIsNotPaid() throws Exception {
        // payByChoice, unlike payByCard, does not open the option list itself, so the net-banking
        // and wallet tests call options first.
        options("1");
        assertNotPaid(payByChoice(R.id.button_opt_net_banking, PWENetBankingActivity.class), "netbankingview", "EXNB");
    }

    @Test
    public void walletIsNotPaid() throws Exception {
        options("1");
        assertNotPaid(payByChoice(R.id.button_opt_wallet, PWEWalletActivity.class), "walletview", "EXWL");
    }

    @Test
    public void savedCardIsNotPaid() throws Exception {
        options("1");
        chooseFirstCard(click(R.id.button_opt_saved_card, SavedCardActivity.class));
        click(R.id.button_pay_saved_card, PWEProcessPaymentActivity.class);
        assertNotPaid(toApp(), "savedcardview", "");
    }

    /** The first saved card chosen, with a CVV. */
    private static void chooseFirstCard(SavedCardActivity saved) {
        RecyclerView cards = (RecyclerView) saved.findViewById(R.id.rvCards);
        // The list has no row views until it is laid out, and it is laid out again after the click
        // so the selected row's CVV field can be found.
        layout(cards);
        cards.getChildAt(0).performClick();
        layout(cards);
        ((EditText) cards.getChildAt(0).findViewById(R.id.edit_saved_card_cvv)).setText("123");
    }

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        // Measuring and a 1000 by 2000 layout make the RecyclerView bind rows, so getChildAt
        // returns real views instead of null.
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    public void paidWithCouponGivesAFlatRecordTheAppSplits() throws Exception {
        GatewayEndpoints.setPaymentSucceeds(true);
        // Coupons are only offered when trxn_is_coupon_enabled is 1; the first coupon is ticked
        // before continuing to the options.
        PWECouponsActivity kit = startKit(appIntent("1", "YOUR_MELLALIX_KEY").putExtra("trxn_is_coupon_enabled", 1));
        ((CheckBox) ((LinearLayout) kit.findViewById(R.id.linear_coupon_list)).getChildAt(0)
                .findViewById(R.id.check_coupon_select)).setChecked(true);
        click(R.id.button_coupons_continue, PWEPaymentOptionActivity.class);
        Intent result = payByChoice(R.id.button_opt_net_banking, PWENetBankingActivity.class);

        assertEquals("payment_successfull", result.getStringExtra("result"));
        String response = result.getStringExtra("payment_response");
        // as CartActivity.onActivityResult reads it
        for (String pair : response.substring(1, response.length() - 1).split(",")) {
            // After stripping the braces, each comma-separated pair must split on colons into
            // exactly key and value, so the record must be flat and no value may hold a comma or
            // colon.
            assertEquals(pair, 2, pair.split(":").length);
        }
        // The amount must come back as the exact text 240.50, two decimals kept.
        assertEquals("240.50", new JSONObject(response).getString("net_amount"));
    }

    @Test
    public void deletedSavedCardIsGoneFromListAndGateway() throws Exception {
        options("1");
        SavedCardActivity saved = click(R.id.button_opt_saved_card, SavedCardActivity.class);
        RecyclerView cards = (RecyclerView) saved.findViewById(R.id.rvCards);
        layout(cards);
        // Deleting the second row must leave one card, so the list started with two; the count is
        // polled because the removal does not happen at once.
        cards.getChildAt(1).findViewById(R.id.button_delete_saved_card).performClick();
        waitFor(() -> cards.getAdapter().getItemCount() == 1);
        layout(cards);
        // The remaining card is shown masked, with only its last four digits.
        assertEquals("XXXX-XXXX-XXXX-1111",
                ((TextView) cards.getChildAt(0).findViewById(R.id.text_saved_card_number)).getText().toString());

        // a new session holds the gateway's saved cards
        JSONArray left = new JSONArray(new MerchentPaymentInfoHandler(startKit("1")).getSavedCards());
        // Only card 501 remains in a fresh session, so the delete reached the gateway and not just
        // the adapter.
        assertEquals(1, left.length());
        assertEquals(501, left.getJSONObject(0).getInt("saved_card_id"));
    }

    @Test
    public void couponDetailShowsTitleAndBrand() {
        PWECouponsActivity kit = startKit(appIntent("1", "YOUR_MELLALIX_KEY").putExtra("trxn_is_coupon_enabled", 1));
        ((LinearLayout) kit.findViewById(R.id.linear_coupon_list)).getChildAt(1)
                .findViewById(R.id.linear_coupon_info).performClick();
        // Tapping the second coupon's info area must open the detail screen with that coupon's
        // offer title and brand.
        PWECouponsDetailActivity detail = opened(PWECouponsDetailActivity.class);
        assertEquals("Rs. 25 off on tyre care", text(detail, R.id.text_coup_offer_titile));
        assertEquals("Example Tyres", text(detail, R.id.text_coupon_brandname));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void cancelGivesUserCancelledWithTheGatewaysRecord() throws Exception {
        options("1");
        click(R.id.button_opt_debit_card, PWEDebitCardActivity.class)
                .findViewById(R.id.button_cancel_trxn_debit).performClick();
        // Cancel first asks for confirmation; only the dialog's positive button ends the session
        // with user_cancelled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent result = toApp();
        assertEquals("user_cancelled", result.getStringExtra("result"));
        assertEquals("userCancelled", new JSONObject(result.getStringExtra("payment_response")).getString("status"));
    }

    @Test
    public void backResumesTheCouponScreenThenReachesTheApp() {
        PWECouponsActivity kit = startKit("1");
        assertEquals("SampleShop1201", new MerchentPaymentInfoHandler(kit).getMerchantTxnId());
        // the app sends coupons disabled, so none are offered
        assertEquals(0, ((LinearLayout) kit.findViewById(R.id.linear_coupon_list)).getChildCount());
        click(R.id.button_coupons_continue, PWEPaymentOptionActivity.class).onBackPressed();
        // Back from the options must leave the coupon screen open with its countdown still
        // running; only a second back, on that screen, ends the session with back_pressed.
        unwind();
        assertFalse(kit.isFinishing());
        assertTrue(kit.timer_running);
        kit.onBackPressed();
        assertEquals("back_pressed", toApp().getStringExtra("result"));
    }

    @Test
    public void cardScreensLeaveNoOldCountdownRunning() {
        options("1");
        PWEDebitCardActivity card = click(R.id.button_opt_debit_card, PWEDebitCardActivity.class);
        fillCard(card, "4111111111111111");
        // A Supplier is passed rather than the timers themselves because the screen replaces
        // timerSession and progressTimer when it restarts its countdown, so each call reads the
        // current pair.
        countdownRestartsAlone(R.id.button_pay_debit_card_opt, () -> new Timer[] {card.timerSession, card.progressTimer});
        // Back from the card form, then unwinding, returns to the option list so the saved-card
        // screen can be opened from it.
        top().onBackPressed();
        unwind();

        SavedCardActivity saved = click(R.id.button_opt_saved_card, SavedCardActivity.class);
        chooseFirstCard(saved);
        countdownRestartsAlone(R.id.button_pay_saved_card, () -> new Timer[] {saved.timerSession, saved.progressTimer});
    }

    /**
     * The payment screen hands the form back as invalid input (as the error screen's back does after
     * such an answer), then the form screen is rotated: each time the old timers are cancelled.
     */
    private void countdownRestartsAlone(int pay, Supplier<Timer[]> timers) {
        Timer[] first = timers.get();
        // First the pair that was running before pay must be cancelled when the form comes back;
        // then the new pair is read, and a rotation must cancel that one too.
        click(pay, PWEProcessPaymentActivity.class).backToPaymentOptions();
        unwind();
        assertStopped(first);
        Timer[] second = timers.get();
        rotate();
        assertStopped(second);
    }

    /** A cancelled Timer takes no new task. */
    private static void assertStopped(Timer[] timers) {
        for (Timer timer : timers) {
            try {
                // Timer.schedule throws IllegalStateException once the timer is cancelled, so
                // reaching fail means the timer is still live; the empty task's 60-second delay
                // keeps it from running during the test.
                timer.schedule(new TimerTask() {
                    public void run() {
                    }
                }, 60000);
                fail("an old countdown still runs");
            } catch (IllegalStateException cancelled) {
            }
        }
    }

    @Test
    public void sessionTimeoutGoesThroughTheExpiryScreen() {
        options("1");
        // Moving the main looper's clock on by 16 minutes lets the session countdown run out, so
        // the next screen started must be the expiry screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals(TransactionTimeOutExpire.class.getName(), nextStarted());
        // The expiry screen is built on its own; back on it must send txn_session_timeout to the
        // app.
        Robolectric.buildActivity(TransactionTimeOutExpire.class).setup().get().onBackPressed();
        assertEquals("txn_session_timeout", toApp().getStringExtra("result"));
    }

    @Test
    public void wrongKeyIsShownByTheErrorScreen() {
        // A wrong merchant key must lead to the error screen titled "Invalid merchant key", and
        // back there gives trxn_not_allowed.
        push(PWECouponsActivity.class, appIntent("1", "NOT_A_KEY"));
        PWEErrorActivity error = errorScreen();
        assertEquals("Invalid merchant key", text(error, R.id.text_error_title));
        error.onBackPressed();
        assertEquals("trxn_not_allowed", toApp().getStringExtra("result"));
    }

    @Test
    public void cardNumberFailingLuhnIsRefusedBeforeAnyRequest() {
        options("1");
        PWEDebitCardActivity card = click(R.id.button_opt_debit_card, PWEDebitCardActivity.class);
        // Luhn doubles every second digit from the right: 4111111111111111 sums to 8 + 7 × 2 + 8 ×
        // 1 = 30, a multiple of 10, but ending in 2 makes it 31, so the form refuses the number,
        // starts no screen and sets "Invalid Card Number" on the field.
        fillCard(card, "4111111111111112");
        card.findViewById(R.id.button_pay_debit_card_opt).performClick();
        assertNull(shadowOf(card).getNextStartedActivityForResult());
        assertEquals("Invalid Card Number",
                String.valueOf(((EditText) card.findViewById(R.id.edit_debit_card_number)).getError()));
    }
}
