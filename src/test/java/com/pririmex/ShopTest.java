/*
 * Drives the shop screens end to end under Robolectric and checks what each step leaves behind.
 * Each test signs a user in, opens activities with the intents the screens start themselves, and
 * clicks their views. It then checks on-screen texts, the shared cart in Constants.list_cart with
 * its badge count Constants.batch_count, the store and the records on StubServer. Screens are
 * chained by taking each expected start off the started-activity queue with started(), so starts
 * must be consumed in the order they happen. Server answers arrive off the main thread, so
 * settle() runs before anything they change is read.
 */
package com.pririmex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririmex.model.OderHistoryHolder;
import com.pririmex.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accessories, spare parts, cleaning & polishing, the cart, delivery details and orders. */
public class ShopTest extends AppTestBase {

    @Test
    public void accessoryOfACategoryGoesToTheCartWithItsQuantity() {
        signInAsha();
        Intent intent = new Intent(app(), AccessoriesActivity.class).putExtra("cat_id", "2");
        RecyclerView list = (RecyclerView) open(AccessoriesActivity.class, intent).findViewById(R.id.recycler_accessories);
        // names() reads tv_product_name row by row, so this is the adapter's order for category 2.
        assertEquals(Arrays.asList("Seat Cover Set", "3D Floor Mats"), names(list));
        View row = row(list, 1);
        assertEquals("1299", text(row, R.id.tv_product_price_value));
        row.findViewById(R.id.iv_buy).performClick();
        Intent detailsIntent = started(AccessoriesDetailsActivity.class);
        AccessoriesDetailsActivity details = open(AccessoriesDetailsActivity.class, detailsIntent);
        assertEquals("3D Floor Mats", text(details, R.id.tv_name));
        assertEquals("Custom-fit mats with raised edges.", text(details, R.id.tv_desc).trim());
        // Three pluses from the starting quantity 1 make 4, and one minus makes 3; the price line
        // is 3 × 1299 = 3897.0, printed as a float.
        click(details, R.id.iv_plus, R.id.iv_plus, R.id.iv_plus, R.id.iv_minus);
        assertEquals("3", text(details, R.id.et_qty));
        assertEquals("3897.0", text(details, R.id.tv_price_value));
        click(details, R.id.btn_add_to_cart);
        assertEquals(1, Constants.list_cart.size());
        assertEquals("3897.0", Constants.list_cart.get(0).getTotal_amt());
        assertEquals("3", Constants.list_cart.get(0).getQty());
        // The details screen's badge already counts the new line before the screen finishes.
        assertEquals("1", text(details, R.id.tv_batch));
        assertTrue(details.isFinishing());
        // Adding to the cart finishes the details screen and starts Home, whose badge shows the
        // same single line.
        assertEquals("1", text(open(HomeActivity.class, started(HomeActivity.class)), R.id.tv_batch));

        // The same accessory again, once: a line of its own, and the first keeps its quantity and total.
        click(open(AccessoriesDetailsActivity.class, detailsIntent), R.id.btn_add_to_cart);
        // The second add keeps the starting quantity 1, so its total is the unit price 1299.
        assertEquals(Arrays.asList("3", "3897.0", "1", "1299"), Arrays.asList(Constants.list_cart.get(0).getQty(),
                Constants.list_cart.get(0).getTotal_amt(), Constants.list_cart.get(1).getQty(), Constants.list_cart.get(1).getTotal_amt()));
    }

