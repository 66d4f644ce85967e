/*
 * Runs the sign-in screen. From here the user can continue as a guest, open the email login or
 * sign-up screens, or sign in through Facebook behind a parental-consent dialog. A Facebook login
 * returns through onActivityResult to the callback registered in setListeners. That callback
 * fetches the profile through a Graph request and calls executeAPI. executeAPI trades the Facebook
 * access token for an app token, validates it, stores the token and credit, and then leaves the
 * screen. The "redirectBack" intent extra decides each exit: when it is true the activity only
 * finishes and returns to its caller, and otherwise it opens HomeActivity first.
 */
package com.privobex.prankcallapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.model.SignUpStatus;
import com.privobex.prankcallapp.model.UserData;
import com.privobex.prankcallapp.request.PushTokenBody;
import com.privobex.prankcallapp.requestbody.FacebookSignupBody;
import com.privobex.prankcallapp.services.MyFirebaseMessagingService;
import com.privobex.prankcallapp.singleton.CleverTapEvent;
import com.privobex.prankcallapp.singleton.Constant;
import com.privobex.prankcallapp.utils.UserDataManager;
import com.privobex.prankcallapp.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.Arrays;

import me.grantland.widget.AutofitHelper;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthActivity extends BaseActivity {

    public static final String TAG = "AuthActivity";

    private CallbackManager callbackManager;
    private UserDataManager userDataManager;
    /**
     * Set when the instance is built, so the inner callbacks can use it as a Context, as onCancel
     * does for its toast.
     */
    public Context context = this;


    /**
     * Bound by ButterKnife.bind in onCreate through AuthActivity_ViewBinding. The unannotated
     * buttons and guestLogin are looked up by hand in setWidgets.
     */
    @BindView(R.id.image_logo)
    GifImageView imageLogo;

    Button btnSignUpwithEmail;
    Button btnLoginWithEmail;
    private Button mBtnFacebook;
    private LoginButton fbLoginButton;
    @BindView(R.id.signup_hint)
    TextView signupHint;
    TextView guestLogin;

    /**
     * Filled by the Graph request callback before executeAPI runs. Only straccessToken is sent to
     * the server.
     */
    String stremail, strname, strprofileId, strrefreshToken, strProfilePicture, straccessToken;


    /**
     * Flipped by the agree row in the consent dialog. Continue is enabled only while it is true.
     * Each new dialog starts unticked, so it is reset when the dialog is built.
     */
    private boolean agreed = false;
    /**
     * Shows a non-cancelable consent dialog and runs l only after the user has ticked agree and
     * pressed Continue. The dialog is dismissed before l runs.
     */
    private void showNoteToParents(View.OnClickListener l) {
        agreed = false;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(AuthActivity.this).inflate(R.layout.dialog_note_to_parents, null);
        LinearLayout agreeLayout = view.findViewById(R.id.agree_layout);
        ImageView agreeCheck = view.findViewById(R.id.agree_check);
        TextView btnContinue = view.findViewById(R.id.continue_button);
        TextView dialogMessage = view.findViewById(R.id.dialog_message);

        String content = getString(R.string.note_to_parents);
        SpannableStringBuilder text = new SpannableStringBuilder(content);
        // The span starts where "Terms of Use" begins and ends 12 characters later, which is the
        // length of that phrase. Only those words become a link.
        text.setSpan(new URLSpan("http://www.legal-site.example/tos-privacy-policy"),
                content.indexOf("Terms of Use"), content.indexOf("Terms of Use") + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogMessage.setText(text);
        // LinkMovementMethod is needed so that tapping the URLSpan follows the link; without it
        // the span is only styled.
        dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());

        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreed = !agreed;
                agreeCheck.setImageResource(agreed ? R.drawable.fill_circle : R.drawable.circle_unfill);
                btnContinue.setBackgroundResource(agreed ? R.drawable.bluerectangle : R.drawable.submit_grey);
                btnContinue.setEnabled(agreed);
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                l.onClick(view);
            }
        });

        // Back and outside taps cannot close it, so Continue is the only way out.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Copies the current window attributes and overrides only the size, so the dialog fills
        // the screen width and wraps its content height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before setListeners, because registerCallback there and onActivityResult both
        // use this manager.
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_auth);

        ButterKnife.bind(this);
        userDataManager = PrankerApplication.getInstance().getUserDataManager();

        // Views must be looked up before setListeners attaches handlers to them.
        setWidgets();
        setListeners();
        try {
            // Clears any Facebook session left from earlier, so the next login goes through the
            // SDK again. Failures are only printed.
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AutofitHelper.create(signupHint);
        SpannableStringBuilder text = new SpannableStringBuilder("Sign up to start\nsending prank calls!");
        // Bolds characters 0 to 7, which is the phrase "Sign up".
        text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signupHint.setText(text);

        try {
            // If the asset cannot be read, the IOException is printed and the logo keeps its
            // layout default.
            GifDrawable gifFromAssets = new GifDrawable( getAssets(), "gifs/demon.gif" );
            imageLogo.setImageDrawable(gifFromAssets);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With redirectBack set, the activity only finishes and returns to whoever opened
                // it. Otherwise it opens HomeActivity first.
                if (!getIntent().getBooleanExtra("redirectBack", false)) {
                    Intent intent = new Intent(AuthActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        btnLoginWithEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuthActivity.this, LoginWithEmailActivity.class);
                // Passes the redirectBack choice on, so the email login screen can apply the same
                // return rule.
                intent.putExtra("redirectBack", getIntent().getBooleanExtra("redirectBack", false));
                startActivity(intent);
            }
        });

        btnSignUpwithEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuthActivity.this, SignUpwithEmailActivity.class);
                intent.putExtra("redirectBack", getIntent().getBooleanExtra("redirectBack", false));
                startActivity(intent);
            }
        });

        mBtnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The consent dialog sits between this button and the SDK button. The SDK login
                // starts only after agreement, through performClick on fbLoginButton.
                showNoteToParents(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fbLoginButton.performClick();
                    }
                });

            }
        });

        fbLoginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // Asks the Graph API for the logged-in user's profile with the new token.
                        // The result arrives asynchronously in onCompleted.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        try {
                                            // Reads the SDK's current token instead of the one in
                                            // loginResult. If none is present, the login is
                                            // reported as failed and nothing is sent.
                                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                            if (accessToken == null) {
                                                Toast.makeText(AuthActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            straccessToken = accessToken.getToken();

                                            if (Constant.DEBUG)
                                                Log.d("id", object.getString("id"));
                                            if (Constant.DEBUG)
                                                Log.d("name", object.getString("name"));
                                            if (Constant.DEBUG)
                                                Log.d("email", object.optString("email"));
                                            // optString gives "" when the profile has no email, so
                                            // the empty check below shows its dialog.
                                            stremail = object.optString("email");

                                            // The profile picture address is built from the Graph
                                            // id with the large size.
                                            strProfilePicture = "https://graph.facebook.com/" + object.getString("id") + "/picture?type=large";

                                            strrefreshToken = object.getString("id");

                                            strprofileId = object.getString("id");
                                            strname = object.getString("name");

                                            // Without an email the server call is skipped and the
                                            // user is pointed to email sign-up.
                                            if (stremail == null || stremail.equals("")) {
                                                new AlertDialog.Builder(AuthActivity.this, R.style.AppTheme_Dialog)
                                                        .setTitle("We need to have your facebook email address in order to continue")
                                                        .setMessage("Cannot retrieve email address from facebook. If you don't have an email address linked to your facebook please try to sign up with email.")
                                                        .setPositiveButton("OK", null)
                                                        .show();
                                            } else {
                                                executeAPI();
                                            }

                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                            Toast.makeText(AuthActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Only id, name and email are read back in onCompleted.
                        parameters.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(parameters);

                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(context, "Login cancelled by user!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(AuthActivity.this, R.string.login_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                });


    }


    private void setWidgets() {
        guestLogin = findViewById(R.id.guestLogin);
        mBtnFacebook = (Button) findViewById(R.id.btn_facebook);
        btnSignUpwithEmail = findViewById(R.id.btnSignUpwithEmail);
        btnLoginWithEmail = findViewById(R.id.btnLoginWithEmail);
        fbLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
        fbLoginButton.setReadPermissions(Arrays.asList(
                "public_profile", "email"));
    }

    /**
     * After the activity is torn down, a stored token triggers a validateUser call that refreshes
     * the saved credit amount.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        String token = userDataManager.getToken(this);
        DefaultApi defaultApi = PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class);
        if (token != null) {
            defaultApi.validateUser(token).enqueue(new Callback<UserData>() {
                @Override
                public void onResponse(Call<UserData> call, Response<UserData> response) {
                    if (response.isSuccessful()) {
                        PrankerApplication.getInstance().getUserDataManager().setCreditAmount(AuthActivity.this, response.body().getCredit());
                    } else {
                        // Non-success responses reuse onFailure with a null throwable, so both
                        // paths show the same toast. The null check on t exists for this call.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<UserData> call, Throwable t) {
                    if (t != null) t.printStackTrace();
                    Toast.makeText(AuthActivity.this, "Get user info failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Hands the result to the Facebook SDK. Without this forwarding, onSuccess, onCancel and
        // onError in setListeners never fire.
        callbackManager.onActivityResult(requestCode,
                resultCode, data);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with ViewPump so its inflation interceptors apply to this activity's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Exchanges the Facebook access token, plus any stored referrer, for an app token. It then
     * validates that token before storing anything. A progress dialog is shown until validateUser
     * answers or the signup call fails.
     */
    public void executeAPI() {
        String referrer = PrankerApplication.getInstance().getUserDataManager().getReferrar(this);
        Utils.showProgressDialog(this);
        DefaultApi defaultApi = PrankerApplication.getInstance().getDefaultApi();
        defaultApi.signupFacebook(new FacebookSignupBody(straccessToken, referrer)).enqueue(new Callback<SignUpStatus>() {
            @Override
            public void onResponse(Call<SignUpStatus> call, final Response<SignUpStatus> response) {
                if (isFinishing()) {
                    return;
                } else {
                    final SignUpStatus signUpStatus = response.body();
                    // Success needs an HTTP success, a parsed body and its success flag all at
                    // once. Anything else goes to the error-message branch.
                    if (response.isSuccessful() && signUpStatus != null && signUpStatus.getSuccess()) {
                        defaultApi.validateUser(signUpStatus.getToken()).enqueue(new Callback<UserData>() {
                            @Override
                            public void onResponse(Call<UserData> call, Response<UserData> response) {
                                Utils.hideProgressDialog();
                                // Utils.checkForErrors has the first say. When it returns true,
                                // this handler stops without saving anything.
                                if(Utils.checkForErrors(response,AuthActivity.this))
                                    return;

                                // A missing body or user id is treated like a network failure and
                                // ends with the generic toast.
                                if (!response.isSuccessful() || response.body() == null || response.body().getUserId() == null) {
                                    onFailure(call, null);
                                    return;
                                }
                                String userId = response.body().getUserId();
                                CleverTapEvent.login(AuthActivity.this, CleverTapEvent.LoginType.FACEBOOK);
                                // The token and user id are saved together. The credit comes from
                                // the signup response, not from UserData.
                                userDataManager.saveToken(AuthActivity.this, signUpStatus.getToken(), userId);
                                userDataManager.setCreditAmount(AuthActivity.this, signUpStatus.getCredit());

                                if (!getIntent().getBooleanExtra("redirectBack", false)) {
                                    Intent intent = new Intent(AuthActivity.this, HomeActivity.class);
                                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back
                                    // from Home cannot return to this screen.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                                CleverTapEvent.register(AuthActivity.this, CleverTapEvent.LoginType.FACEBOOK);
                                // Registers this device's push token under the new app token. The
                                // result is ignored either way.
                                defaultApi.pushToken(new PushTokenBody(signUpStatus.getToken(),
                                        MyFirebaseMessagingService.getPushToken(AuthActivity.this)))
                                        .enqueue(new Callback<String>() {
                                            @Override
                                            public void onResponse(Call<String> call, Response<String> response) {

                                            }

                                            @Override
                                            public void onFailure(Call<String> call, Throwable t) {

                                            }
                                        });
                                // Runs in both redirectBack cases. Without a redirect, Home has
                                // already been started above.
                                finish();
                            }

                            @Override
                            public void onFailure(Call<UserData> call, Throwable t) {
                                Utils.hideProgressDialog();
                                Toast.makeText(AuthActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Starts from a generic message, replaces it with the "error" field of a
                        // JSON error body if there is one, then with the body's own message if
                        // present. Parse failures keep the earlier text.
                        String error = "Something went wrong, please try again later";
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            if (jObjError.has("error")) {
                                error = jObjError.getString("error");
                            }
                        } catch (Throwable t) {
                        }
                        if (signUpStatus != null && signUpStatus.getMessage() != null) {
                            error = signUpStatus.getMessage();
                        }
                        Utils.hideProgressDialog();
                        Toast.makeText(AuthActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpStatus> call, Throwable t) {
                Toast.makeText(AuthActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                Utils.hideProgressDialog();
            }
        });

    }

}
