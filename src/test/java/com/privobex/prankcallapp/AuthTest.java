/*
 * Drives the sign-in and language screens under Robolectric against the server AppTest starts.
 * Clicks go to real views. Screens started by the app are read back from the shadow application's
 * record. Network results are awaited by running the main looper.
 */
package com.privobex.prankcallapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.privobex.prankcallapp.activity.AuthActivity;
import com.privobex.prankcallapp.activity.HomeActivity;
import com.privobex.prankcallapp.activity.LanguagesActivity;
import com.privobex.prankcallapp.model.UserData;
import com.privobex.prankcallapp.utils.UserDataManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthTest extends AppTest {

    @Test
    public void guestOpensHomeOrReturnsToCaller() {
        AuthActivity auth = start(AuthActivity.class);
        auth.findViewById(R.id.guestLogin).performClick();
        // Consumes the recorded Home intent, so the later nextStarted() check sees only what the
        // second screen starts.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(auth.isFinishing());

        // With redirectBack, a guest sign-in only finishes the screen, which returns to whichever
        // screen opened it.
        AuthActivity back = start(AuthActivity.class, new Intent(app(), AuthActivity.class).putExtra("redirectBack", true));
        back.findViewById(R.id.guestLogin).performClick();
        assertNull(nextStarted());
        assertTrue(back.isFinishing());
    }

    @Test
    public void facebookSignInAfterConsentSavesSessionAndOpensHome() throws Exception {
        AuthActivity auth = start(AuthActivity.class);
        auth.findViewById(R.id.btn_facebook).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        View next = consent.findViewById(R.id.continue_button);
        // Continue stays disabled until the agree row is clicked.
        assertFalse(next.isEnabled());
        consent.findViewById(R.id.agree_layout).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        assertFalse(consent.isShowing());

        // Sign-in goes over the network, so the Home start is awaited rather than read at once.
        Intent home = awaitStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Requires CLEAR_TASK, so Back from Home cannot return to the sign-in screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(auth.isFinishing());
        UserDataManager user = app().getUserDataManager();
        // Checks the stored token against the server. Then checks that the locally saved user id
        // and credit count match that account.
        UserData me = app().getDefaultApi().validateUser(user.getToken(app())).execute().body();
        assertEquals("Frank", me.getName().getFirst());
        assertEquals(me.getUserId(), user.getUserId(app()));
        assertEquals(3, user.getCreditAmount(app()));
    }

    @Test
    public void refusedFacebookSignupShowsItsMessage() {
        AuthActivity auth = start(AuthActivity.class);
        // No Facebook token is stored, so calling the sign-up request directly makes the server
        // refuse it.
        auth.executeAPI(); // no Facebook token yet: the server refuses the sign-up
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Facebook login failed, please try again", ShadowToast.getTextOfLatestToast());
        // Checks that the progress dialog is closed on failure and that no token or new screen is
        // left behind.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(app().getUserDataManager().hasToken(app()));
        assertNull(nextStarted());
    }

    @Test
    public void languageChoiceIsSavedAndReturned() {
        LanguagesActivity screen = start(LanguagesActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview_home_feed);
        // Row 1 is bound only after the language list loads over the network.
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.language_item).performClick();
        UserDataManager user = app().getUserDataManager();
        assertEquals("5887904516a10000042fc4d7", user.getLanguageID(app()));
        // The flag URL is built from this test's server address, so it changes with the port.
        assertEquals(server.url() + "media/flag-es.png", user.getLanguageImageUrl(app()));
        assertEquals("¡Tienes que escuchar esta broma telefónica! ", user.getShareTextFeed(app()));
        assertEquals("¡Mira la broma que hice con una app de bromas telefónicas! ", user.getShareTextSuccess(app()));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
