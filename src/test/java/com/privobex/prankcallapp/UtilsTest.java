/*
 * Exercises the shared helpers: how an error response becomes a toast, email checks, duration
 * text, phone number normalising, and country code lookup by region. It also covers what
 * UserDataManager returns before sign-in, while a session is held, and after it is cleared.
 */
package com.privobex.prankcallapp;

import com.privobex.prankcallapp.utils.UserDataManager;
import com.privobex.prankcallapp.utils.UserDataManagerImpl;
import com.privobex.prankcallapp.utils.Utilities;
import com.privobex.prankcallapp.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends AppTest {

    private static String errorShown(int code, String body) {
        // Builds an error response with the given status and a body with no media type, asserts it
        // counts as an error, and returns the toast it showed.
        assertTrue(Utils.checkForErrors(Response.error(code, ResponseBody.create(body, null)), app()));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checkForErrorsShowsTheServersError() {
        // A 503 with an HTML body gives the unavailable text, a JSON error field is shown word for
        // word, and JSON without one falls back to the generic text; a success response reports
        // false.
        assertEquals("Server is unavailable, please try again later", errorShown(503, "<html>down</html>"));
        assertEquals("Invalid promo code", errorShown(404, "{\"success\":false,\"error\":\"Invalid promo code\"}"));
        assertEquals("Something went wrong, please try again later", errorShown(500, "{\"success\":false}"));
        assertFalse(Utils.checkForErrors(Response.success("OK"), app()));
    }

    @Test
    public void utilitiesRules() {
        assertTrue(Utilities.isValidEmail("alice+news@example.co.uk"));
        assertFalse(Utilities.isValidEmail("alice@example"));
        assertFalse(Utilities.isValidEmail("alice example.com"));
        // 65 000 ms is 1 min 5 s, shown as 01:05; 3 725 000 ms is 1 h 2 min 5 s, where minutes are
        // padded to two digits but the hour is not.
        assertEquals("01:05", Utilities.getDuration(65_000));
        assertEquals("1:02:05", Utilities.getDuration(3_725_000));
        // The leading 0 gives way to 44; with code 1 the brackets, spaces and dash are stripped
        // and 1 is prefixed.
        assertEquals("447400123456", Utilities.parseContact("07400 123456", "44"));
        assertEquals("12015550123", Utilities.parseContact("(201) 555-0123", "1"));
        assertNull(Utilities.parseContact("020 7946 0018", "44"));
        assertNull(Utilities.parseContact("123", "44"));
        // The region lookup ignores case: gb and US both resolve.
        assertEquals(44, Utilities.findCountryCode("gb"));
        assertEquals(1, Utilities.findCountryCode("US"));
    }

    @Test
    public void sessionIsSavedAndClearedLanguageHasDefaults() {
        UserDataManager user = app().getUserDataManager();
        assertNull(user.getLanguageID(app()));
        assertEquals(UserDataManagerImpl.DEFAULT_LANG_IMAGE, user.getLanguageImageUrl(app()));
        assertEquals("You have to listen to this prank call - it's hilarious! ", user.getShareTextFeed(app()));
        assertFalse(user.hasToken(app()));
        user.saveToken(app(), "token-alice", "user-alice");
        user.setCreditAmount(app(), 10);
        assertTrue(user.hasToken(app()));
        assertEquals("token-alice", user.getToken(app()));
        // clearSession drops both token and user id and resets credit to 0.
        user.clearSession(app());
        assertFalse(user.hasToken(app()));
        assertNull(user.getUserId(app()));
        assertEquals(0, user.getCreditAmount(app()));
    }
}
