/*
 * Waits for the user to confirm their email address, then signs them in. onCreate shows the hint,
 * reads the address from the "userEmail" extra, posts a 90-second timeout to a Handler and
 * subscribes over Pusher to a channel named after that address. An approving "status" event
 * carries a token that is checked with validateUser; on success the token, user id and credit are
 * stored, CleverTap gets a login, HomeActivity may open, the push token is sent and the screen
 * finishes. The "redirectBack" extra decides whether the screen goes home or just finishes back to
 * its caller, and onDestroy tears down both the socket and the timeout.
 */
package com.privobex.prankcallapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.model.SignUpStatus;
import com.privobex.prankcallapp.model.UserData;
import com.privobex.prankcallapp.request.PushTokenBody;
import com.privobex.prankcallapp.requestbody.SignUpBody;
import com.privobex.prankcallapp.services.MyFirebaseMessagingService;
import com.privobex.prankcallapp.singleton.CleverTapEvent;
import com.privobex.prankcallapp.singleton.Constant;
import com.privobex.prankcallapp.utils.Utils;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.SubscriptionEventListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import me.grantland.widget.AutofitHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValidateEmailActivity extends BaseActivity {

    /**
     * Created in setupPusher during onCreate and disconnected in onDestroy, which expects it to be
     * non-null.
     */
    private Pusher pusher;
    /**
     * Used as the Pusher channel name, as the resend request body and as the CleverTap profile
     * email.
     */
    private String email;
    /**
     * True only between onResume and onPause; the timeout reads it to decide whether launching the
     * login screen makes sense.
     */
    private boolean activityVisible;
    /**
     * Log tag; every log call here is guarded by Constant.DEBUG.
     */
    private String TAG = "VALIDATE";

    @BindView(R.id.email_validation_hint)
    TextView signupHint;
    /**
     * Built when the activity object is constructed, so PrankerApplication.getInstance() must
     * already be set up by then.
     */
    private DefaultApi api = PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class);
    /**
     * Handler and runnable are kept as fields so onDestroy can cancel the pending timeout.
     */
    private Handler handler;
    private Runnable timeoutRunnable;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through
        // ViewPump's inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_email);
        ButterKnife.bind(this);
        // Lets the hint text shrink to fit its view.
        AutofitHelper.create(signupHint);

        String message = "We sent an email" + "\nwith a link, click it\nto continue!";

        SpannableStringBuilder  str = new SpannableStringBuilder(message);
        // The span covers characters 0 to 16 with an exclusive end, and "We sent an email" is
        // exactly 16 characters, so only the first line is bold; editing the message means
        // updating 16.
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signupHint.setText( str);
        email = getIntent().getStringExtra("userEmail");
        // The no-argument Handler binds to the current thread's looper, which here is the main
        // thread, so the timeout runs on the UI thread.
        handler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if(Constant.DEBUG){
                    Log.d(TAG, "Pusher timeout");
                }

                // Only opens the login screen while this screen is in the foreground, passing
                // redirectBack on; the screen finishes in either case.
                if (activityVisible){
                    startActivity(new Intent(ValidateEmailActivity.this, LoginWithEmailActivity.class).putExtra("redirectBack", getIntent().getBooleanExtra("redirectBack", false)));
                }

                finish();
            }
        };
        // 90 * 1000L = 90000 ms, so the user has 90 seconds to click the link before the screen
        // gives up.
        handler.postDelayed(timeoutRunnable, 90 * 1000L);

        // Opening the socket after posting the timeout means the 90 seconds also bound how long
        // the connection is kept.
        setupPusher();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
    }

    @OnClick(R.id.resend_email_button)
    public void onResendEmail() {
        // The progress dialog is hidden in each branch below except the early return.
        Utils.showProgressDialog(this);
        api.resendValidation(new SignUpBody(email)).enqueue(new Callback<SignUpStatus>() {
            @Override
            public void onResponse(Call<SignUpStatus> call, final Response<SignUpStatus> response) {
                // Once the activity is finishing, no UI work is done for this response.
                if (isFinishing()) {
                    return;
                }
                // Boolean.TRUE.equals treats a null success flag as false rather than unboxing it.
                if (response.isSuccessful() && response.body() != null && Boolean.TRUE.equals(response.body().getSuccess())) {
                    Utils.hideProgressDialog();
                    Toast.makeText(ValidateEmailActivity.this, "Resend email successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.hideProgressDialog();
                    // When the body is null, or its success flag is null, the access below throws;
                    // the catch routes through onFailure with a null Throwable and then shows a
                    // generic error toast.
                    try {
                        if (!response.body().getSuccess()) {
                            Toast.makeText(ValidateEmailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        onFailure(call, null);
                        Toast.makeText(ValidateEmailActivity.this, "Error. Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpStatus> call, Throwable t) {
                // t is null when onFailure is called from the catch block above, so it is checked
                // before printing.
                if (t != null) {
                    t.printStackTrace();
                }

                Utils.hideProgressDialog();
            }
        });
    }

    private void setupPusher() {

        // Host and WebSocket port are taken from the app's server URL; URI.getPort returns -1 when
        // the URL names no port. Encryption is turned off for this connection.
        java.net.URI server = java.net.URI.create(PrankerApplication.getServerUrl());
        pusher = new Pusher("YOUR_PUSHER_APP_KEY", new PusherOptions().setHost(server.getHost()).setWsPort(server.getPort()).setEncrypted(false));
        if(Constant.DEBUG){
            Log.d(TAG, "Pusher subscribed to " + email);
        }

        // Listens only for "status" events on the channel named after the email.
        pusher.subscribe(email)
                .bind("status", new SubscriptionEventListener() {
                    @Override
                    public void onEvent(String channel, String event, String data) {
                        if(Constant.DEBUG){
                            Log.d(TAG, "Event update, data: " + data);
                        }

                        JsonParser parser = new JsonParser();
                        // The payload must be a JSON object; parse or getAsJsonObject throws
                        // otherwise, and nothing here catches it.
                        JsonObject jsonObject = parser.parse(data).getAsJsonObject();

                        // Events without the "isAprrove" key are ignored, and a false value also
                        // leaves the screen waiting until the timeout.
                        if (!jsonObject.has("isAprrove")) {
                            return;
                        }

                        if (jsonObject.get("isAprrove").getAsBoolean()) {
                            // An approving event must carry "token" and "credit", or these getters
                            // throw.
                            final String token = jsonObject.get("token").getAsString();
                            final int credit = jsonObject.get("credit").getAsInt();

                            // Validate the token
                            api.validateUser(token).enqueue(new Callback<UserData>() {
                                @Override
                                public void onResponse(Call<UserData> call, Response<UserData> response) {

                                    // If Utils.checkForErrors returns true, the callback stops
                                    // here with nothing saved.
                                    if (Utils.checkForErrors(response, ValidateEmailActivity.this)) {
                                        return;
                                    }

                                    // A response without a user id counts as a failure and shows
                                    // the error toast through onFailure.
                                    if (!response.isSuccessful() || response.body() == null || response.body().getUserId() == null) {
                                        onFailure(call, null);
                                        return;
                                    }

                                    // Verify token, now we have userID
                                    PrankerApplication.getInstance().getUserDataManager().saveToken(ValidateEmailActivity.this, token, response.body().getUserId());
                                    // The credit stored comes from the Pusher event, not from the
                                    // validateUser response.
                                    PrankerApplication.getInstance().getUserDataManager().setCreditAmount(ValidateEmailActivity.this, credit);

                                    // Clevertap login
                                    CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(getApplicationContext());
                                    // CleverTap identifies the logged-in profile by the "Email"
                                    // key.
                                    HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
                                    profileUpdate.put("Email", email);
                                    cleverTap.onUserLogin(profileUpdate);

                                    CleverTapEvent.login(ValidateEmailActivity.this, CleverTapEvent.LoginType.EMAIL);

                                    // With redirectBack set, finishing alone returns the user to
                                    // the screen that opened this one.
                                    if (!getIntent().getBooleanExtra("redirectBack", false)) {
                                        // Redirect to the main page
                                        Intent intent = new Intent(ValidateEmailActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                    }

                                    // Send push Token
                                    api.pushToken(new PushTokenBody(token, MyFirebaseMessagingService.getPushToken(ValidateEmailActivity.this))).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {

                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                    // Runs right after the push-token request is queued, without
                                    // waiting for it; that request's callbacks ignore the result.
                                    finish();
                                }

                                @Override
                                public void onFailure(Call<UserData> call, Throwable t) {
                                    // After a failed validation the screen stays open, and a later
                                    // approving event can try again.
                                    Toast.makeText(ValidateEmailActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
        // Subscription and binding are set up before connect opens the socket.
        pusher.connect();

    }

    @OnClick(R.id.guestLogin)
    public void onGuestLogin() {
        // Guest login follows the same redirectBack rule as a successful validation.
        if (!getIntent().getBooleanExtra("redirectBack", false)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    @OnClick(R.id.layoutBackButton)
    public void onBackButton() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the socket and cancels the timeout so the runnable cannot launch a screen or call
        // finish after destruction.
        pusher.disconnect();
        handler.removeCallbacks(timeoutRunnable);
        if(Constant.DEBUG){
            Log.d(TAG, "Pusher disconnected");
        }
    }


}
