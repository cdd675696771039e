/*
 * Starts Backend, grants the permissions and builds Splash. It then follows the Intent that Splash
 * starts to build the activity it names. Next it takes each service the app has queued, creating
 * and starting them in turn, and only then captures the second screen. Backend is stopped in the
 * finally block even when a step throws, so a failed run does not leave it running.
 */
package com.dralara.mtoag.laddu_rider;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=AppStart), not a test: runs the launcher with the
 * backend stand-in up, doing only the host's part (the user's permission grants, starting the
 * services the app asks for), and saves a PNG of each screen reached under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Numbers the captures in the order they are reached, so the first file is 1-Splash.png and
     * the next begins with 2-.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Backend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
            save(splash);
            // The Intent that Splash started next. Its component names the class built below, and
            // the Intent is passed on so its extras reach the new activity.
            Intent next = Wait.startedBy(splash);
            System.out.println("Maps keys loaded: " + Splash.stringArrayList);
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            Intent started;
            // Each call removes one queued Intent, and null ends the loop; Intents without a
            // component are skipped because no class can be built from them.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getComponent() == null) {
                    continue;
                }
                Robolectric.buildService(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Service.class), started).create().startCommand(0, 1);
                System.out.println("Service started: " + started.getComponent().getShortClassName());
            }
            save(screen);
        } finally {
            Backend.stop();
        }
    }

    private void save(Activity activity) throws IOException {
        // Runs pending main-looper work first, so layout and posted updates are in place before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view; createBitmap throws for a zero width
        // or height, so save must come after setup.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", ++screens + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
