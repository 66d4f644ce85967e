package com.privobex.prankcallapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privobex.prankcallapp.api.GetCallListBody;
import com.privobex.prankcallapp.model.PrankCall;
import com.privobex.prankcallapp.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh stand-in server per test, pointed at by the app's setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // a test that ends right after a ButterKnife click leaves its debouncer shut: the message that reopens it dies with the looper
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        server = StubServer.start(0);
        System.setProperty("pranker.server", server.url());
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    /** The stand-in server's state; every request it serves holds this object's lock. */
    protected static Object backend(StubServer server) throws ReflectiveOperationException {
        Field f = StubServer.class.getDeclaredField("backend");
        f.setAccessible(true);
        return f.get(server);
    }

    protected static PrankerApplication app() {
        return (PrankerApplication) RuntimeEnvironment.getApplication();
    }

    /** Signs in as a seed user by storing its token, as the sign-in screens do. */
    protected static void signIn(String token, String userId) {
        app().getUserDataManager().saveToken(app(), token, userId);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** Runs the main looper (and its clock, by steps of 100 ms) until the condition holds; the network answers on its own threads. */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        fail("condition not met in time");
    }

    /** The next activity that the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The names of the screens that the app started so far (most recent first), taken off the record. */
    protected static List<String> startedScreens() {
        List<String> names = new ArrayList<>();
        for (Intent i = nextStarted(); i != null; i = nextStarted()) names.add(i.getComponent().getClassName());
        return names;
    }

    /** Runs the app's Remote Config start again (the app started before this test's server ran) and waits for the values. */
    protected static void fetchRemoteConfig() {
        Utils.initRemoteConfig(app());
        await(() -> !FirebaseRemoteConfig.getInstance().getString("subscription_alias").isEmpty());
    }

    /** Alice's calls as the server lists them, newest first: the completed ones, or the others. */
    protected static List<PrankCall> myCalls(boolean successful) {
        try {
            return app().getDefaultApi().geyMyCalls(new GetCallListBody("token-alice", 0, 50, successful)).execute().body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Waits until the app starts the given screen (it may start others first) and returns its intent. */
    protected static Intent awaitScreen(Class<?> screen) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until the app starts an activity and returns its intent. */
    protected static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }
}
