/*
 * Runs the app for viewing rather than checking it. It starts StubServer, registers the media
 * provider and points both REST URLs at the server. It then follows the launcher intent from
 * screen to screen, building and setting up each activity. Each screen is settled and drawn to
 * target/screens under its simple class name. Its clock is then run on five seconds so delayed
 * starts fire, and the next started activity becomes the next screen.
 */
package com.pririmex.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import datamodels.StaticDataModel;
import device.MediaProviderStandIn;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, where Robolectric is its host: starts the server stand-in,
 * registers the media provider stand-in, runs the manifest's launcher activity, lets each screen
 * run on, and for every screen reached prints its name and writes target/screens/NAME.png. Run
 * with `mvn test -Dtest=Start`.
 * An example run, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        StubServer.start();
        MediaProviderStandIn.register();
        // Both URL fields get the server's base, so whichever one the app reads reaches it.
        StaticDataModel.REST_BASE_URL = StaticDataModel.REST_BASE_URL_TEST = StubServer.BASE;
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File("target/screens");
        dir.mkdirs();

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The walk stops when a screen starts nothing, or after 10 screens, so screens that keep
        // starting each other cannot loop forever.
        for (int screen = 0; next != null && screen < 10; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("Screen: " + type.getName());
            settle();
            save(activity.getWindow().getDecorView(), new File(dir, type.getSimpleName() + ".png"));
            // The extra five seconds fire delayed posts, such as a splash timer, before the next
            // start is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            settle();
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    /** Lets the server's answers, which arrive on other threads, reach the main looper. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of 50 ms give off-thread answers about 1.5 s to post back before each
        // idle.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void save(View view, File file) throws Exception {
        // Width and height are at least 1 because Bitmap.createBitmap throws on zero sizes, as for
        // a view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
