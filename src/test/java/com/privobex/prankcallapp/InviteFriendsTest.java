/*
 * Checks the invite screen. It loads an invite link for each sharing channel, shows one in
 * link_editText, copies it, and hands channel-specific links to four messaging apps and a tweet
 * intent. Clicks go through tap, which idles the main looper so debounced buttons take the next
 * click, and nextStarted returns the intent each click launched. The retry test routes requests
 * through the ScreenTest relay and sets failing so that link requests for chosen channels get HTTP
 * 503.
 */
package com.privobex.prankcallapp;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.privobex.prankcallapp.activity.InviteFriendsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class InviteFriendsTest extends ScreenTest {
    /**
     * Every generated link starts with this prefix; share texts are cut at it to pull out the link
     * alone.
     */
    private static final String LINK = "https://short-link.example/";
    private InviteFriendsActivity screen;

    private String link() {
        return text(screen.getWindow().getDecorView(), R.id.link_editText);
    }

    private Intent click(int id) {
        tap(screen.findViewById(id));
        return nextStarted();
    }

    /**
     * Counts the recorded dialogs that are still on screen; zero means no progress or error dialog
     * remains.
     */
    private static long showingDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    @Test
    public void linksAreShownCopiedAndShared() {
        screen = start(InviteFriendsActivity.class);
        await(() -> link().startsWith(LINK) && showingDialogs() == 0);
        click(R.id.link_copy);
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The copied link and the four share links must all differ, five entries in the set, so
        // each channel gets a link of its own.
        Set<String> links = new HashSet<>();
        links.add(link());
        int[] buttons = {R.id.share_whatsapp, R.id.share_facebook_messenger, R.id.share_viber, R.id.share_telegram};
        String[] apps = {"com.whatsapp", "com.facebook.orca", "com.viber.voip", "org.telegram.messenger"};
        for (int i = 0; i < apps.length; i++) {
            Intent share = click(buttons[i]);
            assertEquals(apps[i], share.getPackage());
            String text = share.getStringExtra(Intent.EXTRA_TEXT);
            links.add(text.substring(text.indexOf(LINK)));
        }
        assertEquals(5, links.size());
        // The tweet button must launch a web intent for a tweet and show the not-found toast,
        // since no matching app is installed.
        assertTrue(click(R.id.share_twitter).getDataString().startsWith("https://twitter.com/intent/tweet"));
        assertEquals("Twitter app isn't found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLinksOfferRetryEachTime() throws Exception {
        relay();
        // Link requests whose body names the facebook channel fail, so loading shows the
        // connection alert and the facebook button launches nothing.
        failing = "\"channel\":\"facebook\"";
        screen = start(InviteFriendsActivity.class);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && showingDialogs() == 1);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().startsWith("Please check your internet connection"));
        assertNull(click(R.id.share_facebook));

        // On retry the copy channel's request fails instead, which must raise a new alert. With
        // failing cleared, the second retry succeeds and the link appears.
        failing = "\"channel\":\"copy\"";
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != alert && showingDialogs() == 1);
        failing = null;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> link().startsWith(LINK) && showingDialogs() == 0);
    }
}
