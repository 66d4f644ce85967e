/*
 * Drives the live call screen against the server through whole calls: ringing, answered and
 * completed; a refusal for lack of credit followed by Try again; calls that time out; the speaker
 * toggle and "listen later"; and the end-call dialog, which differs for buyers and non-buyers.
 * intent() builds the same call for every test, with only the user token varying. slowCalls sets a
 * per-step delay as a system property, and normalCalls clears it after each test. purchase()
 * records a store receipt for a user, and the end-call and report paths depend on that.
 */
package com.privobex.prankcallapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.privobex.prankcallapp.activity.CallActivity;
import com.privobex.prankcallapp.activity.CompletedCallActivity;
import com.privobex.prankcallapp.activity.CreditsActivity;
import com.privobex.prankcallapp.activity.HomeActivity;
import com.privobex.prankcallapp.requestbody.GetCallStatusBody;
import com.privobex.prankcallapp.requestbody.MakeCallBody;
import com.privobex.prankcallapp.requestbody.PromoCodeBody;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.privobex.prankcallapp.SendPrankTest.dialogView;
import static com.privobex.prankcallapp.SendPrankTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallTest extends AppTest {

    /**
     * Every extra is fixed and only the token inside the call body changes, so all users place the
     * same prank to the same number with the same voice and a cost of 1.
     */
    private static Intent intent(String token) {
        return new Intent(app(), CallActivity.class)
                .putExtra("makeCallBody", new MakeCallBody(token, "prank-pizza", "12015550123", "1", "212", false, true, "voice-pizza-maria"))
                .putExtra("liveCall", true).putExtra("PhoneNumber", "+12015550123").putExtra("ActualPhoneNumber", "2015550123")
                .putExtra("CharacterName", "Maria").putExtra("PrankTitle", "Pizza Order Gone Wrong").putExtra("prankName", "Pizza Order Gone Wrong")
                .putExtra("voice", "Maria").putExtra("cost", 1).putExtra("saved", true).putExtra("backgroundImage", "bg.png");
    }

    /** The stand-in calling server takes 2 s a step, so that the test can act during a call. */
    private static void slowCalls() {
        System.setProperty("stubserver.callStepMs", "2000");
    }

    @After
    public void normalCalls() {
        // Clearing after every test stops a slow step from carrying into the next one, including
        // the 1000 ms the speaker test sets directly.
        System.clearProperty("stubserver.callStepMs");
    }

    private static CallActivity call(String token) {
        return start(CallActivity.class, intent(token));
    }

    /** A purchase on the server (a receipt as the store gives it), so that the user counts as a buyer. */
    static void purchase(String token) throws Exception {
        JsonObject receipt = new JsonObject();
        // The receipt's data is a JSON string nested inside the body. Its purchase token is
        // derived from the user token, so "token-alice" gives "t-token-alice".
        receipt.addProperty("data", "{\"packageName\":\"com.privobex.prankcallapp\",\"productId\":\"credits_5\",\"purchaseToken\":\"t-" + token + "\"}");
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.add("googleReceipt", receipt);
        // Asserting success here stops the test at the purchase rather than at a later, less clear
        // step.
        assertTrue(app().getDefaultApi().addCredit(body).execute().body().getSuccess());
    }

    @Test
    public void callRingsConnectsIsAnsweredAndCompletes() throws Exception {
        signIn("token-alice", "user-alice");
        // The screen is built step by step instead of with start, so the watcher is attached after
        // create and before start and resume, and it sees every status text from the first one.
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, intent("token-alice")).create();
        CallActivity a = controller.get();
        List<String> states = new ArrayList<>();
        ((TextView) a.findViewById(R.id.txtConnecting)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records each status text. The test later expects exactly "Ringing" then
                // "Answered".
                states.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        controller.start().postCreate(null).resume().visible();
        Intent done = awaitStarted();
        await(() -> states.size() == 2);
        assertEquals(CompletedCallActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(List.of("Ringing", "Answered"), states);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnEndCall).getVisibility());
        String id = done.getStringExtra("CALL_ID");
        // Both URLs are derived from the server URL and the call id: an id X gives share/X and
        // media/call-X.wav.
        assertEquals(server.url() + "share/" + id, done.getStringExtra("shareUrl"));
        assertEquals(server.url() + "media/call-" + id + ".wav", done.getStringExtra("audioUrl"));
        assertEquals("Pizza Order Gone Wrong", done.getStringExtra("PrankTitle"));
        await(a::isFinishing);
        assertEquals("completed", app().getDefaultApi().getCallStatus(new GetCallStatusBody(id)).execute().body().getStatus());
        // One credit is taken for the call, matching the cost of 1 passed in the intent, leaving
        // alice with 9 on the server.
        assertEquals(9, (int) app().getDefaultApi().validateUser("token-alice").execute().body().getCredit());
        // The newest call in the list carries the voice id that was sent in the call body.
        assertEquals("voice-pizza-maria", myCalls(true).get(0).getVoice().getId());
    }

    @Test
    public void refusedCallShowsTheServersReasonTryAgainCallsAndTheSecondTimeoutHangsUp() throws Exception {
        // Two-second steps leave time to redeem a code and press Try again before the call
        // advances.
        slowCalls();
        signIn("token-carol", "user-carol");
        CallActivity a = call("token-carol");
        // Carol lacks credit, so the server's refusal reason is shown in the failed layout.
        // Redeeming WELCOME5 then gives her enough for the retry.
        await(() -> text(a.findViewById(R.id.txtNoAnswer)).equals("You don't have enough credits for this prank"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.failed_layout).getVisibility());
        app().getDefaultApi().redeemPromoCode(new PromoCodeBody("token-carol", "WELCOME5")).execute();
        a.findViewById(R.id.layoutTryAgain).performClick();
        await(() -> text(a.findViewById(R.id.txtConnecting)).equals("Answered"));
        // Advancing the main looper three minutes after the answer makes the screen give up. The
        // toast and txtNoAnswer then show it left with status "answered".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> "Call disconnected. Status: answered. Exiting".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("answered", text(a.findViewById(R.id.txtNoAnswer)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void callThatNeverRingsTimesOut() throws Exception {
        signIn("token-alice", "user-alice");
        // The screen is started and checked entirely inside the block. After 15 seconds of looper
        // time it must show the connection-problem toast and the failed layout.
        synchronized (backend(server)) { // the calling server answers nothing meanwhile
            CallActivity a = call("token-alice");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals("Oops, we have some problems connecting, please try again in a few seconds. If the problem persists, please contact support",
                    ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, a.findViewById(R.id.failed_layout).getVisibility());
        }
    }

    @Test
    public void speakerTogglesAndListenLaterLeavesTheCallToComplete() throws Exception {
        // One-second steps set directly. normalCalls still clears this after the test.
        System.setProperty("stubserver.callStepMs", "1000");
        signIn("token-alice", "user-alice");
        CallActivity a = call("token-alice");
        AudioManager audio = app().getSystemService(AudioManager.class);
        ImageView speaker = a.findViewById(R.id.invite_friends_image);
        // The first click turns the speakerphone on and swaps the icon to the activated one; the
        // second click reverses both.
        a.findViewById(R.id.layoutListenSpeaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.btn_speaker_activated, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.layoutListenSpeaker).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.btn_speaker, shadowOf(speaker.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.layoutListenLater).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, awaitScreen(HomeActivity.class).getFlags());
        // Waits until the newest stored call is no longer a seeded one, meaning this call was
        // saved, and then checks that one credit was taken.
        await(() -> !myCalls(true).get(0).getId().startsWith("call-seed"));
        assertEquals(9, (int) app().getDefaultApi().validateUser("token-alice").execute().body().getCredit());
    }

    @Test
    public void endCallOffersCreditsToNonBuyersAndReportsTheIssueForBuyers() throws Exception {
        // Carol has no purchase, so ending the call offers the "DID YOU KNOW?" dialog, and its
        // positive button opens the credits screen.
        slowCalls();
        signIn("token-carol", "user-carol");
        call("token-carol").findViewById(R.id.btnEndCall).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.dialog_title) != null);
        assertEquals("DID YOU KNOW?", text(dialogView(R.id.dialog_title)));
        dialogView(R.id.dialog_positive_button).performClick();
        assertEquals(CreditsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Alice, now a buyer, gets the issue dialog instead. Picking issue 3 and confirming sends
        // her home with a thank-you toast and marks the call failed.
        signIn("token-alice", "user-alice");
        purchase("token-alice");
        CallActivity a = call("token-alice");
        // The end button is clicked only after it becomes visible.
        await(() -> a.findViewById(R.id.btnEndCall).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btnEndCall).performClick();
        await(() -> dialogView(R.id.issue_3_layout) != null);
        dialogView(R.id.issue_3_layout).performClick();
        dialogView(R.id.dialog_positive_button).performClick();
        awaitScreen(HomeActivity.class);
        assertEquals("Thank you! All reports are manually reviewed", ShadowToast.getTextOfLatestToast());
        await(() -> "failed".equals(myCalls(false).get(0).getStatus()));
    }
}
