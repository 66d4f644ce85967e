/*
 * Exercises CallCollectionActivity in each mode its extras select: favourites with no extras, a
 * curated page by pageId, a tag page by tag_id and tag_name, and successful or unsuccessful calls.
 * page() builds the intent from key/value pairs. open() starts it, keeps the screen and list in
 * fields and waits for a row count. Row 0 is always a header carrying collection_title, so the
 * counts include it and cards start at row 1. The tests check titles, sharing, deep links, paging,
 * the row menu's submit, delete and report actions, the coin button, and that failed loads hide
 * the progress dialog.
 */
package com.privobex.prankcallapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.privobex.prankcallapp.activity.CallCollectionActivity;
import com.privobex.prankcallapp.activity.CreditsActivity;
import com.privobex.prankcallapp.activity.HallOfFameActivity;
import com.privobex.prankcallapp.activity.SendPrankActivity;
import com.privobex.prankcallapp.activity.SplashActivity;
import com.privobex.prankcallapp.model.PrankCall;
import com.privobex.prankcallapp.requestbody.CallRequestBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CollectionTest extends ScreenTest {
    private CallCollectionActivity screen;
    private RecyclerView list;

    /**
     * Arguments come in key, value pairs. For example, page("tag_id", "tag-funny", "tag_name",
     * "funny") adds two extras; an odd count reads past the array's end and throws.
     */
    private static Intent page(String... extras) {
        Intent intent = new Intent(app(), CallCollectionActivity.class);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /**
     * Each call replaces screen and list, so later row lookups always refer to the most recently
     * opened screen.
     */
    private void open(Intent intent, int rows) {
        screen = start(CallCollectionActivity.class, intent);
        list = screen.findViewById(R.id.recyclerView);
        await(() -> count(list) == rows);
    }

    @Test
    public void favoritesSliderAndTagPagesShowTheirCards() throws Exception {
        signIn("token-alice", "user-alice");
        // Favouriting one prank gives the favourites page a header plus one card, two rows in all.
        app().getDefaultApi().favoriteCall(new CallRequestBody("prank-radio", "token-alice", true)).execute();
        open(page(), 2);
        assertEquals("My favorites", text(row(list, 0), R.id.collection_title));
        assertEquals("Radio Contest Winner", text(row(list, 1), R.id.audio_txtTitle));

        open(page("pageId", "page-week"), 4);
        assertEquals("Pranks of the week", text(row(list, 0), R.id.collection_title));
        assertEquals("Secret Admirer", text(row(list, 3), R.id.audio_txtTitle));
        row(list, 3).findViewById(R.id.audio_imgMenu).performClick();
        // The share text of the fourth row must end in this prank link. Opening the same link
        // through the splash screen must then reach SendPrankActivity with the prank's id.
        String link = "https://short-link.example/pranks/prank-admirer";
        assertTrue(((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals("prank-admirer", awaitScreen(SendPrankActivity.class).getStringExtra("prankId"));

        open(page("tag_id", "tag-funny", "tag_name", "funny"), 2);
        assertEquals("Calls tagged #funny", text(row(list, 0), R.id.collection_title));
        row(list, 1).findViewById(R.id.audio_imgMenu).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // A tagged call shares the server's share URL for its call id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "share/call-seed-1"));
    }

    @Test
    public void listsPageInAndTheRowMenuSubmitsAndDeletes() throws Exception {
        // Sixteen placed calls plus a seeded one make 17, all favourited. Each mode first shows a
        // header and 15 calls, 16 rows in all. pageIn loads the rest, giving a header and 17
        // calls, 18 rows.
        placeCalls(16);
        signIn("token-alice", "user-alice");
        for (PrankCall call : myCalls(true)) app().getDefaultApi().favoriteCall(new CallRequestBody(call.getId(), "token-alice", true)).execute();
        for (Intent page : new Intent[]{page(), page("tag_id", "tag-funny"), page().putExtra("successful", true)}) {
            open(page, 16);
            pageIn(list);
            assertEquals(18, count(list));
        }

        PrankCall first = myCalls(true).get(0);
        // Row 1 holds the newest call. Submitting it must open the hall of fame with that call's
        // id, audio, title and image.
        row(list, 1).findViewById(R.id.audio_imgMenu).performClick();
        tap(screen.findViewById(R.id.bottom_menu_submit));
        Intent hall = nextStarted();
        assertEquals(HallOfFameActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals(first.getId(), hall.getStringExtra("CALL_ID"));
        assertEquals(first.getFileUrl(), hall.getStringExtra("audioUrl"));
        assertEquals("Radio Contest Winner", hall.getStringExtra("PrankTitle"));
        assertEquals(first.getImage(), hall.getStringExtra("backgroundImage"));

        row(list, 1).findViewById(R.id.audio_imgMenu).performClick();
        // Deleting takes the list from 18 to 17 rows and the server list from 17 to 16 calls, with
        // the deleted id gone.
        tap(screen.findViewById(R.id.bottom_menu_delete));
        await(() -> count(list) == 17);
        assertEquals(16, myCalls(true).size());
        assertFalse(myCalls(true).stream().anyMatch(c -> c.getId().equals(first.getId())));
    }

    @Test
    public void unsuccessfulRowReportsAnIssue() throws Exception {
        signIn("token-alice", "user-alice");
        // A credit purchase makes alice a buyer before the unsuccessful list opens, so the menu
        // can offer the issue report.
        app().getDefaultApi().addCredit(receipt("credits_5")).execute();
        // Unsuccessful calls show the menu but hide delete. Issue 3 is then reported through the
        // dialog.
        open(page().putExtra("successful", false), 2);
        assertEquals("Lost Package", text(row(list, 1), R.id.audio_txtTitle));
        View menu = row(list, 1).findViewById(R.id.audio_imgMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_menu_delete).getVisibility());
        tap(screen.findViewById(R.id.bottom_menu_issues));
        await(() -> dialog() != null && dialog().findViewById(R.id.issue_3_layout) != null);
        dialog().findViewById(R.id.issue_3_layout).performClick();
        dialog().findViewById(R.id.dialog_positive_button).performClick();
        await(() -> "Thank you! All reports are manually reviewed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void coinOpensCreditsOrAsksToSignIn() {
        // Without a sign-in, the coin button shows the LOG IN dialog. After signing in, the same
        // screen opens credits.
        screen = start(CallCollectionActivity.class, page());
        tap(screen.findViewById(R.id.layoutPlus));
        assertEquals("LOG IN", text(dialog().getWindow().getDecorView(), R.id.dialog_title));

        signIn("token-alice", "user-alice");
        tap(screen.findViewById(R.id.layoutPlus));
        assertEquals(CreditsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void httpErrorsHideTheProgress() {
        // Every mode, including an empty tag id and an unknown page id, is started with this
        // sign-in. Each must end with its progress dialog no longer showing.
        signIn("token-nobody", "user-nobody");
        for (Intent page : new Intent[]{page(), page().putExtra("successful", true), page("tag_id", ""), page("pageId", "page-none")}) {
            start(CallCollectionActivity.class, page);
            await(() -> !dialog().isShowing());
        }
    }
}
