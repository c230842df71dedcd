/*
 * Tests the bill and invoice screens against the stub server. openBill reaches BillActivity as a
 * user does, through HomeActivity's appointment list. Coupon codes, the Cash/Online/Cancel payment
 * choice and the payment kit's answers are then applied to the bill. Outcomes are checked on
 * screen and in the server's invoice record, read through get_invoice. The kit itself never runs:
 * ShopTest helpers give the intent the bill started and build the kit's answers, which are
 * delivered with receiveResult.
 */
package com.pririmex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.pririmex.ShopTest.click;
import static com.pririmex.ShopTest.drawer;
import static com.pririmex.ShopTest.fill;
import static com.pririmex.ShopTest.kitAnswer;
import static com.pririmex.ShopTest.paidAnswerWithCommas;
import static com.pririmex.ShopTest.paymentStarted;
import static com.pririmex.ShopTest.row;
import static com.pririmex.ShopTest.server;
import static com.pririmex.ShopTest.signInAsha;
import static com.pririmex.ShopTest.started;
import static com.pririmex.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bill of a completed appointment (coupon, cash and online payment) and the invoice details. */
public class BillTest extends AppTestBase {

    @Test
    public void billTakesACouponAndIsPaidByCash() throws Exception {
        signInAsha();
        BillActivity bill = openBill();
        // The seeded bill of appointment 501 totals 2550.00 over three lines, the first of them at
        // 1450.00.
        assertEquals("INV-9001", text(bill, R.id.tv_bill_no_value));
        assertEquals("2550.00", text(bill, R.id.tv_total_amt_value));
        LinearLayout lines = (LinearLayout) bill.findViewById(R.id.lin_problems);
        assertEquals(3, lines.getChildCount());
        assertEquals("Brake pad replacement", text(lines.getChildAt(0), R.id.tv_problem_title));
        assertEquals("1450.00", text(lines.getChildAt(0), R.id.tv_problem_amt));

        // An unknown code is refused and leaves the total as it was.
        fill(bill, R.id.et_coupon, "NOSUCH");
        click(bill, R.id.btn_coupon_apply);
        settle();
        assertEquals("Invalid coupon code", alertText());
        assertEquals("2550.00", text(bill, R.id.tv_total_amt_value));
        fill(bill, R.id.et_coupon, "FLAT200");
        click(bill, R.id.btn_coupon_apply);
        settle();
        // FLAT200 takes 200 off the total: 2550.00 − 200 = 2350.00.
        assertEquals("2350.00", text(bill, R.id.tv_total_amt_value));

        // An unpaid online try first: the cash payment does not carry its transaction.
        click(bill, R.id.btn_payment);
        // Item 1 is Online. The failed kit answer must leave nothing behind, which is why the cash
        // payment's transaction id is "0".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(bill).receiveResult(paymentStarted(bill), Activity.RESULT_OK, kitAnswer("payment_failed"));
        settle();
        click(bill, R.id.btn_payment);
        // Item 0 is Cash, which is recorded at once for the discounted total.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals("Payment of 2350.00 received. Thank you!", alertText());
        assertNotEquals(View.VISIBLE, bill.findViewById(R.id.btn_payment).getVisibility());
        // status is a private field of BillActivity read through reflection; it holds "0" after
        // payment.
        assertEquals("0", field(bill, "status"));
        JSONObject invoice = invoice("501");
        assertEquals("Completed", invoice.getString("payment_status"));
        assertEquals("Cash", invoice.getString("payment_type"));
        assertEquals("0", invoice.getString("transaction_id"));
    }

    @Test
    public void billIsPaidOnlineWhenTheKitReportsPayment() throws Exception {
        signInAsha();
        BillActivity bill = openBill();
        click(bill, R.id.btn_payment);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The choice lists exactly these three items in this order, which the clickOnItem indexes
        // in this file rely on.
        assertEquals(Arrays.asList("Cash", "Online", "Cancel"), Arrays.asList(shadowOf(choice).getItems()));
        shadowOf(choice).clickOnItem(1);
        Intent pay = paymentStarted(bill);
        // With no coupon applied, the kit is asked for the full 2550.0 as a Float extra.
        assertEquals(2550.0f, pay.getSerializableExtra("trxn_amount"));

        shadowOf(bill).receiveResult(pay, Activity.RESULT_OK, kitAnswer("payment_failed"));
        settle();
        // A failed answer leaves the invoice Pending.
        assertEquals("Pending", invoice("501").getString("payment_status"));

        shadowOf(bill).receiveResult(pay, Activity.RESULT_OK, kitAnswer("payment_successfull"));
        settle();
        JSONObject invoice = invoice("501");
        assertEquals("Completed", invoice.getString("payment_status"));
        assertEquals("Online", invoice.getString("payment_type"));
        // The recorded transaction id carries the prefix that the bill gives its online payments.
        assertTrue(invoice.getString("transaction_id").startsWith("SampleAutoService"));
        assertNotEquals(View.VISIBLE, bill.findViewById(R.id.btn_payment).getVisibility());
    }

