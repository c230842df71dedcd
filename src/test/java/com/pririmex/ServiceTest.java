/*
 * Tests Home's drawer screens: the service schedule form, the next-service list with its location
 * lookup, and GCM pushes that open Home or a quote. Before each test a user is signed in as user
 * 1, and a network location provider is turned on with a fixed last known fix, so location reads
 * give predictable coordinates. NextServiceFragment keeps lat and longi in static fields that
 * outlive a test, so they are reset first. drawer runs a menu item and returns the fragment that
 * then fills the content area, row lays out a RecyclerView so its view holders exist, and push
 * replays the receiver and service path of a real push.
 */
package com.pririmex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.pririmex.fragment.NextServiceFragment;
import com.pririmex.model.AppointmentHolder;
import com.pririmex.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's service schedule and next services, and the quote push, signed in as user 1. */
public class ServiceTest extends AppTestBase {
    /**
     * Fine and coarse location are granted together, matching the pair the screen asks for.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private Application app;
    private LocationManager location_manager;

    @Before
    public void signInAsha() {
        signIn("1", "Asha Verma", "asha@example.com", "9876543210");
        app = RuntimeEnvironment.getApplication();
        // The device reports a GPS feature, so the location code does not stop before querying
        // providers.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        location_manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        here.setTime(System.currentTimeMillis());
        shadowOf(location_manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Every location read in these tests comes from this fix on the network provider.
        shadowOf(location_manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // The static fields would keep a value from an earlier test, so they are cleared; an
        // assertion then proves a fresh read.
        NextServiceFragment.lat = NextServiceFragment.longi = "";
    }

    @Test
    public void scheduledServiceIsListedAndTheFormClears() {
        HomeActivity home = open(HomeActivity.class);
        Fragment schedule = drawer(home, R.id.nav_service_schedule);
        Spinner services = (Spinner) schedule.getView().findViewById(R.id.spn_select_service);
        // The test server lists five services, and selection 4, the last one, is the AC Service
        // named in the confirmation below.
        assertEquals(5, services.getCount());
        services.setSelection(4);
        schedule.getView().findViewById(R.id.btn_date).performClick();
        settle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (2027, 0, 15) shows as 2027-01-15.
        date.updateDate(2027, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        schedule.getView().findViewById(R.id.btn_time).performClick();
        settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        String at = text(schedule, R.id.btn_time).getText().toString();
        assertEquals("2027-01-15", text(schedule, R.id.btn_date).getText().toString());
        // The chosen time is shown with seconds, so only its start is fixed and the full text is
        // reused in the expected message.
        assertTrue(at, at.startsWith("09:30:"));
        text(schedule, R.id.et_model_name).setText("Baleno");
        text(schedule, R.id.et_comment).setText("Noise from the brakes");
        schedule.getView().findViewById(R.id.btn_submit).performClick();
        settle();

        assertEquals("Your AC Service is scheduled on 2027-01-15 at " + at, alertText());
        // A successful booking clears the model and comment fields.
        assertEquals("", text(schedule, R.id.et_model_name).getText().toString());
        assertEquals("", text(schedule, R.id.et_comment).getText().toString());
        drawer(home, R.id.nav_appointment);
        // The new appointment follows the four already held, at index 4.
        AppointmentHolder listed = Constants.list_appointment_holder.get(4);
        assertEquals("Baleno", listed.getCar_name());
        assertEquals("2027-01-15", listed.getAppointment_date());
        assertEquals("Scheduled", listed.getStatus());
    }

    @Test
    public void scheduleNeedsModelAndComment() {
        HomeActivity home = open(HomeActivity.class);
        Fragment schedule = drawer(home, R.id.nav_service_schedule);
        schedule.getView().findViewById(R.id.btn_submit).performClick();
        // The model name is checked first and locally, so no settle is needed before reading the
        // alert.
        assertEquals(home.getString(R.string.field_error_msg_model_name), alertText());
        text(schedule, R.id.et_model_name).setText("Baleno");
        schedule.getView().findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(home.getString(R.string.field_error_msg_comment), alertText());
        drawer(home, R.id.nav_appointment);
        // A rejected form books nothing, and the list keeps its four appointments.
        assertEquals(4, Constants.list_appointment_holder.size());
    }

    @Test
    public void scheduleOpenedOfflineLoadsTheServicesOnSubmitInsteadOfBooking() {
        HomeActivity home = open(HomeActivity.class);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored later.
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // With no active network the schedule screen cannot load its services, so the spinner
        // stays empty.
        network.setActiveNetworkInfo(null);
        Fragment schedule = drawer(home, R.id.nav_service_schedule);
        Spinner services = (Spinner) schedule.getView().findViewById(R.id.spn_select_service);
        assertEquals(0, services.getCount());
        network.setActiveNetworkInfo(online);
        text(schedule, R.id.et_model_name).setText("Baleno");
        text(schedule, R.id.et_comment).setText("Noise from the brakes");
        // While the spinner is still empty, submitting reloads the services instead of booking,
        // even with a complete form.
        schedule.getView().findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(5, services.getCount());
        drawer(home, R.id.nav_appointment);
        // No appointment was added, so the list still holds four.
        assertEquals(4, Constants.list_appointment_holder.size());
    }

    @Test
    public void requestedNextServiceCarriesTheLocationAndLeavesTheList() {
        // Granting location before Home opens means the next-service screen reads the location
        // without asking.
        shadowOf(app).grantPermissions(LOCATION);
        HomeActivity home = open(HomeActivity.class);
        RecyclerView list = (RecyclerView) drawer(home, R.id.nav_next_service).getView().findViewById(R.id.recycler_next_service);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Maruti Suzuki Swift", text(row(list, 0), R.id.tv_car_name).getText().toString());
        row(list, 0).findViewById(R.id.iv_arrow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation dialog is read through the same alert text helper.
        assertEquals(home.getString(R.string.do_wnt_request_service), alertText());
        confirm.findViewById(R.id.btn_ok).performClick();
        settle();

        assertEquals("Your request for General Service has been sent", alertText());
        assertFalse(confirm.isShowing());
        // The requested service leaves the list, and the remaining car moves up to the first row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Hyundai Creta", text(row(list, 0), R.id.tv_car_name).getText().toString());
        // The coordinates come from the fixed last known fix and are stored as strings.
        assertEquals("12.9716", NextServiceFragment.lat);
        assertEquals("77.5946", NextServiceFragment.longi);
    }

    @Test
    public void locationIsReadAfterTheGrantAndAfterTheSettingsScreen() {
        HomeActivity home = open(HomeActivity.class);
        drawer(home, R.id.nav_next_service);
        // Location was not granted, so opening the screen asked for it; this reads that request
        // back.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(app).grantPermissions(LOCATION);
        // Replying with both permissions granted makes the screen read the location at once.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("12.9716", NextServiceFragment.lat);

        NextServiceFragment.lat = "";
        // With both providers off the screen cannot read a location and shows a dialog that offers
        // the location settings.
        shadowOf(location_manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location_manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        home = open(HomeActivity.class);
        drawer(home, R.id.nav_next_service);
        // OK starts the settings screen for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        // The provider is enabled before the settings screen returns, the way a user would switch
        // it on there.
        shadowOf(location_manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Even a canceled result makes the screen read the location again, which now succeeds.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("12.9716", NextServiceFragment.lat);
    }

    @Test
    public void quotePushOpensTheQuoteAndAcceptIsRecorded() {
        // A push titled "Quote" carries the appointment id 503 as its message.
        Notification shown = push("Quote", "503");
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent opens Home with a From extra that sends it to the quote.
        assertEquals("NotificationQuote", tap.getStringExtra("From"));

        HomeActivity home = open(HomeActivity.class, tap);
        Dialog quote = ShadowDialog.getLatestDialog();
        assertEquals("Quote", ((TextView) quote.findViewById(R.id.tv_title)).getText().toString());
        // The quote dialog's message shows the quoted total.
        assertTrue(alertText().contains("Total: \u20b9 4100"));
        assertEquals("Reject", ((Button) quote.findViewById(R.id.btn_cancel)).getText().toString());
        Button accept = (Button) quote.findViewById(R.id.btn_ok);
        assertEquals("Accept", accept.getText().toString());
        accept.performClick();
        settle();

        assertFalse(quote.isShowing());
        assertEquals("Thank you. The work will go ahead as quoted.", alertText());
        drawer(home, R.id.nav_appointment);
        // The accepted quote updates the appointment with id 503, at index 2, to the accepted
        // status.
        assertEquals("503", Constants.list_appointment_holder.get(2).getId());
        assertEquals("Quote Accepted", Constants.list_appointment_holder.get(2).getStatus());
    }

    @Test
    public void otherPushOpensHome() {
        // A push with any other title opens Home with no From extra.
        Notification shown = push("Service reminder", "Your Swift is due for service");
        assertEquals("Service reminder", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertNull(tap.getStringExtra("From"));
    }

    /** Sends a push as the GCM service would and returns the notification it posts. */
    private Notification push(String title, String message) {
        // Builds the RECEIVE intent GCM would deliver, with the title and message as extras.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", title).putExtra("message", message);
        // The receiver does not post anything itself; it starts the intent service, which is built
        // from that start below.
        new GCMBroadcastReceiver().onReceive(app, push);
        // Replays the started service intent to create GCMIntentService and run one start command.
        Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification under id 1.
        return shadowOf(notifications).getNotification(1);
    }

    private static Fragment drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.rel_fragment);
    }

    private static TextView text(Fragment fragment, int id) {
        // Uses the fragment's own view tree, so ids that also exist elsewhere in Home are not
        // picked up.
        return (TextView) fragment.getView().findViewById(id);
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    private static View row(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView has bound no rows, and the holder
        // lookup would come back empty.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Only rows that fit in the 1080 by 1920 layout have holders, so positions beyond the
        // screen are not reachable here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
