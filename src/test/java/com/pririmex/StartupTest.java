/*
 * Starts the app's entry screens with and without a stored session and checks which screen each
 * leads to. The splash's delayed start is reached by advancing the main looper's clock, while the
 * slides' skip button starts its screen at once and finishes the slides. signIn() from the base
 * class is what switches the route from Login to Home.
 */
package com.pririmex;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.pririmex.utils.Constants;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher splash and the intro slides route to Login or Home by the stored session. */
public class StartupTest extends AppTestBase {

    @Test
    public void splashWithoutSessionRegistersAndOpensLogin() {
        open(SplashActivity.class);
        // Even without a session the splash stores a gcm_id and fills the two service lists to
        // equal, non-empty sizes.
        assertFalse(store().getString("gcm_id", "").isEmpty());
        assertEquals(Constants.list_services.size(), Constants.list_services_name.size());
        assertFalse(Constants.list_services.isEmpty());
        // Advancing the clock by four seconds runs the splash's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        LoginActivity login = open(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.btn_login));
    }

    @Test
    public void splashWithSessionOpensHome() {
        signIn("1", "Ravi", "ravi@example.com", "9876543210");
        open(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertNotNull(open(HomeActivity.class).findViewById(R.id.recycler_home));
    }

    @Test
    public void introSlidesSkipByStoredSession() {
        SplashSlideActivity slides = open(SplashSlideActivity.class);
        ViewPager pager = (ViewPager) slides.findViewById(R.id.pager);
        // The pager holds four slides; skip finishes the slides and starts Login.
        assertEquals(4, pager.getAdapter().getCount());
        slides.findViewById(R.id.tv_skip).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(slides.isFinishing());

        // After signIn() the same skip starts Home instead.
        signIn("1", "Ravi", "ravi@example.com", "9876543210");
        slides = open(SplashSlideActivity.class);
        slides.findViewById(R.id.tv_skip).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted());
    }
}