    @Test
    public void onlinePaymentsTakeNewIdsAndARecreatedBillRecordsThePaidOne() throws Exception {
        signInAsha();
        openBill();
        // A second bill screen is built here so the test holds its controller and can recreate it.
        // openBill runs first and its screen is left unused, so this one starts after the
        // appointment list has loaded.
        ActivityController<BillActivity> controller = Robolectric.buildActivity(BillActivity.class,
                new Intent(ShopTest.app(), BillActivity.class).putExtra("position", 0)).setup();
        settle();
        Set<String> ids = new HashSet<>();
        Intent pay = null;
        // One user, one bill, many starts: each gets its own transaction id.
        for (int i = 0; i < 89; i++) {
            click(controller.get(), R.id.btn_payment);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            pay = paymentStarted(controller.get());
            ids.add(pay.getStringExtra("trxn_id"));
        }
        assertEquals(89, ids.size());

        // Turned while the kit is open: the bill is made anew, and the kit's paid answer reaches it.
        controller.recreate();
        settle();
        shadowOf(controller.get()).receiveResult(pay, Activity.RESULT_OK, paidAnswerWithCommas());
        settle();
        JSONObject invoice = invoice("501");
        assertEquals("Completed", invoice.getString("payment_status"));
        assertEquals("Online", invoice.getString("payment_type"));
        assertEquals(pay.getStringExtra("trxn_id"), invoice.getString("transaction_id"));
    }

    @Test
    public void invoiceDetailsShowTheTappedInvoiceReadOnly() {
        signInAsha();
        HomeActivity home = open(HomeActivity.class);
        drawer(home, R.id.nav_invoice);
        // Row 1 of the invoice list is the second invoice, INV-9002, a paid bill of two lines.
        row((RecyclerView) home.findViewById(R.id.recycler_invoice), 1).findViewById(R.id.iv_arrow).performClick();
        Activity details = open(InvoiceDetailsActivity.class, started(InvoiceDetailsActivity.class));
        assertEquals("INV-9002", text(details, R.id.tv_bill_no_value));
        assertEquals("1200.00", text(details, R.id.tv_total_amt_value));
        LinearLayout lines = (LinearLayout) details.findViewById(R.id.lin_problems);
        assertEquals(2, lines.getChildCount());
        assertEquals("AC gas refill", text(lines.getChildAt(0), R.id.tv_problem_title));
        // The details screen is read-only: the payment button, the apply button and the coupon
        // field are all hidden.
        for (int id : new int[]{R.id.btn_payment, R.id.btn_coupon_apply, R.id.et_coupon}) {
            assertNotEquals(View.VISIBLE, details.findViewById(id).getVisibility());
        }
    }

    @Test
    public void couponRulesOfTheBill() {
        signInAsha();
        BillActivity bill = openBill();
        click(bill, R.id.btn_coupon_apply);
        // An empty coupon field is refused before any settle, so this message does not depend on a
        // server reply.
        assertEquals("Please enter coupon code", alertText());
        fill(bill, R.id.et_coupon, "save10");
        click(bill, R.id.btn_coupon_apply);
        settle();
        // save10 takes 10% off: 2550.00 − 255.00 = 2295.00.
        assertEquals("2295.00", text(bill, R.id.tv_total_amt_value));
        fill(bill, R.id.et_coupon, "FLAT200");
        click(bill, R.id.btn_coupon_apply);
        settle();
        // A second coupon is refused and the first discount stays.
        assertEquals("A coupon is already applied to this bill", alertText());
        assertEquals("2295.00", text(bill, R.id.tv_total_amt_value));

        // The paid bill of appointment 502 offers no payment and takes no coupon.
        bill = open(BillActivity.class, new Intent(ShopTest.app(), BillActivity.class).putExtra("position", 1));
        assertEquals("INV-9002", text(bill, R.id.tv_bill_no_value));
        assertNotEquals(View.VISIBLE, bill.findViewById(R.id.btn_payment).getVisibility());
        fill(bill, R.id.et_coupon, "FLAT200");
        click(bill, R.id.btn_coupon_apply);
        settle();
        assertEquals("This bill is already paid", alertText());

        // Appointment 503 has no bill yet: the refusal shows and the bill's buttons do nothing.
        bill = open(BillActivity.class, new Intent(ShopTest.app(), BillActivity.class).putExtra("position", 2));
        assertEquals("No bill has been made for this appointment yet", alertText());
        Dialog refusal = ShadowDialog.getLatestDialog();
        // Both buttons are tapped; the refusal staying the newest dialog shows that neither tap
        // opened anything.
        click(bill, R.id.btn_coupon_apply, R.id.btn_payment);
        settle();
        assertSame(refusal, ShadowDialog.getLatestDialog());
        assertNotEquals(View.VISIBLE, bill.findViewById(R.id.btn_payment).getVisibility());
    }

    /** The Appointment screen of the drawer, then the bill of its first row (appointment 501, completed). */
    private static BillActivity openBill() {
        HomeActivity home = open(HomeActivity.class);
        drawer(home, R.id.nav_appointment);
        row((RecyclerView) home.findViewById(R.id.recycler_appointment), 0).findViewById(R.id.iv_view).performClick();
        Intent intent = started(BillActivity.class);
        // The row passes its list position as the intent's key, 0 for the first row.
        assertEquals(0, intent.getIntExtra("position", -1));
        return open(BillActivity.class, intent);
    }

    private static JSONObject invoice(String appointment_id) throws Exception {
        // Reads user 1's invoice from the server, so assertions see what was stored rather than
        // what the screen shows.
        return server("get_invoice", "u_id=1&appointment_id=" + appointment_id).getJSONObject("data");
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
