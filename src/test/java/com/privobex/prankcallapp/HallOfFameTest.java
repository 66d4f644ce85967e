/*
 * Submits a completed call to the hall of fame and checks that the server accepts each call id
 * only once. submit opens HallOfFameActivity for the seeded call with a title, enters a
 * description and clicks submit. The first submission finishes the screen with RESULT_OK and a
 * result extra of "submit". The second shows the already-submitted toast and leaves the screen
 * open.
 */
package com.privobex.prankcallapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.privobex.prankcallapp.activity.HallOfFameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HallOfFameTest extends AppTest {

    private static HallOfFameActivity submit() {
        HallOfFameActivity a = start(HallOfFameActivity.class, new Intent(app(), HallOfFameActivity.class)
                .putExtra("CALL_ID", "call-seed-1").putExtra("PrankTitle", "Pizza Order Gone Wrong"));
        ((EditText) a.findViewById(R.id.description_input)).setText("My best one");
        a.findViewById(R.id.submit_button).performClick();
        return a;
    }

    @Test
    public void submitsACompletedCallOnce() {
        // Submitting requires a signed-in user.
        signIn("token-alice", "user-alice");
        HallOfFameActivity a = submit();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("submit", shadowOf(a).getResultIntent().getStringExtra("result"));

        HallOfFameActivity again = submit();
        await(() -> "This call was already submitted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
