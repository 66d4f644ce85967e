/*
 * Tests the prank card rows of a category list: playback with view counting, like and favorite
 * round trips, tag links, the send button's login and subscription gates, and rollback when the
 * server is unreachable. classics opens CategoriesActivity for a category of two pranks and keeps
 * the list in pranks. Later steps use it to find row 0 or 1 again, since rebinding can replace the
 * views first returned. Server state is read back through the app's own API client, by searching
 * for the radio prank or listing favorites, not only from what the card shows.
 */
package com.privobex.prankcallapp;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privobex.prankcallapp.activity.AuthActivity;
import com.privobex.prankcallapp.activity.CallCollectionActivity;
import com.privobex.prankcallapp.activity.CategoriesActivity;
import com.privobex.prankcallapp.activity.SendPrankActivity;
import com.privobex.prankcallapp.api.GetCallListBody;
import com.privobex.prankcallapp.model.PrankCall;
import com.privobex.prankcallapp.model.SendPrankerModel;
import com.privobex.prankcallapp.requestbody.GetByCategoryBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrankCardTest extends ScreenTest {
    /**
     * The list of the category screen most recently started by classics.
     */
    private RecyclerView pranks;

    /** The classics: the free radio prank (row 0) and the VIP admirer prank (row 1). */
    private View classics(int position) {
        CategoriesActivity screen = start(CategoriesActivity.class,
                new Intent(app(), CategoriesActivity.class).putExtra("MODEL", new SendPrankerModel("cat-classics")));
        pranks = screen.findViewById(R.id.recyclerview_home_feed);
        await(() -> count(pranks) == 2);
        return row(pranks, position);
    }

    private static PrankCall radio() throws Exception {
        // Searches for "radio" as the token-alice user with a page of 15 and takes the first hit,
        // to read the views, likes and liked flag the server holds.
        return app().getDefaultApi().searchPranks(new GetByCategoryBody(0, 15, "token-alice", "radio", null)).execute().body().get(0);
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void playingCountsAViewShowsProgressAndStops() throws Exception {
        // Gives the shadow media player a 60000 ms duration for the radio track, so it can be
        // prepared and played and the seek bar and timer can advance.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "media/track-radio-rick.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View card = classics(0);
        card.findViewById(R.id.audio_txtListen).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.Audio_seekbar_visualization_holder).getVisibility());
        await(() -> ((SeekBar) card.findViewById(R.id.audio_seekbar)).getProgress() > 0 && !text(card, R.id.seekbar_duration).equals("00:00"));
        // Starting playback must count exactly one view on the server.
        assertEquals(1, (int) radio().getViews());

        card.findViewById(R.id.audio_buttonStop).performClick();
        // Stopping rebinds the row, so it is fetched again before checking that the play button is
        // back and the progress area is gone.
        await(() -> row(pranks, 0).findViewById(R.id.play_btn_holder_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(pranks, 0).findViewById(R.id.Audio_seekbar_visualization_holder).getVisibility());
    }

    @Test
    public void likeAndFavoriteReachTheServer() throws Exception {
        signIn("token-alice", "user-alice");
        classics(0).findViewById(R.id.likes_icon).performClick();
        awaitToast("Liked");
        // The like shows "1 likes" and the server then reports the prank liked with one like.
        // Tapping the count text toggles it back to none.
        assertEquals("1 likes", text(row(pranks, 0), R.id.likesTextView));
        assertTrue(radio().getLiked());
        assertEquals(1, (int) radio().getLikes());
        row(pranks, 0).findViewById(R.id.likesTextView).performClick();
        awaitToast("Disliked");
        assertFalse(radio().getLiked());
        assertEquals(0, (int) radio().getLikes());

        // The heart button and the favorite text each toggle the favorite. favorites() joins the
        // ids of the first 15 favorites, so contains checks membership by substring.
        row(pranks, 0).findViewById(R.id.favourite_back_btn).performClick();
        awaitToast("Added to favorites");
        assertTrue(favorites().contains("prank-radio"));
        row(pranks, 0).findViewById(R.id.favorite_text).performClick();
        awaitToast("Removed from favorites");
        assertFalse(favorites().contains("prank-radio"));
    }

    private static String favorites() throws Exception {
        StringBuilder ids = new StringBuilder();
        for (PrankCall c : app().getDefaultApi().getMyFavorites(new GetCallListBody("token-alice", 0, 15)).execute().body()) ids.append(c.getId());
        return ids.toString();
    }

    @Test
    public void tagOpensItsPage() {
        TextView tags = classics(0).findViewById(R.id.audio_txtHashTopText);
        Spanned text = (Spanned) tags.getText();
        // The tag text holds the tag followed by two spaces. Its first ClickableSpan must open
        // CallCollectionActivity with the tag's id and name and tag_prank set.
        assertEquals("#funny  ", text.toString());
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tags);
        Intent page = nextStarted();
        assertEquals(CallCollectionActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("tag-funny", page.getStringExtra("tag_id"));
        assertEquals("funny", page.getStringExtra("tag_name"));
        assertTrue(page.getBooleanExtra("tag_prank", false));
    }

    @Test
    public void sendAsksToLogInThenOpensSendPrank() {
        // Signed out, the send arrow shows a LOG IN dialog whose positive button opens
        // AuthActivity with redirectBack set.
        classics(0).findViewById(R.id.audio_imgArrow).performClick();
        assertEquals("LOG IN", text(dialog().getWindow().getDecorView(), R.id.dialog_title));
        dialog().findViewById(R.id.dialog_positive_button).performClick();
        Intent auth = nextStarted();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(auth.getBooleanExtra("redirectBack", false));

        signIn("token-alice", "user-alice");
        // Once signed in, the same arrow opens SendPrankActivity for the radio prank directly.
        row(pranks, 0).findViewById(R.id.audio_imgArrow).performClick();
        Intent send = nextStarted();
        assertEquals(SendPrankActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("prank-radio", send.getStringExtra("prankId"));
    }

    @Test
    public void vipPrankNeedsASubscription() throws Exception {
        fetchRemoteConfig();
        signIn("token-alice", "user-alice");
        classics(1).findViewById(R.id.audio_imgArrow).performClick();
        // The VIP prank offers a subscription to a signed-in user without one; the dialog is
        // awaited until its bonus credits label is inflated.
        await(() -> dialog() != null && dialog().findViewById(R.id.bonus_credits_label) != null);
        assertEquals("SIGN UP FOR unavailable A MONTH", text(dialog().getWindow().getDecorView(), R.id.dialog_positive_button));
        assertEquals("+30 BONUS CREDITS", text(dialog().getWindow().getDecorView(), R.id.bonus_credits_label));
        assertEquals("every month, cancel anytime", text(dialog().getWindow().getDecorView(), R.id.bonus_credits_sublabel));
        // Accepting closes the dialog without starting a screen, and the server still reports the
        // account as not an active subscriber.
        dialog().findViewById(R.id.dialog_positive_button).performClick();
        await(() -> !dialog().isShowing());
        assertNull(nextStarted());
        assertFalse(app().getDefaultApi().validateUser("token-alice").execute().body().getActiveSubscriber());

        // After a receipt for vip_monthly is posted and accepted, the same arrow goes straight to
        // SendPrankActivity for the admirer prank.
        assertTrue(app().getDefaultApi().validateSubscription(receipt("vip_monthly")).execute().body().getSuccess());
        row(pranks, 1).findViewById(R.id.audio_imgArrow).performClick();
        Intent send = awaitStarted();
        assertEquals(SendPrankActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("prank-admirer", send.getStringExtra("prankId"));
    }

    @Test
    public void failedLikeAndFavoriteAreUndone() {
        signIn("token-alice", "user-alice");
        View card = classics(0);
        // The server is shut down after the list has loaded, so the like and favorite requests
        // fail. After each error toast the card must show 0 likes again and the plain favorites
        // drawable.
        server.shutdown();
        card.findViewById(R.id.likes_icon).performClick();
        awaitToast("Can't like, please check your connection and try again later");
        assertEquals("0 likes", text(row(pranks, 0), R.id.likesTextView));
        row(pranks, 0).findViewById(R.id.favourite_back_btn).performClick();
        awaitToast("Can't add to favorites, please check your connection and try again later");
        ImageView favorite = row(pranks, 0).findViewById(R.id.favourite_back_btn);
        assertEquals(R.drawable.btn_favorites, shadowOf(favorite.getDrawable()).getCreatedFromResId());
    }
}
