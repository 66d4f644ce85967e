/*
 * Email sign-in screen. attemptSignIn reads and checks the email and password fields. executeAPI
 * then sends them to signInEmail; on success it checks the returned token with validateUser, then
 * saves the token, user id and credit through UserDataManager, reports the login to CleverTap,
 * registers the push token and closes. A status of 506 on sign-in opens ValidateEmailActivity
 * instead. Forgot-password uses the typed email or asks for one in a dialog, and the sign-up link
 * opens SignUpwithEmailActivity. The launching intent's "redirectBack" extra is passed to those
 * screens, and when true, no HomeActivity is started after login.
 */
package com.privobex.prankcallapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.clevertap.android.sdk.CleverTapAPI;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.model.SignUpStatus;
import com.privobex.prankcallapp.model.UserData;
import com.privobex.prankcallapp.request.PushTokenBody;
import com.privobex.prankcallapp.requestbody.SignUpBody;
import com.privobex.prankcallapp.services.MyFirebaseMessagingService;
import com.privobex.prankcallapp.singleton.CleverTapEvent;
import com.privobex.prankcallapp.utils.CheckAlertDialog;
import com.privobex.prankcallapp.utils.UserDataManager;
import com.privobex.prankcallapp.utils.Utilities;
import com.privobex.prankcallapp.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginWithEmailActivity extends BaseActivity {

    EditText editEmail, editPassword;
    TextView btnSignIN, btnForgotPassowrd;
    ImageView imgBackPress;
    LinearLayout layoutDontHaveAc;
    CheckAlertDialog alertDialog;
    /**
     * Recomputed on every attemptSignIn call, so a connection that comes back after the screen
     * opened is seen on the next try.
     */
    boolean isInternet = false;
    /**
     * Written by attemptSignIn (strEmail also by the forgot-password click) and read by executeAPI
     * and getJsonParams, so they hold the values last taken from the fields, not necessarily what
     * is typed now.
     */
    String strEmail, strPassword;
    private UserDataManager userDataManager;
    private DefaultApi api;
    /**
     * Holds the activity itself; the toasts and the network check use it.
     */
    private Context context = this;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so view inflation for this activity passes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_email);

        // One service instance, built here, serves the sign-in, token validation, password
        // recovery and push-token calls.
        api = PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class);
        userDataManager = PrankerApplication.getInstance().getUserDataManager();

        alertDialog = new CheckAlertDialog();

        setWidgetsIDs();
        setWidgetsClickListner();

    }


    //  step 1------------------- set all xml elemts ID HERE
    private void setWidgetsIDs() {

        imgBackPress = findViewById(R.id.imgBackPress);
        editEmail = findViewById(R.id.editEmail);
        editPassword = findViewById(R.id.editPassword);
        editPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action on the password field runs the same checks as the
                // sign-in button; other actions return false so their default handling still
                // applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptSignIn();
                    return true;
                }
                return false;
            }
        });
        btnSignIN = findViewById(R.id.btnSignIN);
        btnForgotPassowrd = findViewById(R.id.btnForgotPassowrd);
        layoutDontHaveAc = findViewById(R.id.layoutDontHaveAc);

    }

    //  step 2-------------------- set all xml View on Click Listeners  HERE
    private void setWidgetsClickListner() {

        imgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        //-------------------- Starts SIGN-IN  ----------------------------------------------------//
        btnSignIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                attemptSignIn();

            }
        });
        //------------------------------------------ ENDS  ---------------------------------------//


        //-------------------------- Start Forgot Password  -------------------------------------//
        btnForgotPassowrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strEmail = editEmail.getText().toString();

                // A valid typed email goes straight to recovery; an empty or invalid one opens a
                // dialog that asks for the address instead.
                if (strEmail.isEmpty() || !Utilities.isValidEmail(strEmail)) {
                    new MaterialDialog.Builder(LoginWithEmailActivity.this)
                            .title("Password recovery")
                            .content("Please input your email")
                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                            .autoDismiss(false)
                            .cancelable(true)
                            .input("Email", null, false, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                    String text = input.toString();
                                    // The dialog is built with autoDismiss(false), so on invalid
                                    // input it stays open after the toast and the user can correct
                                    // the address; only a valid address starts recovery and
                                    // dismisses it.
                                    if (Utilities.isValidEmail(text)) {
                                        recoverPassword(text);
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(context, "Please check your input and try again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).show();
                } else {
                    recoverPassword(strEmail);
                }
            }

            private void recoverPassword(String text) {
                // This progress dialog is hidden in both callbacks, or by onDestroy when
                // onResponse returns early because the activity is finishing.
                Utils.showProgressDialog(LoginWithEmailActivity.this);
                api.recoverPassword(new SignUpBody(text)).enqueue(new Callback<SignUpStatus>() {
                    @Override
                    public void onResponse(Call<SignUpStatus> call, Response<SignUpStatus> response) {
                        if (isFinishing()) {
                            return;
                        }
                        Utils.hideProgressDialog();

                        // Needs a 2xx reply, a body, and getSuccess() equal to TRUE; a null
                        // getSuccess() counts as not successful without being unboxed.
                        if (response.isSuccessful() && response.body() != null && Boolean.TRUE.equals(response.body().getSuccess())) {
                            Toast.makeText(context, "Password Recovery Email Sent. Check you email account", Toast.LENGTH_SHORT).show();
                        } else {
                            // Every other reply is sent to onFailure with a null throwable, which
                            // is why onFailure tests t before printing a stack trace.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpStatus> call, Throwable t) {
                        if (t != null) t.printStackTrace();
                        Utils.hideProgressDialog();
                        Toast.makeText(context, "Password Recovery Email Sent. Check you email account", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        layoutDontHaveAc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginWithEmailActivity.this, SignUpwithEmailActivity.class);
                // The redirectBack flag is handed on to the sign-up screen, and this screen closes
                // so going back from sign-up does not land here.
                i.putExtra("redirectBack",getIntent().getBooleanExtra("redirectBack",false));
                startActivity(i);
                finish();
            }
        });

        //--------------------------------  ENDS  --------------------------------------------------//

    }

    private void attemptSignIn() {
        strEmail = editEmail.getText().toString();
        strPassword = editPassword.getText().toString();
        isInternet = Utilities.isNetworkAvailable(context);

        // The checks run in this order and stop at the first that fails, so one alert appears at a
        // time: an empty email with an empty password shows only "Please enter email.". The
        // request goes out only when all four pass.
        if (strEmail.equals("")) {
            alertDialog.showcheckAlert(LoginWithEmailActivity.this, "Error!", "Please enter email.");
        } else if (!Utilities.isValidEmail(strEmail)) {
            alertDialog.showcheckAlert(LoginWithEmailActivity.this, "Error!", "Invalid email.");
        } else if (strPassword.equals("")) {
            alertDialog.showcheckAlert(LoginWithEmailActivity.this, "Error!", "Please enter password.");
        } else if (!isInternet) {
            alertDialog.showcheckAlert(LoginWithEmailActivity.this,
                    "Error!", getResources().getString(R.string.internetconnectionerror));
        } else {
            executeAPI();
        }
    }
    /**
     * Sends strEmail and strPassword as attemptSignIn last stored them, so that method must have
     * filled them first.
     */
    public void executeAPI() {
        Utils.showProgressDialog(LoginWithEmailActivity.this);
        api.signInEmail(new SignUpBody(strEmail, strPassword)).enqueue(new Callback<SignUpStatus>() {
            @Override
            public void onResponse(Call<SignUpStatus> call, final Response<SignUpStatus> response) {
                if (isFinishing()) {
                    return;
                }
                Utils.hideProgressDialog();
                final SignUpStatus body = response.body();
                // This test comes before the success check, so any reply whose body carries status
                // 506 opens ValidateEmailActivity with the email and the redirectBack flag, and
                // this screen closes.
                if (body != null && body.getStatus() == 506) {
                    Utils.hideProgressDialog();
                    Intent intent = new Intent(LoginWithEmailActivity.this, ValidateEmailActivity.class);
                    intent.putExtra("userEmail", strEmail);
                    intent.putExtra("redirectBack",getIntent().getBooleanExtra("redirectBack",false));

                    startActivity(intent);
                    finish();
                    return;
                }
                // Success needs a 2xx reply and a body whose getSuccess() is non-null and true;
                // the token from this body is then checked by validateUser.
                if (response.isSuccessful() && body != null && body.getSuccess() != null && body.getSuccess()) {
                    api.validateUser(body.getToken()).enqueue(new Callback<UserData>() {
                        @Override
                        public void onResponse(Call<UserData> call, Response<UserData> response) {
                            // When Utils.checkForErrors reports a problem, this callback stops and
                            // leaves the handling to that method.
                            if (Utils.checkForErrors(response, LoginWithEmailActivity.this)) {
                                return;
                            }
                            // A non-2xx reply, an empty body or a missing user id are handled like
                            // a failed call, with the "Something went wrong" toast.
                            if (!response.isSuccessful() || response.body() == null || response.body().getUserId() == null) {
                                onFailure(call, null);
                                return;
                            }
                            Utils.hideProgressDialog();
                            // The token comes from the sign-in reply and the user id from the
                            // validation reply, so both calls must have succeeded before anything
                            // is stored.
                            userDataManager.saveToken(LoginWithEmailActivity.this, body.getToken(), response.body().getUserId());
                            userDataManager.setCreditAmount(LoginWithEmailActivity.this, body.getCredit());
                            CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
                            CleverTapEvent.login(LoginWithEmailActivity.this, CleverTapEvent.LoginType.EMAIL);
                            HashMap<String, Object> profileUpdate = new HashMap<>();
                            profileUpdate.put("Email", strEmail);
                            // The CleverTap profile sent on login carries the email entered on
                            // this screen.
                            cleverTapAPI.onUserLogin(profileUpdate);
                            // With redirectBack true no new screen starts, and the finish() below
                            // returns to the activity beneath this one.
                            if (!getIntent().getBooleanExtra("redirectBack", false)) {
                                Intent intent = new Intent(LoginWithEmailActivity.this, HomeActivity.class);
                                startActivity(intent);
                            }

                            // Push-token registration is fire-and-forget: both callbacks are empty
                            // and finish() runs without waiting for the reply.
                            api.pushToken(new PushTokenBody(body.getToken(), MyFirebaseMessagingService.getPushToken(LoginWithEmailActivity.this)))
                                    .enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                        }
                                    });
                            finish();
                        }

                        @Override
                        public void onFailure(Call<UserData> call, Throwable t) {
                            Utils.hideProgressDialog();
                            Toast.makeText(LoginWithEmailActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    });


                } else {
                    Utils.hideProgressDialog();
                    // A null body, or a null getSuccess() being unboxed, throws here and ends in
                    // the catch, which shows the generic error toast through onFailure; a body
                    // with success false shows the server's message instead.
                    try {
                        if (!body.getSuccess()) {
                            Toast.makeText(LoginWithEmailActivity.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        onFailure(call, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpStatus> call, Throwable t) {
                // t is null when this is reached from the catch above.
                if (t != null) t.printStackTrace();
                Utils.hideProgressDialog();

                Toast.makeText(LoginWithEmailActivity.this, "Error. Please try again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a progress dialog left open by a callback that returned early because the activity
        // was finishing.
        Utils.hideProgressDialog();
    }


    //json data for signIN with Email
    public JSONObject getJsonParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("email", strEmail);
            params.put("password", strPassword);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
