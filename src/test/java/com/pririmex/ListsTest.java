/*
 * Checks the list screens reached from home tiles and drawer items, reusing HomeTest's static
 * helpers. drawerList() is the common path for drawer lists: it runs the drawer action on an open
 * home screen, then waits until the given RecyclerView has the expected row count. Rows are read
 * through row(), which lays the list out first. Taps are mostly verified through the intents they
 * start, with the test opening the target itself when it needs to. Some tests change the static
 * Constants lists that the screens share.
 */
package com.pririmex;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.pririmex.HomeTest.count;
import static com.pririmex.HomeTest.drawer;
import static com.pririmex.HomeTest.home;
import static com.pririmex.HomeTest.row;
import static com.pririmex.HomeTest.started;
import static com.pririmex.HomeTest.text;
import static com.pririmex.HomeTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The lists the home tiles and the drawer open: services offered, special offers, offers, appointments, orders, invoices. */
public class ListsTest extends AppTestBase {

    /** Chooses a drawer item and waits for its list to be filled. */
    private static RecyclerView drawerList(HomeActivity home, int item, int list, int rows) {
        drawer(home, item);
        RecyclerView recycler = (RecyclerView) home.findViewById(list);
        // A count of 0 is allowed, as the empty-history test needs, but it still requires an
        // adapter, since count() gives -1 without one.
        until(() -> count(recycler) == rows);
        return recycler;
    }

