/*
 * Runs the email sign-up screen. Each tap on the sign-up button (or the keyboard Done action)
 * first opens a consent dialog that cannot be dismissed. Only pressing that dialog's continue
 * button reads the two fields, checks them in a fixed order and calls executeAPI. The strEmail and
 * strPassword fields are the state shared between these steps: the continue listener writes them,
 * and executeAPI and getJsonParams read them. When the server reports success, an analytics event
 * is recorded, the email-validation screen is opened with the user id, the email and the incoming
 * redirectBack flag, and this activity finishes.
 */
package com.privobex.prankcallapp.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.api.SignUpBodyWithLanguage;
import com.privobex.prankcallapp.model.SignUpStatus;
import com.privobex.prankcallapp.singleton.CleverTapEvent;
import com.privobex.prankcallapp.utils.CheckAlertDialog;
import com.privobex.prankcallapp.utils.Utilities;
import com.privobex.prankcallapp.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpwithEmailActivity extends BaseActivity {
    ImageView imgBackPress;
    TextView btnSignIN;
    EditText editEmail, editPassword;
    String strEmail, strPassword;
    CheckAlertDialog alertDialog;
    TextView txtTermsPrivacyPolicy;

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context with ViewPump so layout inflation in this activity passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    /**
     * Recomputed on every validation pass and only read within that same pass, so a stale value
     * never decides a later attempt.
     */
    boolean isInternet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_upwith_email);
        alertDialog = new CheckAlertDialog();
        // Views must be looked up before listeners are attached, because setWidgetsClickListner
        // dereferences every one of these fields.
        setWidgetsIDs();

        setWidgetsClickListner();

    }

    private void setWidgetsIDs() {
        imgBackPress = findViewById(R.id.imgBackPress);
        editEmail = findViewById(R.id.editEmail);
        editPassword = findViewById(R.id.editPassword);
        btnSignIN = findViewById(R.id.btnSignIN);
        txtTermsPrivacyPolicy = findViewById(R.id.txtTermsPrivacyPolicy);
    }

    private void setWidgetsClickListner() {
        imgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnSignIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSignUp();
            }
        });
        editPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Done on the password keyboard runs the same path as the button; returning true
                // consumes it, while other actions return false and keep the default handling.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptSignUp();
                    return true;
                }
                return false;
            }
        });

        txtTermsPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityNotFoundException is thrown when no installed app can handle ACTION_VIEW
                // for the URI, so a toast is shown instead of crashing.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.terms-site.example/tos-privacy-policy"));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SignUpwithEmailActivity.this, "Oops. Can't open browser. If you have one installed, please check if something is restricting the app.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Input is read when continue is pressed, not when sign-up is tapped. The first failing check
     * shows an alert and stops. For example, "abc" gives "Invalid email", and a valid email with
     * the 5-character password "12345" gives the six-character message.
     */
    private void attemptSignUp() {
        showNoteToParents(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strEmail = editEmail.getText().toString();
                strPassword = editPassword.getText().toString();
                isInternet = Utilities.isNetworkAvailable(SignUpwithEmailActivity.this);

                if (strEmail.equals("")) {
                    alertDialog.showcheckAlert(SignUpwithEmailActivity.this, "Error!", "Please enter email.");
                } else if (!Utilities.isValidEmail(strEmail)) {
                    alertDialog.showcheckAlert(SignUpwithEmailActivity.this, "Error!", "Invalid email.");
                } else if (strPassword.equals("")) {
                    alertDialog.showcheckAlert(SignUpwithEmailActivity.this, "Error!", "Please enter password.");

                } else if (strPassword.length() < 6) {
                    alertDialog.showcheckAlert(SignUpwithEmailActivity.this, "Error!", "Passwords should contain at least six characters");
                } else if (!isInternet) {
                    alertDialog.showcheckAlert(SignUpwithEmailActivity.this, "Error!", getResources().getString(R.string.internetconnectionerror));
                } else {
                    executeAPI();
                }
            }
        });
    }

    /**
     * Reset to false on every dialog show, so consent must be given again on each attempt.
     */
    private boolean agreed = false;

    private void showNoteToParents(View.OnClickListener continueListener) {
        agreed = false;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_note_to_parents, null);

        LinearLayout agree = dialogView.findViewById(R.id.agree_layout);
        ImageView agreeCheck = dialogView.findViewById(R.id.agree_check);
        TextView continueButton = dialogView.findViewById(R.id.continue_button);
        TextView messageView = dialogView.findViewById(R.id.dialog_message);

        String text = getString(R.string.note_to_parents);
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(text);
        // The note_to_parents string must contain the exact phrase "Terms of Use". The span covers
        // its first occurrence, from indexOf to indexOf plus 12 characters.
        spanTxt.setSpan(new URLSpan("http://www.terms-site.example/tos-privacy-policy"), text.indexOf("Terms of Use"), text.indexOf("Terms of Use") + "Terms of Use".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageView.setText(spanTxt);
        // Without LinkMovementMethod the URLSpan is drawn but taps on it do nothing.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips consent and sets the check icon, the button background and the
                // enabled state to match, so continue only works while agreed is true.
                agreed = !agreed;
                agreeCheck.setImageResource(agreed ? R.drawable.fill_circle : R.drawable.circle_unfill);
                continueButton.setBackgroundResource(agreed ? R.drawable.bluerectangle:R.drawable.submit_grey );
                continueButton.setEnabled(agreed);
            }
        });


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the click is forwarded to the caller's listener,
                // which runs the validation.
                dialog.dismiss();
                continueListener.onClick(v);
            }
        });

        // Back presses and outside taps do not close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);
        // The transparent window background lets the inflated layout's own background show.
        // Attributes are copied before changing the width to MATCH_PARENT so the other window
        // settings are kept.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.show();
    }

    public void executeAPI() {
        // The progress dialog is hidden on every completion path except the early return when the
        // activity is already finishing.
        Utils.showProgressDialog(this);

        // Stays null if the Settings lookup throws, and the request is still sent with a null id.
        String android_id = null;
        try {
            android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            // nonissue
        }

        String referrar = PrankerApplication.getInstance().getUserDataManager().getReferrar(this);

        DefaultApi api = PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class);
        api.signUpEmail(new SignUpBodyWithLanguage(strEmail, strPassword, android_id, referrar)).enqueue(new Callback<SignUpStatus>() {
            @Override
            public void onResponse(Call<SignUpStatus> call, Response<SignUpStatus> response) {
                // A response arriving after the activity has started finishing skips all UI work.
                if (isFinishing()) {
                    return;
                }

                // Success needs an HTTP 2xx status, a body, and getSuccess exactly TRUE; a null
                // success flag counts as failure.
                if (response.isSuccessful() && response.body() != null && Boolean.TRUE.equals(response.body().getSuccess())) {
                    Utils.hideProgressDialog();
                    CleverTapEvent.register(SignUpwithEmailActivity.this, CleverTapEvent.LoginType.EMAIL);

                    Intent intent = new Intent(SignUpwithEmailActivity.this, ValidateEmailActivity.class);
                    intent.putExtra("userId", response.body().getUserId());
                    intent.putExtra("userEmail", strEmail);
                    intent.putExtra("redirectBack", getIntent().getBooleanExtra("redirectBack", false));
                    startActivity(intent);
                    finish();
                } else {
                    Utils.hideProgressDialog();
                    try {
                        // A false flag shows the server's message. A null body (as on non-2xx
                        // responses) or a null flag throws on dereference or unboxing, which is
                        // caught and routed to onFailure with a null throwable, so the generic
                        // error toast appears.
                        if (!response.body().getSuccess()) {
                            Toast.makeText(SignUpwithEmailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        onFailure(call, null);
                    }
                }

            }

            @Override
            public void onFailure(Call<SignUpStatus> call, Throwable t) {
                // t is null when onFailure is reached from the onResponse fallback.
                if (t != null) {
                    t.printStackTrace();
                }
                Utils.hideProgressDialog();
                Toast.makeText(SignUpwithEmailActivity.this, "Error. Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the JSON object from the values captured by the last continue press.
     */
    public JSONObject getJsonParams() {
        JSONObject result = new JSONObject();

        try {
            result.put("email", this.strEmail);
            result.put("password", this.strPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
