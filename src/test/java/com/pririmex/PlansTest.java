/*
 * Drives the purchase of a road-side plan through Robolectric: the plan list, the first details
 * screen, the personal and vehicle forms, and the details screen with its coupon and payment.
 * Helpers shared from ShopTest and BillTest sign in, open screens, fill and click fields, and read
 * back the activity a click started. Each step opens the screen the previous click launched, so
 * the calls must follow the app's own screen order. The chosen plan is kept in
 * Constants.list_selected_plan: the forms write to it and the assertions read it back. planDetails
 * walks the whole path to the details screen, and payFor picks the single payment choice and
 * returns the intent sent to the kit.
 */
package com.pririmex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pririmex.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.pririmex.BillTest.field;
import static com.pririmex.ShopTest.app;
import static com.pririmex.ShopTest.click;
import static com.pririmex.ShopTest.fill;
import static com.pririmex.ShopTest.kitAnswer;
import static com.pririmex.ShopTest.paymentStarted;
import static com.pririmex.ShopTest.row;
import static com.pririmex.ShopTest.signInAsha;
import static com.pririmex.ShopTest.started;
import static com.pririmex.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a road-side plan, from the plan list to the subscription. */
public class PlansTest extends AppTestBase {

    /**
     * Follows the full path once and checks each screen's validation before it lets the user move
     * on.
     */
    @Test
    public void planIsChosenAndItsBuyerAndVehicleAreEntered() {
        // Signing in first gives the personal form a profile to prefill its name, email and
        // postcode from.
        signInAsha();
        RecyclerView plans = (RecyclerView) open(FourWheelersPlansActivity.class).findViewById(R.id.recycler_four_wheelers_plans);
        // The test server offers exactly two plans, and the Standard plan comes first at 999.
        assertEquals(2, plans.getAdapter().getItemCount());
        View standard = row(plans, 0);
        assertEquals("Standard", text(standard, R.id.tv_title));
        assertEquals("999", text(standard, R.id.tv_price_value));
        String desc = text(standard, R.id.tv_description);
        // The description arrives as list markup; finding the text without any "<li>" shows the
        // markup was rendered rather than printed as written.
        assertTrue(desc, desc.contains("Road-side help within 25 km") && !desc.contains("<li>"));
        standard.findViewById(R.id.iv_buy_now).performClick();
        // The buy click must have started the first details screen, and that same intent is used
        // to open it, so the plan travels with it.
        Activity first = open(FourWheelersPlansDetailsFirstActivity.class, started(FourWheelersPlansDetailsFirstActivity.class));
        assertEquals("Standard", text(first, R.id.tv_plan_title));
        assertEquals("With City Limits", text(first, R.id.tv_Coverage_Radius_value));
        click(first, R.id.btn_buy_now);

        Activity personal = open(FourWheelersPlansPersonalDetailsActivity.class, started(FourWheelersPlansPersonalDetailsActivity.class));
        assertEquals("Asha Verma", text(personal, R.id.et_name));
        assertEquals("asha@example.com", text(personal, R.id.et_email));
        assertEquals("400001", text(personal, R.id.et_postcode));
        // A bare "asha@" has no domain, so the email check fails before the phone is looked at;
        // email is validated ahead of phone.
        fill(personal, R.id.et_email, "asha@");
        click(personal, R.id.tv_next);
        assertEquals(personal.getString(R.string.field_error_email_address), alertText());
        fill(personal, R.id.et_email, "asha.verma@example.com", R.id.et_phone, "12345");
        click(personal, R.id.tv_next);
        assertEquals(personal.getString(R.string.field_error_msg_valid_phone), alertText());
        // A rejected form starts no screen, so the flow stays on the personal details.
        assertNull(nextStarted());
        fill(personal, R.id.et_phone, "9876500000");
        click(personal, R.id.tv_next);
        // Only a form that passes validation writes the edited email into the selected plan, which
        // is entry 0.
        assertEquals("asha.verma@example.com", Constants.list_selected_plan.get(0).getEmail());

        Activity vehicle = open(FourWheelersPlansVehicalDetailsActivity.class, started(FourWheelersPlansVehicalDetailsActivity.class));
        // An empty vehicle number is rejected with its own message, and nothing is started.
        click(vehicle, R.id.tv_next);
        assertEquals(vehicle.getString(R.string.screens_error_vehicle_no), alertText());
        assertNull(nextStarted());
        fill(vehicle, R.id.et_vehicle_no, "MH12AB1234");
        click(vehicle, R.id.tv_next);
        Activity details = open(FourWheelersPlansDetailsActivity.class, started(FourWheelersPlansDetailsActivity.class));
        assertEquals("Standard", text(details, R.id.tv_plan_name));
        // The vehicle number entered here is the one saved on the selected plan.
        assertEquals("MH12AB1234", Constants.list_selected_plan.get(0).getVehicle_no());
    }

    @Test
    public void planCouponLowersThePayableAmount() {
        // Plan 0 is the Standard plan, so price and payable amount both start at 999.
        Activity details = planDetails(0).get();
        // Amounts carry a currency prefix, so only their endings are compared.
        assertTrue(text(details, R.id.tv_plan_price_value).endsWith(" 999"));
        assertTrue(text(details, R.id.tv_payable_amt_Value).endsWith(" 999"));
        fill(details, R.id.et_coupon_no, "ROAD500");
        click(details, R.id.btn_apply);
        // The coupon is checked by the server; settle lets that reply arrive before the alert is
        // read.
        settle();
        assertEquals("Invalid coupon code", alertText());
        // A rejected coupon leaves the payable amount as it was.
        assertTrue(text(details, R.id.tv_payable_amt_Value).endsWith(" 999"));
        fill(details, R.id.et_coupon_no, "ROAD100");
        click(details, R.id.btn_apply);
        settle();
        // The discount is shown with two decimals and the payable amount with one: 999 minus
        // 100.00 gives 899.0.
        assertTrue(text(details, R.id.tv_CouponDiscount_value).endsWith(" 100.00"));
        assertTrue(text(details, R.id.tv_payable_amt_Value).endsWith(" 899.0"));
    }