    @Test
    public void sparePartsStartedByIntentReachTheCart() {
        signInAsha();
        // With the "old" flag the screen titles itself with the spare_parts string and lists the
        // spare-part categories.
        Activity categories = open(SparePartsCategoryActivity.class, new Intent(app(), SparePartsCategoryActivity.class).putExtra("flag", "old"));
        assertEquals(categories.getString(R.string.spare_parts), text(categories, R.id.tv_title));
        RecyclerView list = (RecyclerView) categories.findViewById(R.id.recycler_category);
        assertEquals(Arrays.asList("Brakes", "Filters"), names(list));
        // Row 1 is Filters; its view button starts SparePartsActivity, which started() takes off
        // the queue.
        row(list, 1).findViewById(R.id.iv_view).performClick();
        list = (RecyclerView) open(SparePartsActivity.class, started(SparePartsActivity.class)).findViewById(R.id.recycler_spare_parts);
        assertEquals(Arrays.asList("Air Filter (used, cleaned)"), names(list));
        row(list, 0).findViewById(R.id.iv_buy).performClick();
        Intent detailsIntent = started(SparePartsDetailsActivity.class);
        SparePartsDetailsActivity details = open(SparePartsDetailsActivity.class, detailsIntent);
        assertEquals("0", text(details, R.id.tv_batch));
        assertEquals("Cleaned and checked air filter.", text(details, R.id.tv_desc).trim());
        // As on the accessory screen, 1 goes to 4 and back to 3; a line price of 450.0 means a
        // unit price of 150.
        click(details, R.id.iv_plus, R.id.iv_plus, R.id.iv_plus, R.id.iv_minus);
        assertEquals("3", text(details, R.id.et_qty));
        assertEquals("450.0", text(details, R.id.tv_price_value));
        // The quantity field is disabled, so only plus and minus change it.
        assertFalse(details.findViewById(R.id.et_qty).isEnabled());
        click(details, R.id.btn_add_to_cart);
        assertEquals("450.0", Constants.list_cart.get(0).getTotal_amt());
        // Here adding to the cart starts Home, read as a class name by nextStarted().
        assertEquals(HomeActivity.class.getName(), nextStarted());

        // Reopening with the same intent shows the badge at 1, the line just added.
        details = open(SparePartsDetailsActivity.class, detailsIntent);
        assertEquals("1", text(details, R.id.tv_batch));
        // The cart icon starts CartActivity, and back finishes the details screen.
        click(details, R.id.iv_cart);
        assertEquals(CartActivity.class.getName(), nextStarted());
        click(details, R.id.iv_back);
        assertTrue(details.isFinishing());

        // Opened with no intent, the accessory categories list four rows, and row 3's button
        // passes cat_id "4".
        list = (RecyclerView) open(AccessoriesCategoryActivity.class).findViewById(R.id.recycler_category);
        assertEquals(Arrays.asList("Car Care", "Interior", "Electronics", "Lighting"), names(list));
        row(list, 3).findViewById(R.id.iv_view).performClick();
        assertEquals("4", started(AccessoriesActivity.class).getStringExtra("cat_id"));

        // The same part again, once: a line of its own, and the first keeps its quantity.
        click(open(SparePartsDetailsActivity.class, detailsIntent), R.id.btn_add_to_cart);
        assertEquals("3", Constants.list_cart.get(0).getQty());
        assertEquals("1", Constants.list_cart.get(1).getQty());
    }

    @Test
    public void cleaningPackageBooksAnAppointmentForThatPackage() {
        signInAsha();
        RecyclerView list = (RecyclerView) open(CleaningPolishingActivity.class).findViewById(R.id.recycler_cleaning_polishing);
        // As the screen lays it out, a row (and so its title) takes the list's width.
        assertEquals(list.getWidth() - 2 * list.getPaddingLeft(), list.findViewHolderForAdapterPosition(0).itemView.getWidth());
        View row = row(list, 1);
        assertEquals("Interior Deep Cleaning", text(row, R.id.tv_title));
        row.findViewById(R.id.btn_InteriorCleaning).performClick();
        Activity details = open(CleaningPolishingDetailsActivity.class, started(CleaningPolishingDetailsActivity.class));
        assertEquals("Interior Deep Cleaning", text(details, R.id.tv_title));
        String desc = text(details, R.id.tv_desc);
        // The description is HTML shown as text: its words and the ₹ price must appear, and no raw
        // <p> tag may remain.
        assertTrue(desc, desc.contains("Vacuum, shampoo of seats") && desc.contains("Price: \u20b9 1299") && !desc.contains("<p>"));
        click(details, R.id.tv_book_appointment);
        Activity booking = open(BookAppointmentActivity.class, started(BookAppointmentActivity.class));
        // The booking screen opened from a package offers only that package's name in its service
        // spinner.
        assertEquals("Cleaning & Polishing", text(booking, R.id.tv_title));
        Spinner services = (Spinner) booking.findViewById(R.id.spn_select_service);
        assertEquals(1, services.getAdapter().getCount());
        assertEquals("Interior Deep Cleaning", services.getAdapter().getItem(0));
    }

