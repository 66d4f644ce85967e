/*
 * Tests where SplashActivity sends the user at start. With a valid session it refreshes credit,
 * binds the push token on the server and opens home. A token the server rejects clears the
 * session, while an unreachable server leaves it in place. Deep links, referral short links and
 * push notifications each open their screen, and route() starts Splash and collects every intent
 * it launched. account() reads the server's user records through reflection to check what the app
 * sent. introSeen() sets the preference flag whose absence sends a start to the intro.
 */
package com.privobex.prankcallapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.privobex.prankcallapp.activity.AppIntroActivity;
import com.privobex.prankcallapp.activity.SplashActivity;
import com.privobex.prankcallapp.model.SendPrankerModel;
import com.privobex.prankcallapp.services.MyFirebaseMessagingService;
import com.privobex.prankcallapp.utils.UserDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /** The stand-in server's record of an account (read through its fields). */
    @SuppressWarnings("unchecked")
    static JsonObject account(StubServer server, String email) {
        // Reflects into the server's backend and its private users list while holding the
        // backend's monitor, so the read does not interleave with code synchronized on that
        // object. It returns a deep copy, so later server changes leave the result unchanged, or
        // null when no account has that email. Reflection failures become AssertionError so the
        // test fails rather than errors.
        try {
            Object backend = backend(server);
            Field users = backend.getClass().getDeclaredField("users");
            users.setAccessible(true);
            synchronized (backend) {
                for (JsonObject u : (List<JsonObject>) users.get(backend)) {
                    if (email.equals(u.get("email").getAsString())) return u.deepCopy();
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static void introSeen() {
        // commit() writes synchronously, so the flag is stored before Splash reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(app().getString(R.string.pref_previously_started), true).commit();
    }

    /** Starts Splash with the intent; the screens it opened, in start order. */
    private static List<Intent> route(Intent intent) {
        // Waits for the first start, then drains the queue; nextStarted yields the most recent
        // intent first, so each is inserted at the front to restore start order.
        start(SplashActivity.class, intent);
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        List<Intent> opened = new ArrayList<>();
        for (Intent i = nextStarted(); i != null; i = nextStarted()) opened.add(0, i);
        return opened;
    }

    private static String screen(Intent i) {
        // Strips the activity package so assertions name just the class, such as HomeActivity.
        return i.getComponent().getClassName().replace("com.privobex.prankcallapp.activity.", "");
    }

    @Test
    public void startWithTokenRefreshesCreditBindsPushTokenAndOpensHome() {
        introSeen();
        signIn("token-alice", "user-alice");
        String[] push = new String[1];
        // The one-element array carries the token out of the lambda, which can only capture
        // effectively final variables.
        await(() -> (push[0] = MyFirebaseMessagingService.getPushToken(app())) != null);
        List<Intent> opened = route(launcher());
        assertEquals(1, opened.size());
        assertEquals("HomeActivity", screen(opened.get(0)));
        // Credit refresh and token binding finish after HomeActivity opens, so both are awaited:
        // alice's server credit of 10 reaches the app, and her record gains a pushTokens array
        // holding this device's token.
        await(() -> app().getUserDataManager().getCreditAmount(app()) == 10);
        await(() -> account(server, "alice@example.com").has("pushTokens"));
        assertTrue(account(server, "alice@example.com").getAsJsonArray("pushTokens").contains(new JsonPrimitive(push[0])));
    }

    @Test
    public void unknownTokenClearsSession_anOfflineStartKeepsIt() throws Exception {
        UserDataManager user = app().getUserDataManager();
        // The server rejects token-revoked, and Splash then drops the token and user id and resets
        // the credit of 4 to 0.
        signIn("token-revoked", "user-gone");
        user.setCreditAmount(app(), 4);
        start(SplashActivity.class, launcher());
        await(() -> !user.hasToken(app()));
        assertNull(user.getUserId(app()));
        assertEquals(0, user.getCreditAmount(app()));

        signIn("token-alice", "user-alice");
        // With the server down the request cannot connect; a failed connection, unlike a
        // rejection, must leave alice signed in.
        server.shutdown();
        start(SplashActivity.class, launcher());
        // Twenty rounds of 50 ms sleep plus idling give the failure callback time to run before
        // the assertion.
        for (int i = 0; i < 20; i++) { // the refused connection's answer comes at once
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("user-alice", user.getUserId(app()));
    }

    @Test
    public void deepLinksOpenTheirScreens() {
        introSeen();
        // Each row holds the path, the expected final screen, the extra to read and its expected
        // value as text; a null extra name means no extra is checked.
        String[][] links = {
                {"credits", "CreditsActivity", null, null},
                {"categories/cat-delivery", "CategoriesActivity", "MODEL", "cat-delivery"},
                {"categories", "HomeActivity", "selectTab", "1"},
                {"profile", "HomeActivity", "selectTab", "2"},
                {"pager/page-week", "CallCollectionActivity", "pageId", "page-week"},
                {"successfulCalls", "CallCollectionActivity", "successful", "true"},
                {"unsuccessfulCalls", "CallCollectionActivity", "successful", "false"},
                {"pranks/prank-radio", "SendPrankActivity", "prankId", "prank-radio"}};
        // Every path is tried with the custom scheme and with the https short-link host, so both
        // forms must route alike.
        for (String base : new String[]{"ownage://", "https://short-link.example/"}) {
            for (String[] link : links) {
                String name = base + link[0];
                List<Intent> opened = route(new Intent(Intent.ACTION_VIEW, Uri.parse(name)));
                Intent target = opened.get(opened.size() - 1);
                assertEquals(name, link[1], screen(target));
                // Home-tab links open HomeActivity alone; every other link opens HomeActivity
                // first and the target over it, two intents in all.
                assertEquals(name, link[1].equals("HomeActivity") ? 1 : 2, opened.size());
                assertEquals(name, "HomeActivity", screen(opened.get(0)));
                Object extra = link[2] == null ? null : target.getExtras().get(link[2]);
                // The categories screen receives a SendPrankerModel compared by its id; other
                // extras go through String.valueOf, so selectTab 1 and successful true match as
                // text.
                if (extra instanceof SendPrankerModel) extra = ((SendPrankerModel) extra).get_id();
                assertEquals(name, link[3], extra == null ? null : String.valueOf(extra));
            }
        }
    }

    @Test
    public void referralLinkKeepsTheInvitersId() {
        introSeen();
        String[] url = new String[1];
        // The Branch SDK builds a short link whose metadata carries the inviter's userId; its
        // callback fills url[0], awaited below.
        new BranchUniversalObject().setTitle("Join me").addContentMetadata("userId", "user-alice")
                .generateShortUrl(app(), new LinkProperties().setChannel("sms").setFeature("invite"), (u, error) -> url[0] = u);
        await(() -> url[0] != null);
        route(new Intent(Intent.ACTION_VIEW, Uri.parse(url[0])));
        // Opening that link through Splash stores user-alice as the referrer.
        await(() -> "user-alice".equals(app().getUserDataManager().getReferrar(app())));
    }

    /** The notification shown, checked by title; the intent it opens. */
    private static Intent notified(String title) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Checks the title and that tapping opens SplashActivity, then returns the saved intent so
        // route() can replay the tap.
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("SplashActivity", screen(open));
        return open;
    }

    @Test
    public void pushMessageOpensItsPrankOrTab() {
        introSeen();
        signIn("token-alice", "user-alice");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A message with a prankId and a notification title and body; tapping it opens
        // HomeActivity and then SendPrankActivity for that prank.
        service.onMessageReceived(new RemoteMessage(Map.of("prankId", "prank-radio"), "New prank", "Try it now"));
        List<Intent> opened = route(notified("New prank"));
        assertEquals(2, opened.size());
        assertEquals("SendPrankActivity", screen(opened.get(1)));
        assertEquals("prank-radio", opened.get(1).getStringExtra("prankId"));

        // A data-only message: the title comes from the data map, and selectTab "2", sent as a
        // string, arrives at HomeActivity as the int extra 2.
        service.onMessageReceived(new RemoteMessage(Map.of("selectTab", "2", "title", "Your calls"), null, null));
        opened = route(notified("Your calls"));
        assertEquals(1, opened.size());
        assertEquals("HomeActivity", screen(opened.get(0)));
        assertEquals(2, opened.get(0).getIntExtra("selectTab", 0));
    }

    @Test
    public void introPagesFinishAndShowOnlyOnFirstStart() {
        // The intro has three pages: two Next clicks reach page 2, where the button reads DONE and
        // a third click finishes; Skip finishes at once.
        AppIntroActivity intro = start(AppIntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        TextView next = intro.findViewById(R.id.intro_next);
        assertEquals(3, pager.getAdapter().getCount());
        next.performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("DONE", next.getText().toString());
        next.performClick();
        assertTrue(intro.isFinishing());
        AppIntroActivity skipped = start(AppIntroActivity.class);
        skipped.findViewById(R.id.intro_skip).performClick();
        assertTrue(skipped.isFinishing());

        // The first launch goes through the intro; the second must open AuthActivity alone.
        route(launcher());
        List<Intent> second = route(launcher());
        assertEquals(1, second.size());
        assertEquals("AuthActivity", screen(second.get(0)));
    }
}
