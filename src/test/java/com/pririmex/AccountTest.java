/*
 * Exercises the account screens end to end against the stub server: LoginActivity and its
 * forgot-password dialog, RegistrationActivity, the results of the two social sign-ins, and the
 * logout and about-us items of HomeActivity's drawer. Each flow types into fields, clicks, then
 * settles so server replies reach the main looper. It is judged by the next activity the
 * application started, the text of the newest alert dialog and the session keys left in SFStore.
 * Seeded accounts hold u_id "1" and "2", so new accounts must get some other id.
 */
package com.pririmex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Email login, forgot password, sign-up, Google and Facebook sign-in, and logout. */
public class AccountTest extends AppTestBase {

    /** Opens the login screen, types the email and password and taps login. */
    static LoginActivity login(String email, String password) {
        // open has already settled once, so the screen's start-up work is done before anything is
        // typed.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Without settle the login reply would not yet have been handled, and callers would see
        // the state from before login.
        settle();
        return login;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void drawerItem(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    @Test
    public void emailLoginStoresSessionOpensHomeAndRemembers() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_email, "asha@example.com");
        type(login, R.id.et_password, "asha123");
        ((CheckBox) login.findViewById(R.id.cb_Remember_me)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        settle();

        // nextStarted removes the intent it reports, so later calls see only activities started
        // after this one.
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertTrue(login.isFinishing());
        // These values are the seeded profile of user 1 as the stub server returns it on a
        // successful login.
        assertEquals("1", store().getString("u_id", ""));
        assertEquals("Asha Verma", store().getString("f_name", ""));
        assertEquals("asha@example.com", store().getString("email_id", ""));
        assertEquals("9876543210", store().getString("phone_no", ""));
        assertTrue(store().getString("profile_image", "").endsWith("/images/user_1.png"));
        assertEquals("MEM1001", store().getString("membership_no", ""));
        assertEquals("http://127.0.0.1:8765/about", store().getString("about_us", ""));
        assertEquals("12 Example Lane", store().getString("address", ""));

        LoginActivity again = open(LoginActivity.class);
        assertEquals("asha@example.com", ((EditText) again.findViewById(R.id.et_email)).getText().toString());
        // Only the email is remembered: the password is kept nowhere on the device.
        assertEquals("", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
        // Every value in the preferences file is scanned, so the password is shown to be absent
        // under any key, not just under a known one.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("pririmex_store", 0).getAll().containsValue("asha123"));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_Remember_me)).isChecked());
    }

    @Test
    public void loginRefusesWrongPasswordAndChecksFieldsBeforeSending() {
        // A wrong password gets the server's own message and leaves u_id empty, so nothing was
        // stored for the failed attempt.
        LoginActivity login = login("asha@example.com", "wrong12");
        assertEquals("Invalid email id or password", alertText());
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
        assertEquals("", store().getString("u_id", ""));

        // Sent, these would be refused by the server with its own message instead.
        String[][] refused = {
                {"asha.example.com", "asha123", login.getString(R.string.field_error_email_address)},
                {"asha@example.com", "a", login.getString(R.string.field_error_msg_valid_password)},
                {"asha@example.com", "abcdefghijklm", login.getString(R.string.field_error_msg_valid_password)}};
        for (String[] attempt : refused) {
            // Each attempt opens a new LoginActivity. The alert must be the string resource rather
            // than a server message, and nothing may be started.
            login(attempt[0], attempt[1]);
            assertEquals(attempt[2], alertText());
            assertNull(nextStarted());
        }
    }

    @Test
    public void forgotPasswordAnswersKnownEmailAndRefusesUnknown() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.tv_forgot_pwd).performClick();
        // The newest dialog is the forgot-password dialog because nothing else is shown between
        // the click and this line.
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(R.id.et_enter)).setText("nobody@example.com");
        forgot.findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals("This email id is not registered", alertText());
        // On an unknown email the dialog stays open for another try; on a known one it is
        // dismissed and a confirmation alert is shown instead.
        assertTrue(forgot.isShowing());