    @Test
    public void cartEditsAndDeletesLinesAndKeepsTheTotal() {
        signInAsha();
        // Two lines from category 1: product 0 with one plus, so quantity 2, and product 1 at
        // quantity 1.
        addToCart("1", 0, 1);
        addToCart("1", 1, 0);
        // A controller is kept instead of open() so the cart can be paused and resumed around the
        // edit screen, as when another screen covers it.
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
        CartActivity cart = controller.get();
        RecyclerView lines = (RecyclerView) cart.findViewById(R.id.recycler_cart);
        assertEquals(Arrays.asList("Car Shampoo 1 L", "Microfibre Cloth (3 pack)"), names(lines));
        // 998.0 is 2 × 499, and the cart total is 998 + 299 = 1297.0.
        assertEquals("998.0", text(row(lines, 0), R.id.tv_product_price));
        assertEquals("1297.0", text(cart, R.id.tv_total_value));

        row(lines, 0).findViewById(R.id.iv_edit).performClick();
        controller.pause();
        Activity edit = open(CartDetailsActivity.class, started(CartDetailsActivity.class));
        // The edit screen starts at the line's quantity, 2.
        assertEquals("2", text(edit, R.id.et_qty));
        assertEquals("pH-neutral shampoo that lifts dirt without stripping wax.", text(edit, R.id.tv_desc).trim());
        // Only plus and minus change the quantity, as on the other detail screens.
        assertFalse(edit.findViewById(R.id.et_qty).isEnabled());
        // Two pluses make 4, and 4 × 499 = 1996.0.
        click(edit, R.id.iv_plus, R.id.iv_plus);
        assertEquals("1996.0", text(edit, R.id.tv_price_value));
        click(edit, R.id.btn_add_to_cart);
        assertTrue(edit.isFinishing());
        // On resume the cart redraws from the edited list: still two lines, the first at 4, and a
        // total of 1996 + 299 = 2295.0.
        controller.resume();
        assertEquals(2, Constants.list_cart.size());
        assertEquals("4", text(row(lines, 0), R.id.tv_qty_value));
        assertEquals("2295.0", text(cart, R.id.tv_total_value));

        // Delete asks first with do_wnt_delete_item, and cancel leaves both lines.
        row(lines, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(cart.getString(R.string.do_wnt_delete_item), alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(2, Constants.list_cart.size());
        row(lines, 0).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(Arrays.asList("Microfibre Cloth (3 pack)"), names(lines));
        assertEquals("299.0", text(cart, R.id.tv_total_value));
        assertEquals(1, Constants.batch_count);
    }

    @Test
    public void deliveryDetailsAreValidatedSavedAndShownInTheCart() {
        // User 2 is signed in without the address fields that signInAsha stores.
        signIn("2", "Ravi Kumar", "ravi@example.com", "9123456780");
        addToCart("3", 1, 0);
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
        CartActivity cart = controller.get();
        // With no address stored, the line invites the user to add one.
        assertEquals("Add Delivery Address", text(cart, R.id.tv_deliver_To_value));
        // Placing an order now only shows the message; the assertNull below proves no
        // payment-choice AlertDialog was made.
        click(cart, R.id.btn_place_order);
        assertEquals("Please add delivery details.", alertText());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(cart, R.id.tv_deliver_To_value);
        controller.pause();
        Activity delivery = open(DeliveryDetailsActivity.class, started(DeliveryDetailsActivity.class));
        // Every field is filled except the locality.
        fill(delivery, R.id.et_Address, "7 Sample Road", R.id.et_city, "Pune", R.id.et_state, "Maharashtra",
                R.id.et_country, "India", R.id.et_postcode, "411001");
        click(delivery, R.id.btn_submit);
        settle();
        // A missing locality gives field_error_Locality, and nothing is written to the store.
        assertEquals(delivery.getString(R.string.field_error_Locality), alertText());
        assertEquals("", store().getString("address", ""));
        fill(delivery, R.id.et_Locality, "Kothrud");
        click(delivery, R.id.btn_submit);
        settle();
        // The complete form finishes the screen and stores each part under its own key.
        assertTrue(delivery.isFinishing());
        assertEquals("Pune", store().getString("city", ""));
        assertEquals("Maharashtra", store().getString("state", ""));
        assertEquals("411001", store().getString("pin_code", ""));
        controller.resume();
        // On resume the cart joins the stored parts with ", " in the order address, locality,
        // city, state, country, pin code.
        assertEquals("7 Sample Road, Kothrud, Pune, Maharashtra, India, 411001", text(cart, R.id.tv_deliver_To_value));
    }

    @Test
    public void cashOrderWithACommentIsRecordedAndEmptiesTheCart() throws Exception {
        signInAsha();
        // One line: product 0 of category 1 at quantity 2, 998 in all.
        addToCart("1", 0, 1);
        CartActivity cart = open(CartActivity.class);
        fill(cart, R.id.et_comment, "Leave it at the gate");
        // An unpaid online try first: the cash order does not carry its transaction.
        click(cart, R.id.btn_place_order);
        // Item 1 of the choice dialog is Online; the kit's answer "payment_failed" comes back as
        // the result of that start.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(cart).receiveResult(paymentStarted(cart), Activity.RESULT_OK, kitAnswer("payment_failed"));
        settle();
        click(cart, R.id.btn_place_order);
        // Item 0 is Cash, and settle() lets the server's answer arrive.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        // The placed order empties the cart, zeroes the badge, and opens Home with the server's
        // message.
        assertTrue(Constants.list_cart.isEmpty());
        assertEquals(0, Constants.batch_count);
        HomeActivity home = open(HomeActivity.class, started(HomeActivity.class));
        assertEquals("Your order ORD-1000 has been placed. Total: 998.00", alertText());
        assertEquals("0", text(home, R.id.tv_batch));
        // The order list is loaded through the drawer item, and the new order is its second entry.
        drawer(home, R.id.nav_order_detail);
        assertEquals("Cash", Constants.list_order_history.get(1).getPayment_type());
        // The server's record keeps the comment and quantity 2, and a transaction id of "0" even
        // though the failed online try carried one.
        JSONObject order = server("get_order_detail", "u_id=1").getJSONArray("data").getJSONObject(1);
        assertEquals("Leave it at the gate", order.getString("comment"));
        assertEquals("0", order.getString("transaction_id"));
        assertEquals("2", order.getJSONArray("products").getJSONObject(0).getString("qty"));
    }

    @Test
    public void onlineOrderIsPlacedOnlyWhenTheKitReportsPayment() {
        signInAsha();
        addToCart("1", 0, 1);
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
        CartActivity cart = controller.get();
        click(cart, R.id.btn_place_order);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Cash", "Online", "Cancel"), Arrays.asList(shadowOf(choice).getItems()));
        shadowOf(choice).clickOnItem(1);
        Intent pay = paymentStarted(cart);
        // The amount goes to the kit as a float: getSerializableExtra gives a Float, so a Double
        // 998.0 would not be equal.
        assertEquals(998.0f, pay.getSerializableExtra("trxn_amount"));

        // A failed payment keeps the line and starts no screen.
        shadowOf(cart).receiveResult(pay, Activity.RESULT_OK, kitAnswer("payment_failed"));
        settle();
        assertEquals(1, Constants.list_cart.size());
        assertNull(nextStarted());

        // Turned while the kit is open: the cart is made anew, and the kit's paid answer reaches it.
        controller.recreate();
        settle();
        // The paid answer goes to the recreated instance from controller.get(), with the intent
        // the first instance started.
        shadowOf(controller.get()).receiveResult(pay, Activity.RESULT_OK, paidAnswerWithCommas());
        settle();
        assertTrue(Constants.list_cart.isEmpty());
        drawer(open(HomeActivity.class, started(HomeActivity.class)), R.id.nav_order_detail);
        // The new order records Online and the trxn_id the app sent to the kit.
        OderHistoryHolder newest = Constants.list_order_history.get(1);
        assertEquals("Online", newest.getPayment_type());
        assertEquals(pay.getStringExtra("trxn_id"), newest.getTranscation_id());
    }

    @Test
    public void refusalsAndUnpaidAnswersKeepTheCart() {
        signIn("2", "Ravi Kumar", "ravi@example.com", "9123456780");
        // An address kept on the device that the server does not hold: the server's refusal shows.
        store().setString("full_address", "Somewhere");
        // Product 0 of category 1 at quantity 1.
        addToCart("1", 0, 0);
        CartActivity cart = open(CartActivity.class);
        click(cart, R.id.btn_place_order);
        // Cash goes to the server, which refuses; its message shows and the cart keeps its line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals("Please add a delivery address", alertText());
        assertEquals(1, Constants.list_cart.size());

        click(cart, R.id.btn_place_order);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pay = paymentStarted(cart);
        // A cancelled kit gives the app's own wording, spaces included, and the line stays.
        shadowOf(cart).receiveResult(pay, Activity.RESULT_CANCELED, kitAnswer("user_cancelled"));
        assertEquals(" User Cancelled ", alertText());
        assertEquals(1, Constants.list_cart.size());
    }

    // ------------------------------------------------------------------ helpers (also used by BillTest and PlansTest)

    /** Signs in user 1 with the delivery address a login stores for her. */
    static void signInAsha() {
        // signIn sets the session; the loop then stores the address parts one key at a time.
        signIn("1", "Asha Verma", "asha@example.com", "9876543210");
        // full_address is the other six parts joined with ", ", the same form the cart shows.
        String[][] address = {{"address", "12 Example Lane"}, {"locality", "Sampletown Central"}, {"city", "Sampletown"},
                {"state", "Samplestate"}, {"country", "India"}, {"pin_code", "400001"},
                {"full_address", "12 Example Lane, Sampletown Central, Sampletown, Samplestate, India, 400001"}};
        for (String[] pair : address) {
            store().setString(pair[0], pair[1]);
        }
    }

    /** Opens a category, picks the product at the position, presses + the given times and adds it to the cart. */
    private static void addToCart(String cat_id, int position, int plus) {
        // The category screen is opened before the details screen, which is given only the
        // position within it.
        open(AccessoriesActivity.class, new Intent(app(), AccessoriesActivity.class).putExtra("cat_id", cat_id));
        AccessoriesDetailsActivity details = open(AccessoriesDetailsActivity.class,
                new Intent(app(), AccessoriesDetailsActivity.class).putExtra("position", position));
        for (int i = 0; i < plus; i++) {
            click(details, R.id.iv_plus);
        }
        click(details, R.id.btn_add_to_cart);
        // Adding starts Home; clearing the queue keeps that start from being taken by a later
        // started() or nextStarted().
        shadowOf(app()).clearNextStartedActivities();
    }

    static void drawer(HomeActivity home, int item) {
        // Calls the listener with the menu item rather than tapping the drawer, then settles so
        // the screen's server calls finish.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        settle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String text(Activity activity, int id) {
        // Looks up from the decor view so any view in the window is found; a missing id gives a
        // NullPointerException, and a view that is not a TextView gives a ClassCastException.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int... ids) {
        for (int id : ids) {
            // Clicks run in the order given, so plus, plus, minus changes a quantity by one.
            activity.findViewById(id).performClick();
        }
    }

    static void fill(Activity activity, Object... pairs) {
        // The pairs alternate an Integer view id and its String text; an odd count throws
        // ArrayIndexOutOfBoundsException at the last id.
        for (int i = 0; i < pairs.length; i += 2) {
            ((EditText) activity.findViewById((Integer) pairs[i])).setText((String) pairs[i + 1]);
        }
    }

    /** The row view at the adapter position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080 × 5000 px binds the rows that fit; a position below
        // that height has no holder, and the lookup then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> names(RecyclerView list) {
        // Every position is read, so the whole list must fit in those 5000 px.
        String[] names = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = text(row(list, i), R.id.tv_product_name);
        }
        return Arrays.asList(names);
    }

    /** The next activity started, which must be of the given class. */
    static Intent started(Class<? extends Activity> type) {
        // getNextStartedActivity removes the start from the queue; when none is left, null is
        // compared with the expected name, so the assertion message names the class.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** The kit's start for result by the activity, with the request code the app uses. */
    static Intent paymentStarted(Activity activity) {
        // The kit must be started for a result with request code 100; the caller later feeds this
        // same intent back through receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.mellalix.payment.kit.PWECouponsActivity", started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        // Clears any plain starts recorded alongside it, so later started() calls begin fresh.
        shadowOf(app()).clearNextStartedActivities();
        return started.intent;
    }

    /** The kit's answer as it returns it: a result code and the gateway's flat record. */
    static Intent kitAnswer(String result) {
        // A flat JSON record with txnid T1 and an empty error message; tests vary only the result
        // extra.
        return new Intent().putExtra("result", result).putExtra("payment_response", "{\"txnid\":\"T1\",\"error_message\":\"\"}");
    }

    /** A paid answer whose record, as a gateway may send it, holds an address with a comma and a time. */
    static Intent paidAnswerWithCommas() {
        // It replaces payment_response with a record whose values hold a comma, spaces and colons;
        // the test that uses it expects the order to be placed all the same.
        return kitAnswer("payment_successfull").putExtra("payment_response", "{\"txnid\":\"T1\","
                + "\"address2\":\"Example Lane , Sampletown\",\"addedon\":\"2024-05-01 10:20:30\",\"error_message\":\"\"}");
    }

    /** What the server stand-in now answers to a call (form: "k=v&k=v"). */
    static JSONObject server(String endpoint, String form) throws Exception {
        // setDoOutput makes the connection send the form body as a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE + "/" + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        // The \A delimiter makes next() return the whole body as one token; an empty body throws
        // NoSuchElementException.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }
}
