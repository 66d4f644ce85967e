/*
 * Shows the splash screen and starts background work, then picks the next screen after
 * SPLASH_TIME_OUT. onCreate fetches the credit list and, when a token is stored, validates the
 * session and registers the push token; it also posts the delayed closeSplashScreen runnable.
 * onStart and onNewIntent run the Branch session, whose listener may store a referrer user id.
 * closeSplashScreen routes from notification extras, a deep-link URI or the login state, and may
 * add the intro screen on top. onPause cancels the pending runnable and finishes, so leaving early
 * means no navigation happens from here.
 */
package com.privobex.prankcallapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.clevertap.android.sdk.CleverTapAPI;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.model.Credit;
import com.privobex.prankcallapp.model.PlatformBody;
import com.privobex.prankcallapp.model.SendPrankerModel;
import com.privobex.prankcallapp.model.UserData;
import com.privobex.prankcallapp.request.PushTokenBody;
import com.privobex.prankcallapp.services.MyFirebaseMessagingService;
import com.privobex.prankcallapp.singleton.Constant;
import com.privobex.prankcallapp.utils.UserDataManager;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    /**
     * Delay in milliseconds before closeSplashScreen runs.
     */
    public static final int SPLASH_TIME_OUT = 1500;
    private Handler handler;
    private Runnable closeSplashRunnable;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Branch.getInstance();

        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
        // Guarded because getDefaultInstance can return null; analytics settings are then skipped.
        if (cleverTapAPI != null) {
            cleverTapAPI.enableDeviceNetworkInfoReporting(true);
            cleverTapAPI.enablePersonalization();
        }

        if (Constant.DEBUG) {
            Toast.makeText(this, "WARNING: YOU ARE ON DEVELOPER BUILD", Toast.LENGTH_LONG).show();
        }

        DefaultApi api = PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class);

        api.getCredits(new PlatformBody("android")).enqueue(new Callback<List<Credit>>() {
            @Override
            public void onResponse(Call<List<Credit>> call, Response<List<Credit>> response) {
                // Credits are stored only on a 2xx response. Failures are logged and leave the
                // stored credits unchanged, with no retry.
                if (response.isSuccessful()) {
                    PrankerApplication.getInstance().setCredits(response.body());
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<Credit>> call, Throwable t) {
                if (t != null) {
                    t.printStackTrace();
                }
            }
        });

        UserDataManager userDataManager = PrankerApplication.getInstance().getUserDataManager();

        // Session validation and push registration run only for a stored token; otherwise routing
        // later sends the user to AuthActivity.
        if (userDataManager.hasToken(this)) {
            final String token = userDataManager.getToken(this);
            api.validateUser(token).enqueue(new Callback<UserData>() {
                @Override
                public void onResponse(Call<UserData> call, Response<UserData> response) {
                    if (response.isSuccessful()) {
                        // The body is dereferenced without a null check, on the assumption that a
                        // 2xx validation response always carries user data.
                        userDataManager.setCreditAmount(SplashActivity.this, response.body().getCredit());
                    } else if (response.code() < 500) {
                        // the server refused the token; a server error or no network keeps the session
                        userDataManager.clearSession(SplashActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<UserData> call, Throwable t) {
                    if (t != null) {
                        t.printStackTrace();
                    }
                }
            });

            // Fire-and-forget: both callbacks are empty, so the result is ignored.
            api.pushToken(new PushTokenBody(token, MyFirebaseMessagingService.getPushToken(this))).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }

        // Created on the main thread in onCreate, so the runnable later runs on the UI thread.
        handler = new Handler();
        handler.postDelayed(closeSplashRunnable = new Runnable() {
            @Override
            public void run() {
                closeSplashScreen();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Passes the launch URI so Branch can resolve the link that opened the app; results arrive
        // in branchReferralInitListener.
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(getIntent() != null ? getIntent().getData() : null).init();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any pause cancels the timer and ends the splash, including the pause caused by
        // closeSplashScreen's own startActivity, so the splash is never resumed.
        handler.removeCallbacks(closeSplashRunnable);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes checkDeepLinks and checkforAppIntro read the new launch data,
        // and reInit re-runs Branch for it.
        this.setIntent(intent);
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit();
    }

    private void closeSplashScreen() {
        // The target is started before the intro, so when the intro appears it sits on top and the
        // target is beneath it.
        Intent intent = checkDeepLinks();
        startActivity(intent);

        checkforAppIntro();
        finish();
    }

    private Branch.BranchReferralInitListener branchReferralInitListener = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
            try {
                // getBoolean throws JSONException when a key is absent, as on opens without a
                // link; that is swallowed. A referrer is stored only for a clicked link in the
                // first session.
                if (error == null && referringParams != null && referringParams.getBoolean("+clicked_branch_link") && referringParams.getBoolean("+is_first_session") && referringParams.getString("userId") != null) {
                    PrankerApplication.getInstance().getUserDataManager().setReferrar(SplashActivity.this, referringParams.getString("userId"));
                }
            } catch (JSONException ignored) {
            }
        }
    };

    private void checkforAppIntro() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean previouslyStarted = pref.getBoolean(getString(R.string.pref_previously_started), false);
        // The intro shows only on first launch and not when a selectTab extra is present. commit
        // writes the flag synchronously before the intro starts.
        if (!previouslyStarted && !getIntent().hasExtra("selectTab")) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(getString(R.string.pref_previously_started), true);
            edit.commit();
            startActivity(new Intent(SplashActivity.this, AppIntroActivity.class));
        }
    }

    private Intent checkDeepLinks() {
        UserDataManager userDataManager = PrankerApplication.getInstance().getUserDataManager();
        Intent currentIntent = getIntent();
        Uri data = currentIntent.getData();
        String dataString = data == null ? null : data.toString();

        Intent intent;
        // Precedence: a prankId extra, then a data URI, then no token (auth), then home. Deep
        // links bypass the token check. For most link targets HomeActivity is started first, so
        // back from the target lands on home.
        if (currentIntent.hasExtra("prankId")) {
            intent = new Intent(SplashActivity.this, SendPrankActivity.class);
            intent.putExtra("prankId", currentIntent.getStringExtra("prankId"));

            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        } else if (dataString != null) {
            // The custom scheme is rewritten to the https short-link form so both parse alike,
            // then that prefix is stripped for prefix matching. For example, a link ending
            // "categories/abc" yields path segments [categories, abc] and opens CategoriesActivity
            // with "abc". Links on other hosts keep their full text, match no prefix and open
            // home.
            dataString = dataString.replace("ownage://", "https://short-link.example/");
            Uri deepLink = Uri.parse(dataString);
            dataString = dataString.replace("https://short-link.example/", "");

            if (dataString.startsWith("credits")) {
                intent = new Intent(SplashActivity.this, CreditsActivity.class);

                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            } else if (dataString.startsWith("categories/") && deepLink.getPathSegments().size() > 1) {
                List<String> pathSegments = deepLink.getPathSegments();
                intent = new Intent(SplashActivity.this, CategoriesActivity.class);
                intent.putExtra("MODEL", new SendPrankerModel(pathSegments.get(1)));

                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            } else if (dataString.startsWith("categories")) {
                intent = new Intent(SplashActivity.this, HomeActivity.class);
                intent.putExtra("selectTab", HomeActivity.TAB_SEND_PRANK);
            } else if (dataString.startsWith("profile")) {
                intent = new Intent(SplashActivity.this, HomeActivity.class);
                intent.putExtra("selectTab", HomeActivity.TAB_PROFILE);
            } else if (dataString.startsWith("pager/") && deepLink.getPathSegments().size() > 1) {
                List<String> pathSegments = deepLink.getPathSegments();
                intent = new Intent(SplashActivity.this, CallCollectionActivity.class);
                intent.putExtra("pageId", pathSegments.get(1));

                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            } else if (dataString.startsWith("successfulCalls")) {
                intent = new Intent(SplashActivity.this, CallCollectionActivity.class);
                intent.putExtra("successful", true);

                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            } else if (dataString.startsWith("unsuccessfulCalls")) {
                intent = new Intent(SplashActivity.this, CallCollectionActivity.class);
                intent.putExtra("successful", false);

                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            } else if (dataString.startsWith("pranks/") && deepLink.getPathSegments().size() > 1) {
                List<String> pathSegments = deepLink.getPathSegments();
                intent = new Intent(SplashActivity.this, SendPrankActivity.class);
                intent.putExtra("prankId", pathSegments.get(1));

                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            } else {
                intent = new Intent(SplashActivity.this, HomeActivity.class);
            }
        } else if (!userDataManager.hasToken(SplashActivity.this)) {
            intent = new Intent(SplashActivity.this, AuthActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, HomeActivity.class);
            // Keeps a tab requested through the launch intent, defaulting to the feed tab.
            intent.putExtra("selectTab", currentIntent.getIntExtra("selectTab", HomeActivity.TAB_FEED));
        }

        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Constant.DEBUG) {
            Log.d(TAG, "Destroyed splash screen");
        }
    }
}
