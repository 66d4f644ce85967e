/*
 * Settings screen with a link to the language screen and a logout entry. Logout is shown only
 * while the user has a token. Tapping it clears the session and opens AuthActivity.
 */
package com.privobex.prankcallapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.utils.UserDataManager;

/**
 * Settings: the prank language and logging out.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final UserDataManager userDataManager = PrankerApplication.getInstance().getUserDataManager();

        findViewById(R.id.layoutBackButton).setOnClickListener(v -> finish());
        findViewById(R.id.setting_language).setOnClickListener(v -> startActivity(new Intent(this, LanguagesActivity.class)));

        View logout = findViewById(R.id.setting_logout);
        logout.setVisibility(userDataManager.hasToken(this) ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(v -> {
            userDataManager.clearSession(this);
            Intent intent = new Intent(this, AuthActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the task, not only this one, so
            // back cannot reach any logged-in screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }
}
