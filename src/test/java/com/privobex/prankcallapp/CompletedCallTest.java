/*
 * Exercises the screen shown after a call: playing and stopping the recording, retrying a
 * recording that is not ready, reporting a missing one, the share buttons, the hall-of-fame
 * hand-off, the issue report and the Done button. recordPlayers registers a listener so every
 * MediaPlayer created lands in players. That lets tests inspect the first player and count
 * retries. shareUrl and audioUrl are derived from the server URL for the seeded call, and open()
 * passes either that audio URL or null.
 */
package com.privobex.prankcallapp;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import com.privobex.prankcallapp.activity.CompletedCallActivity;
import com.privobex.prankcallapp.activity.HallOfFameActivity;
import com.privobex.prankcallapp.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.privobex.prankcallapp.SendPrankTest.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompletedCallTest extends AppTest {
    /**
     * Joined with a space to the share URL, this forms the text expected for SMS, clipboard and
     * the general share. Twitter and Facebook receive only the URL.
     */
    private static final String PREFIX = "Check out this prank call I just pulled off using the Ownage Pranks App! Can you recognize who I called?";
    private final List<MediaPlayer> players = new ArrayList<>();
    private String shareUrl, audioUrl;

    @Before
    public void recordPlayers() {
        // Registered before any screen opens, so players.get(0) is the screen's first player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        shareUrl = server.url() + "share/call-seed-1";
        audioUrl = server.url() + "media/call-call-seed-1.wav";
        signIn("token-alice", "user-alice");
    }

    private CompletedCallActivity open(String audio) {
        return start(CompletedCallActivity.class, new Intent(app(), CompletedCallActivity.class).putExtra("shareUrl", shareUrl)
                .putExtra("audioUrl", audio).putExtra("CALL_ID", "call-seed-1").putExtra("PrankTitle", "Pizza Order Gone Wrong"));
    }

    /**
     * Compares icons by the resource id their drawable was created from.
     */
    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A click, then the main looper runs (ButterKnife takes one click per frame). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsAndStopsTheRecording() {
        // A 5000 ms recording is registered for the audio URL so the player can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(5000, 0));
        CompletedCallActivity a = open(audioUrl);
        // One idle pass lets the player be set up before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.imgPlayStop).performClick();
        assertTrue(players.get(0).isPlaying());
        assertEquals(R.drawable.stop, image(a, R.id.imgPlayStop));
        a.findViewById(R.id.imgPlayStop).performClick();
        assertFalse(players.get(0).isPlaying());
        assertEquals(R.drawable.play_big, image(a, R.id.imgPlayStop));
    }

    @Test
    public void recordingNotReadyIsRetriedAndAMissingOneIsReported() {
        // Every attempt to load this URL throws. After 20 seconds of looper time, seven players
        // exist: the first attempt and six retries.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audioUrl), new IOException("not ready"));
        open(audioUrl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(7, players.size());

        // With media info provided for any source, a screen opened with no audio URL shows the
        // "not available" toast when play is tapped.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        open(null).findViewById(R.id.imgPlayStop).performClick();
        assertEquals("Played Url not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneSharesHallOfFameAndReport() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(5000, 0));
        CompletedCallActivity a = open(audioUrl);
        String shared = PREFIX + " " + shareUrl;

        click(a, R.id.share_twitter);
        // Twitter gets only the URL-encoded share URL in its tweet text, without the prefix.
        assertEquals("https://twitter.com/intent/tweet?text=" + java.net.URLEncoder.encode(shareUrl, "UTF-8"), nextStarted().getDataString());
        click(a, R.id.share_sms);
        assertEquals(shared, nextStarted().getStringExtra("sms_body"));
        click(a, R.id.link_copy);
        assertEquals(shared, app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
        click(a, R.id.share_extra);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(shared, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        click(a, R.id.share_facebook);
        chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(shareUrl, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        click(a, R.id.send_hall_of_fame_button);
        // The hall of fame is started for a result with request code 10 and the screen name
        // "Completed Call". A "submit" result is then delivered back.
        ShadowActivity.IntentForResult hallOfFame = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(HallOfFameActivity.class.getName(), hallOfFame.intent.getComponent().getClassName());
        assertEquals(10, hallOfFame.requestCode);
        assertEquals("call-seed-1", hallOfFame.intent.getStringExtra("CALL_ID"));
        assertEquals("Completed Call", hallOfFame.intent.getStringExtra("screen"));
        shadowOf(a).receiveResult(hallOfFame.intent, Activity.RESULT_OK, new Intent().putExtra("result", "submit"));

        // The purchase makes alice a buyer, so the issue button leads to the report dialog.
        CallTest.purchase("token-alice");
        click(a, R.id.issueButton);
        await(() -> dialogView(R.id.issue_3_layout) != null);
        dialogView(R.id.issue_3_layout).performClick();
        dialogView(R.id.dialog_positive_button).performClick();
        await(() -> "Thank you! All reports are manually reviewed".equals(ShadowToast.getTextOfLatestToast()));

        // Done must go home with NEW_TASK and CLEAR_TASK and finish this screen.
        click(a, R.id.layoutDoneButton);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(a.isFinishing());
    }
}
