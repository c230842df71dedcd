/*
 * Exercises the profile fragment reached from the Home drawer header: editing the details, taking
 * the photo from the gallery or the camera, the replies to permission prompts, and changing the
 * password. openProfile logs in through AccountTest's login screen, then clicks the header and
 * checks that the profile fragment has replaced the content. Saved values are read back through
 * store(), and uploaded photos are fetched again from the test server to confirm they arrived as
 * JPEG. answer replies to the screen's last permission request after draining queued starts, so
 * the caller then sees only what that reply launched. A screen asks for a permission only once, so
 * a test that needs a second prompt opens a new Home.
 */
package com.pririmex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pririmex.fragment.ProfileFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screen (drawer header): edit details and photo, change the password. Drawn with
 * native graphics, as the start runs the app.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {

    /** Logs Ravi in through the login screen and opens Home, then his profile from the drawer header. */
    private static HomeActivity openProfile() {
        AccountTest.login("ravi@example.com", "ravi123");
        // Login leaves a pending start of Home; reading it here keeps later start checks from
        // seeing it.
        nextStarted();
        HomeActivity home = open(HomeActivity.class);
        header(home).findViewById(R.id.nav_head).performClick();
        settle();
        // The header click must swap the content area to the profile fragment, or the other
        // helpers find no form.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.rel_fragment) instanceof ProfileFragment);
        return home;
    }

    private static View header(HomeActivity home) {
        // The drawer has a single header, at index 0.
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /**
     * Sets the text directly, without key events, so any text watchers see only the final value.
     */
    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    @Test
    public void editDetailsAndPickedPhotoAreSaved() throws Exception {
        HomeActivity home = openProfile();
        View profile = home.findViewById(R.id.rel_fragment);
        type(profile, R.id.et_name, "Ravi K Sharma");
        type(profile, R.id.et_email, "ravi.sharma@example.com");
        type(profile, R.id.et_phone, "9988776655");

        // A real 8 by 8 JPEG is written so the app has an image it can decode and upload.
        File picked = File.createTempFile("picked", ".jpg");
        picked.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // With the permission already granted no prompt appears, and the gallery choice starts its
        // pick straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.iv_profile).performClick();
        // Item 1 of the photo dialog is the gallery and item 0 is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // When permission was already held, the gallery opens as a plain pick; after a prompt is
        // answered it opens as a chooser, as the later test expects.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result carries the picked file's URI as its data.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        profile.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("Your profile has been updated", alertText());
        assertEquals("Ravi K Sharma", store().getString("f_name", ""));
        assertEquals("ravi.sharma@example.com", store().getString("email_id", ""));
        assertEquals("9988776655", store().getString("phone_no", ""));
        String image = store().getString("profile_image", "");
        // The stored image is a link into the test server's photos path, which shows the upload
        // succeeded.
        assertTrue(image, image.startsWith("http://127.0.0.1:8765/photos/"));
        // Fetching the link back confirms the server kept the photo and serves it as a JPEG.
        HttpURLConnection photo = (HttpURLConnection) new URL(image).openConnection();
        assertEquals(200, photo.getResponseCode());
        assertEquals("image/jpeg", photo.getContentType());

        ((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.drawer_layout))
                .openDrawer(android.support.v4.view.GravityCompat.START, false);
        settle();
        assertEquals("Ravi K Sharma", ((TextView) header(home).findViewById(R.id.tv_header_name)).getText().toString());
    }

    @Test
    public void cameraPhotoIsSaved() throws Exception {
        HomeActivity home = openProfile();
        View profile = home.findViewById(R.id.rel_fragment);
        // The camera path needs both camera and write permissions; granting both avoids a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.iv_profile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // the camera writes its photo to the output it was handed
        try (OutputStream out = home.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 64 by 48 JPEG is written into the place the app chose for the photo.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The camera result carries no data; the app must read the photo from the output it handed
        // out.
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());

        profile.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("Your profile has been updated", alertText());
        assertTrue(store().getString("profile_image", "").startsWith("http://127.0.0.1:8765/photos/"));
    }

    /** Answers the screen's permission prompt. Answered this way the prompt stays open, so a screen asks only once. */
    private static void answer(HomeActivity home, int... results) {
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The empty loop drains any starts already queued, so after the reply the caller's read
        // finds only what the reply launched.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
        }
        // The results are passed straight to the activity's handler, in the same order as the
        // requested permissions.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    @Test
    public void photoPermissionAnswersAndAnUnreadablePick() throws Exception {
        HomeActivity home = openProfile();
        View profile = home.findViewById(R.id.rel_fragment);
        profile.findViewById(R.id.iv_profile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The camera asks for two permissions; with the second one denied, nothing is started.
        answer(home, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        File picked = File.createTempFile("picked", ".jpg");
        picked.deleteOnExit();
        // A file with a picture's name but text inside, which no image decoder can read.
        Files.write(picked.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        // A fresh Home is opened because the first one has already asked once and would not prompt
        // again.
        home = open(HomeActivity.class);
        header(home).findViewById(R.id.nav_head).performClick();
        settle();
        profile = home.findViewById(R.id.rel_fragment);
        profile.findViewById(R.id.iv_profile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answer(home, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // After a granted prompt the gallery opens through a chooser rather than a plain pick.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        profile.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("Your profile has been updated", alertText());
        // An unreadable pick still lets the rest of the profile save, but no image link is stored.
        assertEquals("", store().getString("profile_image", ""));
    }

    @Test
    public void changePasswordNeedsTheCurrentOneAndTheNextLoginUsesTheNew() {
        HomeActivity home = openProfile();
        // The change password button lives in the profile fragment, inside Home's view tree.
        home.findViewById(R.id.btn_change_pwd).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        View form = change.getWindow().getDecorView();
        type(form, R.id.et_current_pwd, "guess99");
        type(form, R.id.et_new_password, "fresh456");
        type(form, R.id.et_confirm_password, "fresh456");
        change.findViewById(R.id.btn_submit).performClick();
        settle();
        // A wrong current password is refused by the server, and the dialog stays open for another
        // try.
        assertEquals("The current password is wrong", alertText());
        assertTrue(change.isShowing());

        type(form, R.id.et_current_pwd, "ravi123");
        change.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("Your password has been changed", alertText());
        // A successful change closes the dialog.
        assertFalse(change.isShowing());

        AccountTest.login("ravi@example.com", "ravi123");
        // The old password no longer works once it has been changed.
        assertEquals("Invalid email id or password", alertText());
        // Clearing the stored user id makes the check below prove that the new login stored it
        // again.
        store().setString("u_id", "");
        AccountTest.login("ravi@example.com", "fresh456");
        assertEquals(HomeActivity.class.getName(), nextStarted());
        // The new password logs in as the same user and stores the id "2".
        assertEquals("2", store().getString("u_id", ""));
    }
}
