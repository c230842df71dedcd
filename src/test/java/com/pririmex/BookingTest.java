/*
 * Drives the booking screens under Robolectric, end to end. Each test opens an activity with an
 * intent and fills its AutoCompleteTextView fields through pick(). It then taps the request button
 * and checks the alert text. The result is read back twice: once through the home drawer's
 * Appointments list via appointments(), and once straight from the stub server via
 * server_appointment(). The @Before method signs in as user 1 before any screen opens, which
 * matches the u_id that server_appointment() posts. Checks at index 4 and size 5 rely on that user
 * starting with four appointments.
 */
package com.pririmex;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririmex.model.AppointmentHolder;
import com.pririmex.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Book Appointment, Dent & Paint, Cleaning & Polishing and breakdown help, signed in as user 1. */
public class BookingTest extends AppTestBase {

    @Before
    public void signInAsha() {
        signIn("1", "Asha Verma", "asha@example.com", "9876543210");
        // Stored after signIn so that screens opened later can show it; the breakdown test expects
        // this exact value in et_membership_no.
        store().setString("membership_no", "MEM1001");
    }

    @Test
    public void bookedAppointmentIsListedWithItsComment() throws Exception {
        BookAppointmentActivity book = booking("Book Appointment");
        Spinner services = (Spinner) book.findViewById(R.id.spn_select_service);
        // The plain Book Appointment title gives five services; the cleaning package path below
        // narrows this to one.
        assertEquals(5, services.getCount());
        // Position 4 is the entry the success alert later names AC Service.
        select(services, 4);
        pick(book, R.id.et_car_name, "Hy", "Hyundai");
        pick(book, R.id.et_car_model, "Cr", "Creta");
        text(book, R.id.et_comment).setText("Rattle in the dashboard");
        book.findViewById(R.id.btn_request).performClick();
        // The alert and cleared-field checks that follow are made only after this settle.
        settle();

        assertEquals("Your request for AC Service has been sent. We will call you shortly.", alertText());
        // A successful request empties car name, model and comment, which is why the second click
        // below fails validation.
        assertEquals("", text(book, R.id.et_car_name).getText().toString());
        assertEquals("", text(book, R.id.et_car_model).getText().toString());
        assertEquals("", text(book, R.id.et_comment).getText().toString());
        // Index 4 is the new appointment: the later size check of 5 shows four existed before, and
        // the new one comes last in the list.
        AppointmentHolder listed = appointments().get(4);
        assertEquals("Hyundai Creta", listed.getCar_name());
        assertEquals("Pending", listed.getStatus());
        // The comment is not shown on the list screen, so it is checked against the server's own
        // copy.
        assertEquals("Rattle in the dashboard", server_appointment(listed.getId()).getString("comment"));

        // Resubmitting at once is refused on the cleared car name, and the unchanged count of 5
        // shows no duplicate reached the server.
        book.findViewById(R.id.btn_request).performClick();
        settle();
        assertEquals("Please select car name", alertText());
        assertEquals(5, appointments().size());
    }

    @Test
    public void bookingWithoutCarModelOrValidPhoneIsRefused() {
        BookAppointmentActivity book = booking("Book Appointment");
        // Car name is validated before car model, so each click reports the first field still
        // empty.
        book.findViewById(R.id.btn_request).performClick();
        assertEquals("Please select car name", alertText());
        pick(book, R.id.et_car_name, "Ma", "Maruti Suzuki");
        book.findViewById(R.id.btn_request).performClick();
        assertEquals("Please select car model", alertText());
        pick(book, R.id.et_car_model, "Sw", "Swift");
        pick(book, R.id.et_car_name, "Ho", "Honda");
        // Picking a different car name clears the model already chosen, so the next click reports
        // the missing model again.
        assertEquals("", text(book, R.id.et_car_model).getText().toString());
        book.findViewById(R.id.btn_request).performClick();
        assertEquals("Please select car model", alertText());

        // The stored phone is cleared before reopening so that the typed phone goes through
        // validation; five digits are refused with the valid-phone message.
        store().setString("phone_no", "");
        book = booking("Book Appointment");
        pick(book, R.id.et_car_name, "Ma", "Maruti Suzuki");
        pick(book, R.id.et_car_model, "Sw", "Swift");
        text(book, R.id.et_phone).setText("12345");
        book.findViewById(R.id.btn_request).performClick();
        settle();
        assertEquals(book.getString(R.string.field_error_msg_valid_phone), alertText());
        // Still four: none of the refused requests in this test created an appointment.
        assertEquals(4, appointments().size());
    }

    @Test
    public void dentAndPaintPreselectsAndCleaningBooksItsPackageOnly() throws Exception {
        Spinner services = (Spinner) booking("Dent & Paint").findViewById(R.id.spn_select_service);
        // The Dent & Paint title preselects that entry in the full service spinner.
        assertEquals("Dent & Paint", services.getSelectedItem());

        open(CleaningPolishingActivity.class);
        // pos 1 chooses the second cleaning package, whose book button launches the booking screen
        // for that package alone.
        Intent details = new Intent(RuntimeEnvironment.getApplication(), CleaningPolishingDetailsActivity.class).putExtra("pos", 1);
        CleaningPolishingDetailsActivity package_screen = open(CleaningPolishingDetailsActivity.class, details);
        package_screen.findViewById(R.id.tv_book_appointment).performClick();
        // The started intent is replayed through a controller rather than open(), so this activity
        // can be paused, stopped and destroyed before breakdown help is checked.
        ActivityController<BookAppointmentActivity> controller =
                Robolectric.buildActivity(BookAppointmentActivity.class, shadowOf(package_screen).getNextStartedActivity()).setup();
        settle();
        BookAppointmentActivity book = controller.get();
        services = (Spinner) book.findViewById(R.id.spn_select_service);
        // Only one service, the package chosen on the details screen.
        assertEquals(1, services.getCount());
        assertEquals("Interior Deep Cleaning", services.getSelectedItem());
        pick(book, R.id.et_car_name, "Ho", "Honda");
        pick(book, R.id.et_car_model, "Ci", "City");
        book.findViewById(R.id.btn_request).performClick();
        settle();
        assertEquals("Your request for Interior Deep Cleaning has been sent. We will call you shortly.", alertText());
        assertEquals("Honda City", appointments().get(4).getCar_name());

        // The package-bound screen is torn down first; the breakdown spinner then shows five
        // entries, so the one-service restriction does not carry over.
        controller.pause().stop().destroy();
        EmergencySupportActivity help = open(EmergencySupportActivity.class);
        assertEquals(5, ((Spinner) help.findViewById(R.id.spn_select_service)).getCount());
    }

