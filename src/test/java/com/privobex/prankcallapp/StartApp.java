/*
 * Native graphics mode and the fixed 360x640 dp xhdpi configuration give each window a real size,
 * so the decor views can be drawn into bitmaps. The test follows every activity Splash starts,
 * rebuilding each from its own intent. It gives each activity two seconds of looper time before
 * the picture is taken, and always shuts the server down, even when a screen fails to build.
 */
package com.privobex.prankcallapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.privobex.prankcallapp.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the stand-in server, launches SplashActivity as a launcher does, runs the
 * main looper until the next screen opens and writes a PNG of each screen reached to target/screens/.
 * Run it with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port system property defaults to 0, which lets the server take a free port;
        // pranker.server is set before any activity is built so the app uses this server.
        StubServer server = StubServer.start(Integer.getInteger("port", 0));
        System.setProperty("pranker.server", server.url());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            snap(splash);
            Intent next = null;
            // At most 100 rounds of 100 ms, ten seconds of looper time, for Splash to start
            // something; if nothing starts, next stays null and only the splash image is written.
            for (int i = 0; i < 100 && next == null; i++) {
                run(100);
                next = shadowOf(splash).getNextStartedActivity();
            }
            // Each started intent is built with its own class and extras, as a real launch would;
            // the loop ends when no started intent is left.
            for (; next != null; next = shadowOf(splash).getNextStartedActivity()) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, next).setup().get();
                run(2000);
                snap(activity);
            }
        } finally {
            server.shutdown();
        }
    }

    /** Runs the main looper for the given time, letting the network answer in between. */
    private static void run(long millis) throws InterruptedException {
        // Each round sleeps 20 ms of real time so network threads can answer, then advances the
        // looper clock 100 ms; run(2000) is 20 rounds.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void snap(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Relies on setup() having laid out the decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // The file is named by the activity's simple class name, so a screen reached twice
        // overwrites its earlier image.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out);
    }
}
