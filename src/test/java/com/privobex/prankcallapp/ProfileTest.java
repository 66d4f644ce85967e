/*
 * Checks the profile tab of HomeActivity and the settings screen: the name and credit shown, the
 * intent each profile entry starts, changing language, and logging out. click taps a view under
 * the given root and returns the intent that tap started, so each assertion inspects what that
 * entry opens.
 */
package com.privobex.prankcallapp;

import android.content.Intent;
import android.view.View;

import com.privobex.prankcallapp.activity.AuthActivity;
import com.privobex.prankcallapp.activity.CallCollectionActivity;
import com.privobex.prankcallapp.activity.HomeActivity;
import com.privobex.prankcallapp.activity.InviteFriendsActivity;
import com.privobex.prankcallapp.activity.LanguagesActivity;
import com.privobex.prankcallapp.activity.SettingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends ScreenTest {

    private static Intent click(View root, int id) {
        root.findViewById(id).performClick();
        return nextStarted();
    }

    @Test
    public void profileShowsTheUserAndOpensItsScreens() {
        signIn("token-alice", "user-alice");
        // Credit is set to 10 on the device, so the profile must show "+10".
        app().getUserDataManager().setCreditAmount(app(), 10);
        // selectTab 2 opens the profile fragment. Its name comes from the server, so the name view
        // is awaited until it holds the account's name.
        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("selectTab", 2));
        View profile = home.findViewById(R.id.container_body);
        await(() -> profile.findViewById(R.id.profile_name) != null && text(profile, R.id.profile_name).equals("Alice Walker"));
        assertEquals("+10", text(profile, R.id.credit_txtview));

        assertEquals(server.url() + "help", click(profile, R.id.support_button_layout).getDataString());
        assertEquals(SettingActivity.class.getName(), click(profile, R.id.layoutSettings).getComponent().getClassName());
        // The successful and unsuccessful entries are told apart by the successful extra, true and
        // false. Favorites opens CallCollectionActivity without that extra.
        assertTrue(click(profile, R.id.txtSuccessFull).getBooleanExtra("successful", false));
        assertFalse(click(profile, R.id.txtUnSuccessFull).getBooleanExtra("successful", true));
        Intent favorites = click(profile, R.id.imgViewFavorites);
        assertEquals(CallCollectionActivity.class.getName(), favorites.getComponent().getClassName());
        assertFalse(favorites.hasExtra("successful"));
        assertEquals(InviteFriendsActivity.class.getName(), click(profile, R.id.invite_friends_image).getComponent().getClassName());
    }

    @Test
    public void settingsChangeLanguageAndLogOut() {
        signIn("token-alice", "user-alice");
        View settings = start(SettingActivity.class).getWindow().getDecorView();
        assertEquals(LanguagesActivity.class.getName(), click(settings, R.id.setting_language).getComponent().getClassName());
        // Logging out must start AuthActivity and remove the stored token.
        Intent auth = click(settings, R.id.setting_logout);
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertFalse(app().getUserDataManager().hasToken(app()));
    }
}