        ((EditText) forgot.findViewById(R.id.et_enter)).setText("ravi@example.com");
        forgot.findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals("A link to reset your password has been sent to ravi@example.com", alertText());
        assertFalse(forgot.isShowing());
    }

    @Test
    public void signUpRegistersAndOpensHome() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.tv_sign_up).performClick();
        assertEquals(RegistrationActivity.class.getName(), nextStarted());
        // Sign-up finishes the login screen rather than leaving it underneath the form.
        assertTrue(login.isFinishing());

        RegistrationActivity form = open(RegistrationActivity.class);
        type(form, R.id.et_name, "Neha Joshi");
        type(form, R.id.et_email, "neha@example.com");
        type(form, R.id.et_phone, "9000011111");
        type(form, R.id.et_password, "neha123");
        form.findViewById(R.id.btn_sign_up).performClick();
        settle();
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertTrue(form.isFinishing());
        String u_id = store().getString("u_id", "");
        // The new id must be non-empty and differ from both seeded accounts, showing that the
        // server assigned a fresh one.
        assertFalse(u_id.isEmpty() || u_id.equals("1") || u_id.equals("2"));
        assertEquals("Neha Joshi", store().getString("f_name", ""));

        // The server now knows the account.
        store().setString("u_id", "");
        login("neha@example.com", "neha123");
        assertEquals(HomeActivity.class.getName(), nextStarted());
        // Login returns the same id that sign-up stored, so both address one account.
        assertEquals(u_id, store().getString("u_id", ""));
    }

    @Test
    public void signUpRefusesRegisteredEmail() {
        RegistrationActivity form = open(RegistrationActivity.class);
        type(form, R.id.et_name, "Asha");
        type(form, R.id.et_email, "asha@example.com");
        type(form, R.id.et_phone, "9000011111");
        type(form, R.id.et_password, "asha999");
        form.findViewById(R.id.btn_sign_up).performClick();
        settle();
        assertEquals("This email id is already registered", alertText());
        assertNull(nextStarted());
        assertFalse(form.isFinishing());
        // A refused sign-up leaves no session stored.
        assertEquals("", store().getString("u_id", ""));
    }

    @Test
    public void googleSignInRegistersNewAccountAndOpensHome() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.iv_login_google).performClick();
        // The login screen starts sign-in for a result; the test answers with that screen's extras
        // instead of running it.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(107, asked.requestCode);
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("id", "g-501").putExtra("name", "Meera Shah").putExtra("email", "meera@example.com")
                .putExtra("photo_url", "http://127.0.0.1:8765/images/meera.png"));
        settle();
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertTrue(login.isFinishing());
        // The pattern matches exactly "", "1" or "2", so the account made from this sign-in has
        // neither an empty id nor a seeded user's id.
        assertFalse(store().getString("u_id", "").matches("|1|2"));
        assertEquals("Meera Shah", store().getString("f_name", ""));
        assertEquals("meera@example.com", store().getString("email_id", ""));
        assertEquals("http://127.0.0.1:8765/images/meera.png", store().getString("profile_image", ""));
    }

    @Test
    public void facebookSignInWithKnownEmailOpensThatAccount() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.iv_login_fb).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // This request code differs from the one asserted for the other sign-in, which lets the
        // result be told apart by its code.
        assertEquals(6402, asked.requestCode);
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("id", "fb-77").putExtra("first_name", "Asha").putExtra("last_name", "Verma")
                .putExtra("name", "Asha Verma").putExtra("email", "asha@example.com")
                .putExtra("picture", "https://graph.facebook.com/fb-77/picture?type=large"));
        settle();
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertTrue(login.isFinishing());
        // A sign-in whose email is already registered opens that account, user 1 with its
        // membership number, instead of creating a new one.
        assertEquals("1", store().getString("u_id", ""));
        assertEquals("MEM1001", store().getString("membership_no", ""));
    }

    @Test
    public void logoutAsksThenClearsSessionAndShowsLogin() {
        login("asha@example.com", "asha123");
        nextStarted();
        HomeActivity home = open(HomeActivity.class);

        drawerItem(home, R.id.nav_logout);
        assertEquals(home.getString(R.string.wnt_logout), alertText());
        // Cancel leaves the session, the home screen and the started activities untouched.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("1", store().getString("u_id", ""));
        assertNull(nextStarted());
        assertFalse(home.isFinishing());

        drawerItem(home, R.id.nav_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(home.isFinishing());
        // Confirmed logout blanks every session key; the key is passed as the assertion message so
        // a failure names the key that survived.
        for (String key : new String[]{"u_id", "f_name", "email_id", "phone_no", "profile_image", "about_us", "address"}) {
            assertEquals(key, "", store().getString(key, ""));
        }
    }

    @Test
    public void aboutUsLoadsTheUrlStoredAtLogin() {
        login("ravi@example.com", "ravi123");
        nextStarted();
        HomeActivity home = open(HomeActivity.class);
        drawerItem(home, R.id.nav_about_us);
        assertEquals(home.getString(R.string.about_us),
                ((TextView) home.findViewById(R.id.toolbar).findViewById(R.id.tv_title)).getText().toString());
        // The web view loads the about_us value that the login stored.
        assertEquals("http://127.0.0.1:8765/about", shadowOf((android.webkit.WebView) home.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