    @Test
    public void servicesOfferedTileListsServicesAndShowsDescription() {
        home("1").findViewById(R.id.rel_services_offered).performClick();
        assertEquals(ServicesOfferedActivity.class.getName(), nextStarted());
        // The tile click only queued the intent, so the screen is opened here.
        ServicesOfferedActivity screen = open(ServicesOfferedActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_services_offered);
        until(() -> count(list) == 4);
        assertEquals("Periodic Maintenance", text(row(list, 0), R.id.tv_menu_name));
        assertEquals("Dent & Paint", text(row(list, 1), R.id.tv_menu_name));

        // Tapping a row shows its description in a dialog titled with the service name.
        row(list, 1).findViewById(R.id.rel_main).performClick();
        assertEquals("Dent removal and colour-matched paint.", alertText());
        assertEquals("Dent & Paint", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void servicesOfferedRowWithoutImageShowsNoOtherOffersPicture() {
        RecyclerView list = (RecyclerView) open(ServicesOfferedActivity.class).findViewById(R.id.recycler_services_offered);
        until(() -> count(list) == 4);
        ImageView image = (ImageView) row(list, 1).findViewById(R.id.iv_visitor);
        // Picasso hands finished loads over in batches, 200 ms apart
        until(() -> {
            // Each round idles the main looper for 250 ms, more than the batch gap, so a finished
            // load gets delivered; until() allows 20 such rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() != null;
        });
        // the offer comes back without a picture and the rows are bound again from recycled holders
        Constants.list_service_offer.get(1).setOffer_url("");
        list.getAdapter().notifyDataSetChanged();
        ImageView rebound = (ImageView) row(list, 1).findViewById(R.id.iv_visitor);
        settle();
        // A row with no offer url must show ic_luncher_trans, not the picture left over from the
        // previous binding.
        assertEquals(R.drawable.ic_luncher_trans, shadowOf(rebound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void specialOfferTileListsReferOffersWithCoupons() {
        home("1").findViewById(R.id.btn_special_offer).performClick();
        assertEquals(OfferActivity.class.getName(), nextStarted());
        RecyclerView list = (RecyclerView) open(OfferActivity.class).findViewById(R.id.recycler_offer);
        // Two referral offers, each row showing a title, coupon and description.
        until(() -> count(list) == 2);
        View first = row(list, 0);
        assertEquals("Refer a friend", text(first, R.id.tv_title));
        assertEquals("REFER100", text(first, R.id.tv_coupon));
        assertEquals("Share the app: your friend gets Rs. 100 off the first bill.", text(first, R.id.tv_desc));
        assertEquals("Refer three friends", text(row(list, 1), R.id.tv_title));
        assertEquals("FREEWASH", text(row(list, 1), R.id.tv_coupon));
    }

    @Test
    public void drawerOffers() {
        HomeActivity home = home("1");
        RecyclerView list = drawerList(home, R.id.nav_offers, R.id.recycler_offers, 3);
        // The title view switches to the offers string when this drawer item is chosen.
        assertEquals(home.getString(R.string.offers), text(home, R.id.tv_title));
        View first = row(list, 0);
        assertEquals("Monsoon check-up", text(first, R.id.tv_title));
        assertEquals("Get 20% off any bill during the monsoon check-up.", text(first, R.id.tv_desc));
        // This list prefixes coupons with Coupon Code:, unlike the special offer list, which shows
        // the bare code.
        assertEquals("Coupon Code:MONSOON20", text(first, R.id.tv_coupon));
        assertEquals("Coupon Code:FLAT200", text(row(list, 2), R.id.tv_coupon));
    }

    @Test
    public void drawerAppointmentsOpenTheBillOfCompletedOnes() {
        HomeActivity home = home("1");
        // User 1 has four appointments.
        RecyclerView list = drawerList(home, R.id.nav_appointment, R.id.recycler_appointment, 4);
        View first = row(list, 0);
        assertEquals("Maruti Suzuki Swift", text(first, R.id.tv_car_name));
        assertEquals("2024-05-02", text(first, R.id.tv_date));
        assertEquals("10:30 AM", text(first, R.id.tv_eta_value));
        assertEquals("4 hours", text(first, R.id.tv_required_time_value));
        assertEquals("In Progress", text(row(list, 2), R.id.tv_status_value));
        // The view button is hidden on row 2, In Progress, and on row 3.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_view).getVisibility());
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.iv_view).getVisibility());

        View second = row(list, 1);
        assertEquals("Completed", text(second, R.id.tv_status_value));
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_view).getVisibility());
        second.findViewById(R.id.iv_view).performClick();
        Intent intent = started();
        assertEquals(BillActivity.class.getName(), intent.getComponent().getClassName());
        // The bill screen receives the row position, 1, rather than an appointment id.
        assertEquals(1, intent.getIntExtra("position", -1));
    }

    @Test
    public void drawerOrderHistory() {
        RecyclerView list = drawerList(home("1"), R.id.nav_order_detail, R.id.recycler_order_detail, 1);
        View order = row(list, 0);
        assertEquals("ORD-0901", text(order, R.id.tv_order_id));
        assertEquals("2024-04-10 10:15:00", text(order, R.id.tv_date));
        assertEquals("2297.00", text(order, R.id.tv_price_value));
        assertEquals("Delivered", text(order, R.id.tv_status_value));
    }

    @Test
    public void drawerInvoicesOpenTheRowsInvoiceAndReloadOnReturn() {
        signIn("1", "Asha Verma", "asha@example.com", "9876543210");
        // A controller is used so that home can be paused while the details screen runs and
        // resumed afterwards.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView list = drawerList(controller.get(), R.id.nav_invoice, R.id.recycler_invoice, 2);
        assertEquals("Maruti Suzuki Swift", text(row(list, 0), R.id.tv_car_name));
        View second = row(list, 1);
        assertEquals("Hyundai Creta", text(second, R.id.tv_car_name));
        assertEquals("2024-06-15", text(second, R.id.tv_date));
        assertEquals("1200.00", text(second, R.id.tv_amt));

        second.findViewById(R.id.iv_arrow).performClick();
        Intent intent = started();
        assertEquals(InvoiceDetailsActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause();
        InvoiceDetailsActivity details = open(InvoiceDetailsActivity.class, intent);
        // The bill number comes from the server, so until() polls for it.
        until(() -> "INV-9002".equals(((TextView) details.findViewById(R.id.tv_bill_no_value)).getText().toString()));
        assertEquals("1200.00", text(details, R.id.tv_total_amt_value));
        // Home's list follows the shared invoice list, so it drops to one row while details is
        // open.
        assertEquals(1, count(list));

        // The details screen keeps only its invoice in the shared list; back on the list all return.
        controller.resume();
        // The adapter and the static list must both be back to two rows, so resuming has to reload
        // and not just redraw.
        until(() -> count(list) == 2 && Constants.list_invoice.size() == 2);
        assertEquals("Maruti Suzuki Swift", text(row(list, 0), R.id.tv_car_name));
    }

    @Test
    public void userWithoutHistoryGetsEmptyLists() {
        // User 2 has no history, so every list loads with zero rows.
        HomeActivity home = home("2");
        drawerList(home, R.id.nav_appointment, R.id.recycler_appointment, 0);
        drawerList(home, R.id.nav_order_detail, R.id.recycler_order_detail, 0);
        drawerList(home, R.id.nav_invoice, R.id.recycler_invoice, 0);
        // The notification intent stays queued; the screen is opened directly instead.
        home.findViewById(R.id.iv_notification).performClick();
        RecyclerView notifications = (RecyclerView) open(NotificationActivity.class).findViewById(R.id.recycler_notify);
        until(() -> count(notifications) == 0);
    }
}
