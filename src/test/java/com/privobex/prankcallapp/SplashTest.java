/*
 * Checks a fresh install's launch: with no intro flag and no session, SplashActivity opens the
 * intro and then sign-in, in that order, once a started activity appears.
 */
package com.privobex.prankcallapp;

import android.content.Intent;

import com.privobex.prankcallapp.activity.AppIntroActivity;
import com.privobex.prankcallapp.activity.AuthActivity;
import com.privobex.prankcallapp.activity.SplashActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    @Test
    public void firstStartOpensSignIn() {
        start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(Arrays.asList(AppIntroActivity.class.getName(), AuthActivity.class.getName()), startedScreens());
    }
}
