/*
 * Drives the email sign-in, password recovery, sign-up and email-validation screens under
 * Robolectric, then checks each outcome against the server and the stored user data. Each test
 * starts a screen, fills fields through field, clicks, and reads the alert, toast or started
 * intent that results. alert and consent read whichever dialog was recorded last, so each read
 * must come right after the click that raised it. The validation tests use reflection to reach the
 * screen's Pusher connection and wait for its channel before the server publishes the sign-in
 * event.
 */
package com.privobex.prankcallapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privobex.prankcallapp.activity.HomeActivity;
import com.privobex.prankcallapp.activity.LoginWithEmailActivity;
import com.privobex.prankcallapp.activity.SignUpwithEmailActivity;
import com.privobex.prankcallapp.activity.ValidateEmailActivity;
import com.privobex.prankcallapp.requestbody.SignUpBody;
import com.privobex.prankcallapp.utils.UserDataManager;
import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EmailAuthTest extends AppTest {

    /**
     * Reads the message text of the most recently shown dialog. It fails if no dialog was shown or
     * the latest one has no android.R.id.message view, so call it only after a click that raises
     * an alert.
     */
    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Sets the text of an EditText on the given activity and returns it, so a caller can chain an
     * editor action on it, as the sign-in test does with IME_ACTION_DONE.
     */
    private static EditText field(android.app.Activity screen, int id, String text) {
        EditText edit = screen.findViewById(id);
        edit.setText(text);
        return edit;
    }

    /**
     * Checks the stored session in three parts: a token exists, the user id matches, and the
     * credit equals the given amount. The amount differs per account: 10 after the direct sign-in
     * and 3 after the validated one.
     */
    private static void assertSignedIn(String userId, int credit) {
        UserDataManager user = app().getUserDataManager();
        assertTrue(user.hasToken(app()));
        assertEquals(userId, user.getUserId(app()));
        assertEquals(credit, user.getCreditAmount(app()));
    }

    @Test
    public void emailSignInChecksFieldsThenValidatesOrSignsIn() {
        LoginWithEmailActivity login = start(LoginWithEmailActivity.class);
        View signIn = login.findViewById(R.id.btnSignIN);
        // The three invalid submissions are collected and compared as one list, so a missing alert
        // or a wrong order fails the same assertion.
        List<String> alerts = new ArrayList<>();
        signIn.performClick();
        alerts.add(alert());
        // "alice@" has no domain, so the check moves past the empty case to the format case. The
        // password stays empty, which the third click reports once the email is well formed.
        field(login, R.id.editEmail, "alice@");
        signIn.performClick();
        alerts.add(alert());
        field(login, R.id.editEmail, "alice@example.com");
        signIn.performClick();
        alerts.add(alert());
        assertEquals(Arrays.asList("Please enter email.", "Invalid email.", "Please enter password."), alerts);

        // For this account, a correct password must lead to ValidateEmailActivity with the email
        // in userEmail, and the login screen must finish, instead of reaching HomeActivity.
        field(login, R.id.editEmail, "bob@example.com");
        field(login, R.id.editPassword, "bob12345");
        signIn.performClick();
        Intent validate = awaitStarted();
        assertEquals(ValidateEmailActivity.class.getName(), validate.getComponent().getClassName());
        assertEquals("bob@example.com", validate.getStringExtra("userEmail"));
        assertTrue(login.isFinishing());

        // A fresh screen is started because the first one is finishing. The Done key on the
        // password field must sign in just as the button does, storing the token the server
        // returned.
        LoginWithEmailActivity again = start(LoginWithEmailActivity.class);
        field(again, R.id.editEmail, "alice@example.com");
        field(again, R.id.editPassword, "alice123").onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("token-alice", app().getUserDataManager().getToken(app()));
        assertSignedIn("user-alice", 10);
    }

    @Test
    public void forgotPasswordFromFieldOrDialogReachesServer() {
        LoginWithEmailActivity login = start(LoginWithEmailActivity.class);
        field(login, R.id.editEmail, "alice@example.com");
        // With an email already typed, the button sends the recovery request directly, without a
        // dialog. The server's account record is polled until it carries recoveryRequested.
        login.findViewById(R.id.btnForgotPassowrd).performClick();
        await(() -> StartTest.account(server, "alice@example.com").has("recoveryRequested"));

        // With the field emptied, the same button instead asks for an address in a MaterialDialog.
        // Its positive action must close the dialog, send the request for the typed address and
        // show the confirmation toast.
        field(login, R.id.editEmail, "");
        login.findViewById(R.id.btnForgotPassowrd).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("carol@example.com");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        await(() -> StartTest.account(server, "carol@example.com").has("recoveryRequested"));
        assertEquals("Password Recovery Email Sent. Check you email account", ShadowToast.getTextOfLatestToast());
    }

    /** Ticks agree in the consent dialog until Continue is enabled, continues; the alert shown then, or null. */
    private static String consent() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View next = dialog.findViewById(R.id.continue_button);
        // Taps the agree row at most twice, and only while Continue is still disabled. A tap after
        // it became enabled would untick it again, and the bound ends the loop if the toggle never
        // enables it.
        for (int i = 0; i < 2 && !next.isEnabled(); i++) dialog.findViewById(R.id.agree_layout).performClick();
        next.performClick();
        // If the consent dialog is still the latest one, no alert followed continuing and null is
        // returned. Otherwise the newer dialog's message is the field-check alert.
        return ShadowDialog.getLatestDialog() == dialog ? null : alert();
    }

    @Test
    public void emailSignUpAsksConsentChecksFieldsAndOpensValidation() throws Exception {
        SignUpwithEmailActivity signUp = start(SignUpwithEmailActivity.class);
        // The terms link must open a view intent on the terms page; this is checked before any
        // dialog exists.
        signUp.findViewById(R.id.txtTermsPrivacyPolicy).performClick();
        Intent terms = nextStarted();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://www.terms-site.example/tos-privacy-policy", terms.getDataString());

        // Every submit first opens the consent dialog, with Continue disabled until agree is
        // ticked. Field checks only run after consent, so each attempt goes through consent().
        View submit = signUp.findViewById(R.id.btnSignIN);
        submit.performClick();
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).isEnabled());
        List<String> alerts = new ArrayList<>();
        alerts.add(consent());
        field(signUp, R.id.editEmail, "dora@");
        submit.performClick();
        alerts.add(consent());
        field(signUp, R.id.editEmail, "dora@example.com");
        submit.performClick();
        alerts.add(consent());
        // "dora1" has five characters, one short of the six-character rule; "dora12" below has
        // exactly six and passes.
        field(signUp, R.id.editPassword, "dora1");
        submit.performClick();
        alerts.add(consent());
        assertEquals(Arrays.asList("Please enter email.", "Invalid email.", "Please enter password.",
                "Passwords should contain at least six characters"), alerts);

        field(signUp, R.id.editPassword, "dora12");
        submit.performClick();
        // Null means no alert followed consent, so sign-up went ahead.
        assertNull(consent());
        Intent validate = awaitStarted();
        assertEquals(ValidateEmailActivity.class.getName(), validate.getComponent().getClassName());
        assertEquals("dora@example.com", validate.getStringExtra("userEmail"));
        // Through the same sign-in call the login screen uses, the server must answer status 506
        // for the address just registered.
        assertEquals(506, app().getDefaultApi().signInEmail(new SignUpBody("dora@example.com", "dora12")).execute().body().getStatus());
    }

    /**
     * Builds the launch intent for the validation screen. The email in userEmail is also the
     * channel name that subscribed looks up.
     */
    private static Intent validating(String email) {
        return new Intent(app(), ValidateEmailActivity.class).putExtra("userEmail", email);
    }

    /**
     * Reads the activity's private pusher field and reports whether the channel named after the
     * email exists and is subscribed. A missing field raises an AssertionError rather than
     * returning false, so the wait fails with the cause.
     */
    private static boolean subscribed(ValidateEmailActivity screen, String email) {
        try {
            Field f = ValidateEmailActivity.class.getDeclaredField("pusher");
            f.setAccessible(true);
            Channel channel = ((Pusher) f.get(screen)).getChannel(email);
            return channel != null && channel.isSubscribed();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void validationLinkSignsInThroughRealtimeEvent() throws Exception {
        ValidateEmailActivity screen = start(ValidateEmailActivity.class, validating("bob@example.com"));
        // The wait matters: the link below makes the server publish the event, and Pusher does not
        // deliver an event published before the subscription completes.
        await(() -> subscribed(screen, "bob@example.com"));
        // The link is opened with a plain OkHttp client, as a browser would, outside the app's API
        // client.
        try (Response link = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "validate?email=bob@example.com").build()).execute()) {
            assertEquals(200, link.code());
        }
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertSignedIn("user-bob", 3);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void validationScreenTimesOutResendsGuestAndBack() {
        ValidateEmailActivity waiting = start(ValidateEmailActivity.class, validating("bob@example.com").putExtra("redirectBack", true));
        // With redirectBack set, advancing the main looper by 90 seconds must time the screen out
        // into LoginWithEmailActivity, passing redirectBack on and finishing the waiting screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        Intent login = nextStarted();
        assertEquals(LoginWithEmailActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("redirectBack", false));
        assertTrue(waiting.isFinishing());

        ValidateEmailActivity screen = start(ValidateEmailActivity.class, validating("bob@example.com"));
        screen.findViewById(R.id.resend_email_button).performClick();
        // The resend request completes in the background, so the toast is awaited rather than read
        // at once.
        await(() -> "Resend email successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Continuing as a guest goes straight to HomeActivity and finishes the screen.
        screen.findViewById(R.id.guestLogin).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        ValidateEmailActivity back = start(ValidateEmailActivity.class, validating("bob@example.com"));
        // Back finishes the screen without starting anything, which nextStarted reports as null.
        back.findViewById(R.id.layoutBackButton).performClick();
        assertNull(nextStarted());
        assertTrue(back.isFinishing());
    }
}