    @Test
    public void planIsSubscribedOnlyAfterPayment() throws Exception {
        // The controller is kept so the details screen can be recreated partway through the
        // payment.
        ActivityController<FourWheelersPlansDetailsActivity> controller = planDetails(0);
        FourWheelersPlansDetailsActivity details = controller.get();
        fill(details, R.id.et_coupon_no, "ROAD100");
        click(details, R.id.btn_apply);
        settle();
        Intent pay = payFor(details);
        // The kit is handed the discounted amount as a float, so 999 less the 100 coupon arrives
        // as 899.0f.
        assertEquals(899.0f, pay.getSerializableExtra("trxn_amount"));
        // A failed payment answer starts no screen and records no subscription.
        shadowOf(details).receiveResult(pay, Activity.RESULT_OK, kitAnswer("payment_failed"));
        settle();
        assertNull(nextStarted());

        // Turned while the kit is open: the details are made anew, and the kit's paid answer reaches them.
        controller.recreate();
        settle();
        // The paid answer is delivered to the new instance, using the intent that was first sent
        // to the kit.
        shadowOf(controller.get()).receiveResult(pay, Activity.RESULT_OK, ShopTest.paidAnswerWithCommas());
        settle();
        // The transaction id kept by the screen must equal the one sent to the kit, which shows
        // the new instance matched the answer to its own request.
        assertEquals(pay.getStringExtra("trxn_id"), field(controller.get(), "trans_id"));
        assertEquals("Mellalix", field(controller.get(), "payment_type"));
        // The plan's total is stored as the string "899.0", the discounted amount.
        assertEquals("899.0", Constants.list_selected_plan.get(0).getTotal_amt());
        // A paid subscription starts Home, which shows the confirmation naming the plan and the
        // vehicle.
        open(HomeActivity.class, started(HomeActivity.class));
        assertEquals("You have subscribed to the Standard plan for MH12AB1234", alertText());

        // The same plan for the same vehicle again: the server already holds the subscription.
        details = open(FourWheelersPlansDetailsActivity.class, new Intent(app(), FourWheelersPlansDetailsActivity.class));
        // No coupon is applied this time, and the selected plan from the first purchase is still
        // in place.
        pay = payFor(details);
        shadowOf(details).receiveResult(pay, Activity.RESULT_OK, kitAnswer("payment_successfull"));
        settle();
        assertEquals("This vehicle already has the Standard plan", alertText());
        // A duplicate subscription is refused after payment, and no screen follows.
        assertNull(nextStarted());
    }

    /**
     * Checks the coupon rules that apply before any discount is made.
     */
    @Test
    public void planCouponRules() {
        FourWheelersPlansDetailsActivity details = planDetails(0).get();
        click(details, R.id.btn_apply);
        // An empty coupon is refused straight away, with no server round trip, so no settle is
        // needed.
        assertEquals("Please enter coupon", alertText());
        fill(details, R.id.et_coupon_no, "PREMIUM20");
        click(details, R.id.btn_apply);
        settle();
        // A coupon meant for a different plan is refused with a message naming the current plan,
        // and the amount does not change.
        assertEquals("This coupon is not valid for the Standard plan", alertText());
        assertTrue(text(details, R.id.tv_payable_amt_Value).endsWith(" 999"));
    }

    /** From the plan list through the personal and vehicle screens to the plan details, with the profile as prefilled. */
    private static ActivityController<FourWheelersPlansDetailsActivity> planDetails(int plan) {
        // Walks the same screens as the full test but accepts the prefilled profile unchanged.
        signInAsha();
        RecyclerView plans = (RecyclerView) open(FourWheelersPlansActivity.class).findViewById(R.id.recycler_four_wheelers_plans);
        row(plans, plan).findViewById(R.id.iv_buy_now).performClick();
        // The first details screen is never opened here; its start is only consumed, so the next
        // start read belongs to the personal form.
        started(FourWheelersPlansDetailsFirstActivity.class);
        click(open(FourWheelersPlansPersonalDetailsActivity.class), R.id.tv_next);
        Activity vehicle = open(FourWheelersPlansVehicalDetailsActivity.class, started(FourWheelersPlansVehicalDetailsActivity.class));
        fill(vehicle, R.id.et_vehicle_no, "MH12AB1234");
        click(vehicle, R.id.tv_next);
        // The details screen is built with a controller rather than opened, so callers can
        // recreate it.
        ActivityController<FourWheelersPlansDetailsActivity> controller =
                Robolectric.buildActivity(FourWheelersPlansDetailsActivity.class, started(FourWheelersPlansDetailsActivity.class)).setup();
        // Lets the details screen finish loading the plan and price before the caller reads them.
        settle();
        return controller;
    }

    /** Next, then the one payment choice: the kit is started for the payable amount. */
    private static Intent payFor(FourWheelersPlansDetailsActivity details) {
        // Next opens a dialog listing payment choices, and exactly one choice is offered.
        click(details, R.id.tv_next);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Mellalix"), Arrays.asList(shadowOf(choice).getItems()));
        shadowOf(choice).clickOnItem(0);
        // Picking the choice starts the kit; paymentStarted returns that intent, which carries the
        // amount and transaction id.
        return paymentStarted(details);
    }
}
