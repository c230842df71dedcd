/*
 * Checks the home activity and the notification screen it opens, against the stub server. The
 * static helpers here are also imported by ListsTest. home() signs a user in and opens the screen,
 * and until() settles repeatedly while a server answer is pending. row() forces a RecyclerView
 * layout so that view holders exist, and started() takes the next intent the application launched.
 * Tests mostly inspect intents rather than run the target, opening that activity themselves when
 * they need it. Several depend on static lists in Constants that outlive any single screen.
 */
package com.pririmex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pririmex.model.AccessoriesHolder;
import com.pririmex.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: category grid, cart badge, tiles, sharing and the notifications it opens. */
public class HomeTest extends AppTestBase {

    static HomeActivity home(String u_id) {
        // The u_id chooses the server's data: user 1 has history, and ListsTest uses user 2 for
        // empty lists.
        signIn(u_id, "Asha Verma", "asha@example.com", "9876543210");
        return open(HomeActivity.class);
    }

    /** Settles until the condition holds (the server answers on another thread). */
    static void until(BooleanSupplier condition) {
        // At most 20 settle rounds; the assertTrue after the loop turns a condition that is still
        // false into a failure instead of a hang.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lays the list out and returns the view of its row i. */
    static View row(RecyclerView recycler, int i) {
        // Measuring and laying out by hand makes the adapter bind rows. The 20000 height leaves
        // room for every row of these short lists, because findViewHolderForAdapterPosition finds
        // only rows that were laid out.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        return recycler.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View parent, int id) {
        // Trimmed, so whitespace around the bound text does not affect comparisons.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    static String text(Activity screen, int id) {
        // Searches from the decor view, so a view anywhere in the window is found.
        return text(screen.getWindow().getDecorView(), id);
    }

    static int count(RecyclerView recycler) {
        // -1 tells a list that never got an adapter apart from one with zero rows; the offline
        // test relies on that difference.
        return recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }

    static Intent started() {
        // Each call takes one intent off the application's queue, so a loop of clicks reads them
        // back in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    @Test
    public void gridShowsCategoriesAndOpensOne() {
        // As on a device, where the screen before was tapped.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        HomeActivity home = home("1");
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_home);
        // Waits for the four categories, since the server answers on another thread.
        until(() -> count(grid) == 4);
        // The loaded grid leaves home at its top, with the service tiles first.
        View scroll = (View) grid.getParent().getParent();
        assertEquals(0, scroll.getScrollY());
        assertTrue(scroll.canScrollVertically(1));
        assertEquals("Car Care", text(row(grid, 0), R.id.tv_product_name));
        assertEquals("Lighting", text(row(grid, 3), R.id.tv_product_name));

        // Row 2 sends cat_id 3, so the extra is not the zero-based row position.
        row(grid, 2).findViewById(R.id.iv_view).performClick();
        Intent intent = started();
        assertEquals(AccessoriesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("cat_id"));
    }

    @Test
    public void cartBadgeAndCartIcon() {
        signIn("1", "Asha Verma", "asha@example.com", "9876543210");
        // Built through a controller rather than home(), so it can be paused and resumed later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        settle();
        assertEquals("0", text(home, R.id.tv_batch));

        home.findViewById(R.id.iv_cart).performClick();
        assertEquals("Your cart is Empty", alertText());
        // An empty cart only alerts and starts no activity.
        assertNull(nextStarted());

        // Another screen puts a product in the cart; back on home the badge and the icon follow it.
        Constants.list_cart.add(new AccessoriesHolder("101", "1", "Car Shampoo 1 L", "", "499", "", "2", "998"));
        // Both static values are set because the badge and the cart icon are checked separately
        // after resume.
        Constants.batch_count = 2;
        // The checks after this rely on a resume alone to refresh the badge and the cart state.
        controller.pause().resume();
        assertEquals("2", text(home, R.id.tv_batch));
        home.findViewById(R.id.iv_cart).performClick();
        assertEquals(CartActivity.class.getName(), nextStarted());
    }

    @Test
    public void shareTilesAndDrawerSendTheStoreLink() {
        HomeActivity home = home("1");
        // Two home views and one drawer item are checked the same way; only the drawer item goes
        // through drawer().
        for (int id : new int[]{R.id.rel_Refer_car_ok, R.id.btn_refer, R.id.nav_share_app}) {
            if (id == R.id.nav_share_app) {
                drawer(home, id);
            } else {
                home.findViewById(id).performClick();
            }
            Intent chooser = started();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the actual send intent as its EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.pririmex"));
        }
        // Sharing must leave home running.
        assertFalse(home.isFinishing());
    }

    @Test
    public void everyTileOpensItsScreen() {
        HomeActivity home = home("1");
        // Each row holds a view id, the activity it should start and the title extra expected;
        // null means the intent has no title.
        Object[][] tiles = {
                {R.id.rel_book_appointment, BookAppointmentActivity.class, "Book Appointment"},
                {R.id.rel_book_appointment1, BookAppointmentActivity.class, "Book Appointment"},
                {R.id.btn_book_appointment, BookAppointmentActivity.class, "Book Appointment"},
                {R.id.rel_break_down, EmergencySupportActivity.class, null},
                {R.id.rel_accessories, FourWheelersPlansActivity.class, null},
                {R.id.rel_four_wheelers_plans, FourWheelersPlansActivity.class, null},
                {R.id.btn_four_wheelers_plans, FourWheelersPlansActivity.class, null},
                {R.id.rel_spare_part_new, CleaningPolishingActivity.class, "Cleaning & Polishing"},
                {R.id.rel_book_appointment_for_car, CleaningPolishingActivity.class, "Cleaning & Polishing"},
                {R.id.btn_book_appointment_for_car, CleaningPolishingActivity.class, "Cleaning & Polishing"},
                {R.id.rel_spare_part_old, BookAppointmentActivity.class, "Dent & Paint"},
                {R.id.rel_dent_and_paint, BookAppointmentActivity.class, "Dent & Paint"},
                {R.id.btn_dent_and_paint, BookAppointmentActivity.class, "Dent & Paint"},
                {R.id.rel_services_offered, ServicesOfferedActivity.class, null},
                {R.id.btn_services_offered, ServicesOfferedActivity.class, null},
                {R.id.rel_special_offer, OfferActivity.class, null},
                {R.id.btn_special_offer, OfferActivity.class, null},
                {R.id.iv_notification, NotificationActivity.class, null},
        };
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            // One click and one started() per tile keep the intent queue aligned with the table.
            Intent intent = started();
            // The resource entry name becomes the assertion message, so a failure names the tile.
            String name = home.getResources().getResourceEntryName((Integer) tile[0]);
            assertEquals(name, ((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            assertEquals(name, tile[2], intent.getStringExtra("title"));
        }
    }

    @Test
    public void notificationsListAndDeleteOnConfirmation() {
        home("1").findViewById(R.id.iv_notification).performClick();
        assertEquals(NotificationActivity.class.getName(), nextStarted());
        // The click only queued an intent, so the screen is opened here.
        NotificationActivity screen = open(NotificationActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_notify);
        // User 1 has three notifications.
        until(() -> count(list) == 3);
        assertEquals("Your Maruti Suzuki Swift is due for its general service.", text(row(list, 0), R.id.tv_desc));
        assertEquals("2024-07-20 15:30:00", text(row(list, 1), R.id.tv_date));

        // No keeps the row; Yes deletes it here and on the server.
        row(list, 1).findViewById(R.id.iv_delete).performClick();
        assertEquals(screen.getString(R.string.do_wnt_delete), alertText());
        // The latest dialog is the confirmation just shown; cancelling leaves all three rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        settle();
        assertEquals(3, count(list));

        row(list, 1).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The row goes away only once the server answers the delete, hence the wait.
        until(() -> count(list) == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The former third row moves up to position 1.
        assertEquals("2024-06-01 08:00:00", text(row(list, 1), R.id.tv_date));

        // A fresh screen refetches and finds two, so the delete was stored on the server and not
        // only in the adapter.
        RecyclerView fresh = (RecyclerView) open(NotificationActivity.class).findViewById(R.id.recycler_notify);
        until(() -> count(fresh) == 2);
        assertEquals("2024-10-20 09:00:00", text(row(fresh, 0), R.id.tv_date));
        assertEquals("2024-06-01 08:00:00", text(row(fresh, 1), R.id.tv_date));
    }

    @Test
    public void deletingANotificationGoneFromTheServerShowsItsMessage() throws Exception {
        signIn("1", "Asha Verma", "asha@example.com", "9876543210");
        RecyclerView mine = (RecyclerView) open(NotificationActivity.class).findViewById(R.id.recycler_notify);
        until(() -> count(mine) == 3);

        // The same notification is deleted from another device meanwhile.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8765/delete_notification").openConnection();
        http.setDoOutput(true);
        // Deletes notification 802 on the server as user 1; this is the one the app shows in row
        // 1.
        http.getOutputStream().write("u_id=1&notify_id=802".getBytes(StandardCharsets.UTF_8));
        // 200 confirms the delete went through before the app tries the same one.
        assertEquals(200, http.getResponseCode());

        row(mine, 1).findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        // The server's refusal reaches the user as an alert.
        until(() -> "This notification has already been deleted".equals(alertText()));
        // Unlike a successful delete, the confirmation stays open and the list keeps all three
        // rows.
        assertTrue(confirm.isShowing());
        assertEquals(3, count(mine));
    }

    @Test
    public void offlineScreensAlertInsteadOfAsking() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screens opened next see no connection from the start.
        shadowOf(manager).setActiveNetworkInfo(null);
        HomeActivity home = home("1");
        String offline = home.getString(R.string.field_error_network_notification);
        assertEquals(offline, alertText());
        // Home's grid has an adapter with 0 rows, while the notification list gets no adapter at
        // all, hence -1 below.
        assertEquals(0, count((RecyclerView) home.findViewById(R.id.recycler_home)));

        NotificationActivity screen = open(NotificationActivity.class);
        assertEquals(offline, alertText());
        assertEquals(-1, count((RecyclerView) screen.findViewById(R.id.recycler_notify)));
    }
}
