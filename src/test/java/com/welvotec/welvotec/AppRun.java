/*
 * A single Robolectric test that builds LaunchActivity and lets its timers run. It then follows at
 * most two started activities and saves a PNG of the window after each step. Files are named by
 * step number and screen class.
 */
package com.welvotec.welvotec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welvotec.stub.backend.BackendServer;
import com.welvotec.welvotec.ui.activity.LaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as the host does it: the backend stand-in runs, LaunchActivity is launched and
 * the app is followed to the screen it shows; each screen is written to target/screens/.
 * Run with: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    /**
     * JUnit creates a fresh test instance per test method, so each run gets its own server,
     * started before the test and stopped after it.
     */
    private final BackendServer server = new BackendServer();

    @Before
    public void startServer() {
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // the launch screen's world map lights its tiles from timers on other threads
        for (int i = 0; i < 40; i++) {
            // Forty rounds of 20 ms give about 0.8 s of real time for those threads, idling after
            // each round so their posts run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screenshot(activity, "1-launch");
        // LaunchActivity opens the next screen after its 2 s timer
        Thread.sleep(1400);
        // The real sleep lets background work progress, while idleFor advances the looper's clock
        // by 2200 ms, past the 2 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        for (int step = 2; step <= 3; step++) {
            // Takes the next queued start, if any; null ends the walk, so there may be fewer than
            // two further screenshots.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(activity, step + "-" + activity.getClass().getSimpleName());
        }
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a window not yet laid out still
        // yields a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