    @Test
    public void breakdownHelpSendsThePickedCarAndTheComment() throws Exception {
        EmergencySupportActivity help = open(EmergencySupportActivity.class);
        // Name, email and membership number come prefilled from what the @Before method stored.
        assertEquals("Asha Verma", text(help, R.id.et_name).getText().toString());
        assertEquals("asha@example.com", text(help, R.id.et_email).getText().toString());
        assertEquals("MEM1001", text(help, R.id.et_membership_no).getText().toString());
        help.findViewById(R.id.btn_request).performClick();
        assertEquals("Please select car name", alertText());

        // Position 2 is the entry the success alert names Breakdown Support.
        select((Spinner) help.findViewById(R.id.spn_select_service), 2);
        pick(help, R.id.et_car_name, "Ma", "Maruti Suzuki");
        pick(help, R.id.et_car_model, "Sw", "Swift");
        pick(help, R.id.et_car_name, "Hy", "Hyundai");
        // Changing the car name clears the model, so the next request is refused for the model.
        assertEquals("", text(help, R.id.et_car_model).getText().toString());
        help.findViewById(R.id.btn_request).performClick();
        assertEquals("Please select car model", alertText());
        pick(help, R.id.et_car_model, "Cr", "Creta");
        text(help, R.id.et_comment).setText("Flat tyre on the highway");
        help.findViewById(R.id.btn_request).performClick();
        settle();

        assertEquals("Your request for Breakdown Support has been sent. We will call you shortly.", alertText());
        // Only the comment is checked here; the final refused click shows that the car name was
        // cleared too.
        assertEquals("", text(help, R.id.et_comment).getText().toString());
        AppointmentHolder listed = appointments().get(4);
        assertEquals("Hyundai Creta", listed.getCar_name());
        assertEquals("Flat tyre on the highway", server_appointment(listed.getId()).getString("comment"));

        help.findViewById(R.id.btn_request).performClick();
        // With the car name cleared after the success, a repeat request stops at the first
        // validation.
        assertEquals("Please select car name", alertText());
    }

    private static BookAppointmentActivity booking(String title) {
        // Every Book Appointment variant is chosen by the title extra alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAppointmentActivity.class).putExtra("title", title);
        return open(BookAppointmentActivity.class, intent);
    }

    private static TextView text(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Settles after setSelection so that whatever the selection triggers is in place before
        // the next step.
        settle();
    }

    /** Types the start of a name and taps the suggestion with that name in the filtered dropdown. */
    private static void pick(Activity screen, int id, String typed, String item) {
        AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(id);
        field.setText(typed);
        // Only a prefix is typed, so the adapter filters; settling lets the filter finish before
        // getCount() reads the narrowed list.
        settle();
        ListAdapter suggestions = field.getAdapter();
        for (int i = 0; i < suggestions.getCount(); i++) {
            if (item.equals(suggestions.getItem(i))) {
                // A separate ListView stands in for the dropdown as the click's parent and carries
                // the same adapter, so a listener reading the item through the parent gets the
                // right suggestion.
                ListView dropdown = new ListView(screen);
                dropdown.setAdapter(suggestions);
                // Passing false sets the full name without filtering again, as a real tap on a
                // suggestion would.
                field.setText(item, false);
                // Position and id are both i; calling the screen's own listener runs its selection
                // code, such as clearing the model when the car name changes.
                field.getOnItemClickListener().onItemClick(dropdown, null, i, i);
                settle();
                return;
            }
        }
        // Names both strings, so a failed test shows which prefix did not offer the item.
        fail(item + " is not suggested for " + typed);
    }

    /** The user's appointments as the drawer's Appointments screen fetches them. */
    private static List<AppointmentHolder> appointments() {
        // Opens a fresh home screen and runs the drawer's Appointments item, then returns the
        // static list in Constants, which holds whatever the latest fetch put there.
        HomeActivity home = open(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_appointment, 0);
        settle();
        return Constants.list_appointment_holder;
    }

    /** An appointment as the server holds it (with the fields no screen shows). */
    private static JSONObject server_appointment(String id) throws Exception {
        // Posts u_id=1 to the stub server directly, bypassing the app, to see fields the screens
        // leave out.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE + "/get_appointment_list").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write("u_id=1".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            // The \\A delimiter makes Scanner return the whole body as one token; the appointments
            // are in the JSON object's data array.
            JSONArray list = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("id").equals(id)) return list.getJSONObject(i);
            }
        }
        // Reached when no row has the id, so a booking that never got to the server fails the test
        // here.
        throw new AssertionError("No appointment " + id + " on the server");
    }
}
