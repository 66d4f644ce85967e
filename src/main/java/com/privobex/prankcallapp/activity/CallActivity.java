/*
 * Runs the screen for one outgoing prank call: it reads the prank details from the launching
 * Intent, places a voice-only call through the call SDK client with those details sent as extra
 * headers, and shows the call's progress. Status strings arrive from the SDK listener callbacks,
 * from JSON messages sent inside the call and from a backend status query. Each one goes through
 * setStatus, which logs failure analytics and then redraws the screen through updateUi on the UI
 * thread. Two Handler timeouts guard the call: a 15 s one that makeCall arms and a 3 min one that
 * a connect arms; both do nothing once callId has been cleared. A "completed" message opens
 * CompletedCallActivity, while a hang-up by the user sets callEndedByUser so the later disconnect
 * goes to HomeActivity instead.
 */
package com.privobex.prankcallapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.clevertap.android.sdk.CleverTapAPI;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.model.CallStatus;
import com.privobex.prankcallapp.model.IssueReport;
import com.privobex.prankcallapp.model.UserData;
import com.privobex.prankcallapp.model.VoiceGetByPrankIDModel;
import com.privobex.prankcallapp.requestbody.GetCallStatusBody;
import com.privobex.prankcallapp.requestbody.MakeCallBody;
import com.privobex.prankcallapp.requestbody.ReportCallTimeoutBody;
import com.privobex.prankcallapp.requestbody.ReportIssueBody;
import com.privobex.prankcallapp.singleton.CleverTapEvent;
import com.privobex.prankcallapp.singleton.Constant;
import com.privobex.prankcallapp.utils.Utils;
import com.melbevex.sdk.Melbevex;
import com.melbevex.sdk.call.CallException;
import com.melbevex.sdk.call.CallSettings;
import com.melbevex.sdk.call.CallStats;
import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.ICallListener;
import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IVideoStream;
import com.melbevex.sdk.call.VideoFlags;
import com.melbevex.sdk.client.ClientConfig;
import com.melbevex.sdk.client.IClient;
import com.melbevex.sdk.hardware.AudioDevice;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ICallListener so the SDK's call events arrive here; makeCall registers this activity
 * on each new call.
 */
public class CallActivity extends BaseActivity implements ICallListener {
    /**
     * Wraps the base context with ViewPump so that view inflation in this activity passes through
     * ViewPump's interceptors.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Set in onCreate before the call is placed; completeCall turns the elapsed time into whole
     * seconds, so 95,400 ms becomes a duration of 95.
     */
    private long startTime;

    String callingTo;
    String phoneNumber;
    @BindView(R.id.gifImageView)
    GifImageView gifImageView;
    /**
     * Set only by disconnectCall. onCallDisconnected reads it to choose between going home and
     * querying the call status. updateUi reads it to just close the screen on "failed", and resets
     * it to false for any other status.
     */
    private boolean callEndedByUser = false;

    CircleImageView imgProfilePic;
    private Button btnEndCall;
    private IClient client;
    private ICall call;
    /**
     * Last value passed to setStatus; onBackPressed checks it, and the try-again button clears it
     * to null.
     */
    private String status;
    private TextView statusTextView;
    private String characterPictureUrl;
    private String title;
    VoiceGetByPrankIDModel voiceGetByPrankIDModel;
    /**
     * Taken from the X-callId header in onCallConnected, so it stays null until a connect. It is
     * sent with issue reports and passed on to the completed screen.
     */
    private String serverCallId;
    /**
     * Toggled by the speaker layout to switch between the speaker and the earpiece.
     */
    boolean useLoudSpeaker = false;

    @BindView(R.id.invite_friends_image)
    ImageView speakerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_call);
        butterknife.ButterKnife.bind(this);
        // The API, the handler and both runnables are created before makeCall runs below, because
        // makeCall posts the first timeout right away.
        ClientConfig clientConfig = new ClientConfig();
        api = PrankerApplication.getInstance().getDefaultApi();
        timeoutHandler = new android.os.Handler();
        // Fires FIRST_TIMEOUT_DELAY after makeCall unless ringing, audio, a message, a connect or
        // a failure removes it first.
        firstTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // A null callId means the call has already disconnected or failed, so there is
                // nothing left to time out.
                if (callId == null) return;
                setStatus("timeout");
                toast(TAG, "Oops, we have some problems connecting, please try again in a few seconds. If the problem persists, please contact support");
                // Dropping the reference after hangup means a later disconnectCall finishes the
                // screen instead of hanging up a second time.
                if (call != null) {
                    call.hangup(null);
                    call = null;
                }
                String token = PrankerApplication.getInstance().getUserDataManager().getToken(CallActivity.this);
                // Tells the backend which SDK call timed out, using the callId captured when the
                // call was placed; the response is ignored.
                api.reportCallTimeout(new ReportCallTimeoutBody(token, callId)).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
            }
        };
        // Armed on connect, this ends a call that has run SECOND_TIMEOUT_DELAY without
        // disconnecting, with no toast or report.
        secondTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (callId == null) return;
                setStatus("timeout");
                if (call != null) {
                    call.hangup(null);
                    call = null;
                }
            }
        };

        // Create client instance
        clientConfig.enableDebugLogging = Constant.DEBUG;
        clientConfig.enableVideo = false;
        // The client gets a new single-thread executor and the application context, with video
        // turned off in its config.
        client = Melbevex.getClientInstance(Executors.newSingleThreadExecutor(), getApplicationContext(), clientConfig);
        voiceGetByPrankIDModel = (VoiceGetByPrankIDModel) getIntent().getSerializableExtra("MODEL");
        phoneNumber = getIntent().getStringExtra("PhoneNumber");
        callingTo = getIntent().getStringExtra("CallingTo");
        // A missing "liveCall" extra reads as false, which hides the speaker and try-again
        // controls; getExtras() must not be null here.
        liveCall = getIntent().getExtras().getBoolean("liveCall");
        makeCallBody = (MakeCallBody) getIntent().getSerializableExtra("makeCallBody");

        // makeCall only needs makeCallBody, client, api and timeoutHandler, all set above; the
        // views are looked up after it.
        makeCall();

        setWidgetsIDs();
        setClickLister();

        if (liveCall){
            layoutListenSpeaker.setVisibility(View.VISIBLE);
        }else {
            layoutListenSpeaker.setVisibility(View.GONE);
        }

        try {
            GifDrawable gifFromAssets = new GifDrawable(getAssets(), "gifs/demon.gif");
            gifImageView.setImageDrawable(gifFromAssets);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String callingName = Utils.getContactName(CallActivity.this, phoneNumber);
        String number = Utils.formatNumber(phoneNumber);
        // Picks the contact name if one is found, otherwise the formatted number, otherwise the
        // raw extra. So an unknown number shows in formatted form, or as it came if formatting
        // returns null.
        String displayName = (callingName == null ? (number == null) ? phoneNumber : number : callingName);

        txtNumber.setText(displayName);
    }

    /**
     * Posts the toast to the UI thread, so SDK and Retrofit callbacks can call it from any thread.
     */
    private void toast(String tag, String message) {
        final Context context = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(secondTimeoutRunnable);
            timeoutHandler.removeCallbacks(firstTimeoutRunnable);
        }
        if (client != null) {
            client.setClientSessionListener(null);
            client.setClientLoginListener(null);
            try {
                if (call != null) {
                    call.hangup(null);
                    call = null;
                }
            } catch (Throwable t) {
                if (Constant.DEBUG)
                    t.printStackTrace();
            }
            try {
                client.disconnect();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Copies the prank details from the launching Intent onto the completed screen's Intent. cost
     * defaults to -1 and saved defaults to true when missing; the activity then finishes so back
     * does not return to the call.
     */
    private void completeCall(String shareUrl, String audioUrl) {
        Intent intent = new Intent(CallActivity.this, CompletedCallActivity.class);
        int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
        intent.putExtra("prankName", getIntent().getStringExtra("prankName"));
        intent.putExtra("voice", getIntent().getStringExtra("voice"));
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("cost", getIntent().getIntExtra("cost", -1));
        intent.putExtra("duration", duration);
        intent.putExtra("saved", getIntent().getBooleanExtra("saved", true));
        intent.putExtra("PhoneNumber", phoneNumber);
        intent.putExtra("ActualPhoneNumber", getIntent().getStringExtra("ActualPhoneNumber"));
        intent.putExtra("CALL_ID", serverCallId);
        intent.putExtra("backgroundImage", getIntent().getStringExtra("backgroundImage"));
        intent.putExtra("PrankTitle", title);
        intent.putExtra("CharacterPicture", characterPictureUrl);

        startActivity(intent);

        finish();
    }

    /**
     * The match is case-sensitive: only the five lowercase strings get a code, and any other value
     * keeps -1. Only "timeout" (4) and "failed" (5) pass the > 3 test and send the failure
     * analytics events; every status still reaches updateUi.
     */
    private void setStatus(String status) {
        this.status = status;

        if (Constant.DEBUG)
            Log.d(TAG, "Setting status to " + this.status);

        int callbackMessageEnum = -1;
        switch (status) {
            case "initiated":
                callbackMessageEnum = 0;
                break;
            case "ringing":
                callbackMessageEnum = 1;
                break;
            case "answered":
                callbackMessageEnum = 2;
                break;
            case "timeout":
                callbackMessageEnum = 4;
                break;
            case "failed":
                callbackMessageEnum = 5;
                break;
        }

        if (callbackMessageEnum > 3) {
            CleverTapEvent.alert(this, "Call failed: " + status);
            CleverTapEvent.prankFailed(this, getIntent().getStringExtra("prankName"), getIntent().getStringExtra("voice"), getIntent().getStringExtra("ActualPhoneNumber"), status);
        }


        updateUi(status);
    }

    /**
     * Runs on the UI thread because setStatus is called from SDK and network callbacks. It hides
     * any progress dialog first, so a pending report or hang-up spinner is dismissed by the next
     * status.
     */
    private void updateUi(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.hideProgressDialog();
                // After the user has hung up, a "failed" status just closes the screen instead of
                // showing the failure views.
                if (callEndedByUser && status.equals("failed")) {
                    finish();
                    return;
                }
                callEndedByUser = false;
                // Capitalises the first letter, for example "ringing" becomes "Ringing"; an empty
                // status would throw a StringIndexOutOfBoundsException here.
                String newStatus = String.valueOf(status.charAt(0)).toUpperCase() + status.substring(1);
                statusTextView.setText(newStatus);
                // These checks ignore case, unlike the switch in setStatus, so "Ringing" and
                // "ringing" both redraw the connecting state.
                if (status.equalsIgnoreCase("initiated") || status.equalsIgnoreCase("ringing")) {
                    gifImageView.setVisibility(View.VISIBLE);
                    try {
                        GifDrawable gifFromAssets = new GifDrawable(getAssets(), "gifs/demon.gif");
                        gifImageView.setImageDrawable(gifFromAssets);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                        if (liveCall) {
                            layoutListenSpeaker.setVisibility(View.VISIBLE);
                        } else {
                            layoutListenSpeaker.setVisibility(View.GONE);
                        }

                        layoutListenLaterTime.setVisibility(View.VISIBLE);
                        connecting_layout.setVisibility(View.VISIBLE);
                        txtNumber.setVisibility(View.VISIBLE);

                        failed_layout.setVisibility(View.GONE);
                        failReasonTextView.setVisibility(View.GONE);

                        layoutListenLaterTime.setVisibility(View.VISIBLE);
                        layoutTryAgain.setVisibility(View.GONE);
                        btnPrankDetail.setVisibility(View.GONE);

                } else if (status.equalsIgnoreCase("answered")) {
                    gifImageView.setVisibility(View.VISIBLE);

                    try {
                        GifDrawable gifFromAssets = new GifDrawable(getAssets(), "gifs/demon_answered.gif");
                        gifImageView.setImageDrawable(gifFromAssets);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else if (status.equalsIgnoreCase("completed")) {

                } else if (status.equalsIgnoreCase("timeout") || status.equalsIgnoreCase("failed")) {
                    gifImageView.setVisibility(View.GONE);
                    layoutListenSpeaker.setVisibility(View.GONE);
                    layoutListenLaterTime.setVisibility(View.GONE);
                    btnEndCall.setVisibility(View.GONE);
                    connecting_layout.setVisibility(View.GONE);
                    txtNumber.setVisibility(View.GONE);
                    failed_layout.setVisibility(View.VISIBLE);
                    failReasonTextView.setVisibility(View.VISIBLE);

                    if (liveCall) {
                        layoutTryAgain.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            client.disconnect();
                        } catch (Throwable t) {
                        }
                    }

                    btnPrankDetail.setVisibility(View.VISIBLE);
                    // Callers such as onCallFailed and onCallDisconnected may later replace this
                    // text with a more specific reason.
                    failReasonTextView.setText(newStatus);
                }
            }
        });
    }

    /**
     * 15,000 ms from placing the call until the first timeout.
     */
    public final static int FIRST_TIMEOUT_DELAY = 1000 * 15;
    /**
     * 180,000 ms, that is 3 minutes, from the connect until the call is ended.
     */
    public final static int SECOND_TIMEOUT_DELAY = 1000 * 60 * 3;
    private android.os.Handler timeoutHandler;
    /**
     * SDK call id, set in makeCall and cleared by onCallDisconnected and onCallFailed; both
     * timeout runnables return early while it is null.
     */
    private String callId;
    private Runnable firstTimeoutRunnable;
    private Runnable secondTimeoutRunnable;
    private DefaultApi api;
    private LinearLayout connecting_layout;
    private LinearLayout failed_layout;
    private TextView failReasonTextView;

    private LinearLayout layoutListenLaterTime;
    private LinearLayout layoutTryAgain;
    private Button btnPrankDetail;
    private TextView txtNumber;

    /**
     * Places a fresh call with the same makeCallBody taken from the Intent.
     */
    private void tryAgain() {
        makeCall();
    }

    @Override
    public void onBackPressed() {
        if (status != null && (status.equalsIgnoreCase("timeout") || status.equalsIgnoreCase("failed")))
            finish();
        else
            askToListenLater();
    }

    /**
     * Marks the hang-up as the user's so the coming disconnect goes home, and shows a progress
     * dialog until then. With no active call there is no disconnect to wait for, so it finishes at
     * once.
     */
    private void disconnectCall() {
        callEndedByUser = true;
        Utils.showProgressDialog(CallActivity.this);

        if (call != null) {
            call.hangup(null);
            call = null;
        } else {
            finish();
        }
    }

    private LinearLayout layoutListenSpeaker;

    /**
     * Must run before setClickLister and before any status update, since both use the views found
     * here. It also fills the character name, title and picture from the Intent.
     */
    private void setWidgetsIDs() {

        imgProfilePic = (CircleImageView) findViewById(R.id.imgProfilePic);
        layoutListenSpeaker = (LinearLayout) findViewById(R.id.layoutListenSpeaker);
        connecting_layout = (LinearLayout) findViewById(R.id.connecting_layout);
        TextView name = (TextView) findViewById(R.id.txtName);
        TextView character = (TextView) findViewById(R.id.txtCharacter);
        statusTextView = (TextView) findViewById(R.id.txtConnecting);

        txtNumber = (TextView) findViewById(R.id.txtNumber);

        String characterName = getIntent().getStringExtra("CharacterName");
        characterPictureUrl = getIntent().getStringExtra("CharacterPicture");
        title = getIntent().getStringExtra("PrankTitle");

        name.setText(characterName);
        character.setText(title);
        Glide.with(this).load(characterPictureUrl).into(imgProfilePic);

        btnEndCall = (Button) findViewById(R.id.btnEndCall);

        failed_layout = (LinearLayout) findViewById(R.id.failed_layout);
        failReasonTextView = (TextView) findViewById(R.id.txtNoAnswer);

        layoutListenLaterTime = (LinearLayout) findViewById(R.id.layoutListenLater);
        layoutTryAgain = (LinearLayout) findViewById(R.id.layoutTryAgain);
        btnPrankDetail = (Button) findViewById(R.id.btnPrankDetail);
    }

    // the following are only needed for reporting an issue with the call
    private static final int FIRST_ISSUE = 0;
    /**
     * The issue codes are 0 and 2; the chosen code is sent as a string and is also used as an
     * index into ReportType.values().
     */
    private static final int SECOND_ISSUE = 2;
    private int selectedIssue = 0;
    ImageView issue1Check;
    ImageView issue3Check;


    /**
     * Behaves like a radio group: the picked issue's circle is filled and the other is emptied.
     */
    private void selectIssue(int issue) {
        selectedIssue = issue;
        issue1Check.setImageResource(issue == FIRST_ISSUE ? R.drawable.fill_circle : R.drawable.circle_unfill);
        issue3Check.setImageResource(issue == SECOND_ISSUE ? R.drawable.fill_circle : R.drawable.circle_unfill);
    }


    @OnClick(R.id.btnIssue)
    void onIssue() {
        Utils.showProgressDialog(this);

        String token = PrankerApplication.getInstance().getUserDataManager().getToken(this);

        api.validateUser(token).enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                Utils.checkForErrors(response, CallActivity.this);

                Utils.hideProgressDialog();

                if (response.body() != null && response.body().getHavePurchased() != null && !response.body().getHavePurchased()) {
                    showCreditsDialog();
                } else {
                    showIssueDialog();
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                Utils.hideProgressDialog();
                showIssueDialog();
            }
        });
    }

    /**
     * Resets the choice to FIRST_ISSUE on each opening, and rebinds the check views that
     * selectIssue updates.
     */
    private void showIssueDialog() {
        selectedIssue = 0;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_issue, null);
        issue1Check = (ImageView) root.findViewById(R.id.issue_1_check);
        issue3Check = (ImageView) root.findViewById(R.id.issue_3_check);
        String message = "All reports are manually reviewed. After submitting the call will be ended immediately";
        ((TextView) root.findViewById(R.id.dialog_message)).setText(message);
        root.findViewById(R.id.issue_1_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIssue(FIRST_ISSUE);
            }
        });
        root.findViewById(R.id.issue_3_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIssue(SECOND_ISSUE);
            }
        });

        TextView positiveButton = (TextView) root.findViewById(R.id.dialog_positive_button);
        ImageView negativeButton = (ImageView) root.findViewById(R.id.dialog_close_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Shows progress before reporting; reportIssueWithCall hides it again when its request
        // returns.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showProgressDialog(CallActivity.this);
                reportIssueWithCall();
                dialog.dismiss();
            }
        });

        dialog.setContentView(root);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Widens the dialog to the full screen width, keeping its height fitted to its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Skips showing the dialog if the activity is already finishing, which can happen when
        // validateUser returns after the call has ended.
        if (!this.isFinishing())
            dialog.show();
    }

    /**
     * The credits button opens CreditsActivity; the dismiss handler does nothing.
     */
    private void showCreditsDialog() {
        Utils.showDialog(
                this,
                "DID YOU KNOW?",
                R.drawable.ic_credit_hand,
                "When you buy credits - you get automatic refunds when there’s an issue with your call!",
                "GET CREDITS",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(CallActivity.this, CreditsActivity.class));
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                },
                true, null
        );
    }

    // called from issue dialog
    private void reportIssueWithCall() {

        String token = PrankerApplication.getInstance().getUserDataManager().getToken(CallActivity.this);
        ReportIssueBody reportIssue = new ReportIssueBody(serverCallId, token, String.valueOf(selectedIssue));
        api.reportIssue(reportIssue).enqueue(new Callback<IssueReport>() {
            @Override
            public void onResponse(Call<IssueReport> call, Response<IssueReport> response) {
                // If the screen is already closing, this skips the toast, the analytics and the
                // hang-up.
                if (isFinishing())
                    return;
                if (response.body() != null && response.body().getMessage() != null) {
                    toast(TAG, response.body().getMessage());
                }
                // The report-count analytics run only when the server returns success set to true.
                if (response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()) {
                    registerReportAmountEvent();
                }

                Utils.hideProgressDialog();
                disconnectCall();
            }

            @Override
            public void onFailure(Call<IssueReport> call, Throwable t) {
                toast(TAG, "Issue report failed, please check your network and try again.");
                Utils.hideProgressDialog();
                disconnectCall();
            }
        });
    }

    /**
     * Sends the report type, then increments the reportAmount profile property. A missing value
     * counts as 0, so the first report stores 1, and a stored 4 becomes 5.
     */
    private void registerReportAmountEvent() {
        CleverTapEvent.callReport(this, CleverTapEvent.ReportType.values()[selectedIssue]);
        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
        Integer reportAmount = (Integer) cleverTapAPI.getProperty("reportAmount");
        if (reportAmount == null) {
            reportAmount = 0;
        }
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("reportAmount", reportAmount + 1);
        cleverTapAPI.onUserLogin(profileUpdate);
    }


    private void setClickLister() {
        layoutListenSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the route and updates the icon even if selecting the audio device throws,
                // since the exception is swallowed.
                useLoudSpeaker = !useLoudSpeaker;
                try {
                    Melbevex.getAudioDeviceManager().selectAudioDevice(useLoudSpeaker ? AudioDevice.SPEAKER : AudioDevice.EARPIECE);
                } catch (Throwable t) {
                }
                speakerButton.setImageResource(useLoudSpeaker ? R.drawable.btn_speaker_activated : R.drawable.btn_speaker);
            }
        });

        // Sets the starting speaker icon to match useLoudSpeaker, which starts as false.
        speakerButton.setImageResource(useLoudSpeaker ? R.drawable.btn_speaker_activated : R.drawable.btn_speaker);
        layoutTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the screen back into its connecting layout and hides the end button until
                // the next connect. It clears status so back asks before leaving, then places a
                // new call.
                updateUi("initiated");
                updateUi("Connecting");
                btnEndCall.setVisibility(View.GONE);
                status = null;
                tryAgain();
            }
        });

        btnPrankDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        layoutListenLaterTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askToListenLater();
            }
        });
    }

    /**
     * Confirming runs disconnectCall. With callEndedByUser set, the disconnect that follows goes
     * to HomeActivity; with no call, the screen simply finishes. Cancel does nothing.
     */
    private void askToListenLater() {
        new AlertDialog.Builder(CallActivity.this, R.style.AppTheme_Dialog)
                .setTitle("Are you sure you want to listen later?")
                .setMessage("This will take you back to the feed, the call would not be disrupted and you can find it in your calls under My Profile once it's finished")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        disconnectCall();
                    }
                })
                .show();
    }

    private MakeCallBody makeCallBody;
    /**
     * Overwritten in onCreate from the "liveCall" extra before it is first read.
     */
    private boolean liveCall = true;

    /**
     * Removing before posting keeps a retry from stacking two first timeouts.
     */
    private void makeCall() {
        timeoutHandler.removeCallbacks(firstTimeoutRunnable);
        timeoutHandler.postDelayed(firstTimeoutRunnable, FIRST_TIMEOUT_DELAY);
        Map<String, String> headers = new HashMap<>();
        VideoFlags videoFlags = new VideoFlags(false, false);
        CallSettings callSettings = new CallSettings();
        callSettings.videoFlags = videoFlags;

        // The prank parameters travel as SIP-style extra headers on the call rather than in a
        // separate request body.
        headers.put("X-token", makeCallBody.getToken());
        headers.put("X-prankId", makeCallBody.getPrankId());
        headers.put("X-phone", makeCallBody.getPhone());
        headers.put("X-countryCode", makeCallBody.getCountryCode());
        headers.put("X-areaCode", makeCallBody.getAreaCode());
        headers.put("X-phoneFrom", null);
        headers.put("X-revealAudio", String.valueOf(makeCallBody.isRevealPrank()));
        headers.put("X-saveAudio", String.valueOf(makeCallBody.isSaveAudio()));
        headers.put("X-voiceId", makeCallBody.getVoiceId());

        callSettings.extraHeaders = headers;

        // Dials a fixed number; the actual target is carried in the X-phone header.
        call = client.call("15550100123", callSettings);
        // Without a call, a modal alert offers only a way back. callId keeps its previous value,
        // which is null on the first try or after a disconnect or failure, so the armed timeout
        // then does nothing.
        if (call == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(CallActivity.this, R.style.AppTheme_Dialog)
                            .setTitle("Error making call")
                            .setMessage("Please try sending prank again later.")
                            .setPositiveButton("GO BACK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            });
            return;
        }
        call.addCallListener(CallActivity.this);
        // callId is stored before start so that the timeout runnables and the status query can use
        // it.
        callId = call.getCallId();
        // Microphone audio is not sent; the user only listens to the call.
        call.sendAudio(false);
        try {
            // If start throws, only the stack trace is printed. The first timeout stays armed with
            // callId set, so after 15 s it hangs up, shows the error toast and reports the
            // timeout.
            call.start();
        } catch (CallException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallConnected(ICall call, Map<String, String> headers) {
        if (Constant.DEBUG)
            Log.d(TAG, "Call connected " + headers);

        if (Constant.DEBUG)
            toast(TAG, "Call connected " + headers);
        serverCallId = headers.get("X-callId");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liveCall)
                    btnEndCall.setVisibility(View.VISIBLE);

                layoutListenLaterTime.setVisibility(View.VISIBLE);
            }
        });
        timeoutHandler.removeCallbacks(firstTimeoutRunnable);
        timeoutHandler.removeCallbacks(secondTimeoutRunnable);
        timeoutHandler.postDelayed(secondTimeoutRunnable, SECOND_TIMEOUT_DELAY);
    }

    @Override
    public void onCallDisconnected(ICall call, Map<String, String> headers, boolean answered) {
        if (Constant.DEBUG)
            Log.d(TAG, "Call disconnected");

        if (Constant.DEBUG)
            toast(TAG, "Call disconnected");
        timeoutHandler.removeCallbacks(secondTimeoutRunnable);
        if (callEndedByUser) {
            Intent intent = new Intent(CallActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            setStatus("failed");
            // GetCallStatusBody is built here with the current callId, before callId is cleared at
            // the end of this method.
            api.getCallStatus(new GetCallStatusBody(callId)).enqueue(new Callback<CallStatus>() {
                @Override
                public void onResponse(Call<CallStatus> call, Response<CallStatus> response) {
                    try {
                        String status = response.body().getStatus();
                        setStatus(status);
                        final String textFinal = status.equals("failed") ? "No Answer" : status;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                failReasonTextView.setText(textFinal);
                            }
                        });
                        if (status.equals("answered") || status.equals("failed")) {
                            toast(TAG, "Call disconnected. Status: " + status + ". Exiting");
                            finish();
                        }
                    } catch (Throwable t) {
                    }
                }

                @Override
                public void onFailure(Call<CallStatus> call, Throwable t) {

                }
            });
        }
        callId = null;
    }

    @Override
    public void onCallRinging(ICall call, Map<String, String> headers) {
        if (Constant.DEBUG)
            Log.d(TAG, "Call Ringing " + headers);

        if (Constant.DEBUG)
            toast(TAG, "Call Ringing " + headers);
        timeoutHandler.removeCallbacks(firstTimeoutRunnable);
        setStatus("Ringing");
    }

    @Override
    public void onCallFailed(ICall call, int code, String description, Map<String, String> headers) {
        if (Constant.DEBUG)
            Log.d(TAG, "Call Failed " + description + " " + code + " " + headers);

        if (Constant.DEBUG)
            toast(TAG, "Call Failed " + description + " " + code + " " + headers);
        timeoutHandler.removeCallbacks(firstTimeoutRunnable);
        setStatus("failed");
        try {
            String statusTextTemp = headers.get("X-message");
            final String statusText = status.equals("failed") ? (statusTextTemp.equals("failed") ? "No Answer" : statusTextTemp) : statusTextTemp;
            runOnUiThread(() -> failReasonTextView.setText(statusText));
        } catch (Throwable t) {
            if (Constant.DEBUG)
                t.printStackTrace();
        }
        callId = null;
    }

    @Override
    public void onCallAudioStarted(ICall call) {
        timeoutHandler.removeCallbacks(firstTimeoutRunnable);
    }

    @Override
    public void onCallStatsReceived(ICall call, CallStats callstats) {

    }

    @Override
    public void onSIPInfoReceived(ICall call, String mime, String type, Map<String, String> headers) {

    }

    @Override
    public void onICECompleted(ICall call) {

    }

    @Override
    public void onICETimeout(ICall call) {

    }

    @Override
    public void onMessageReceived(ICall call, String message) {
        if (Constant.DEBUG)
            Log.d(TAG, "Message recieved in call: " + message);

        if (Constant.DEBUG)
            toast(TAG, "Message recieved in call: " + message);
        timeoutHandler.removeCallbacks(firstTimeoutRunnable);
        try {
            JSONObject json = new JSONObject(message);
            String status = json.has("status") ? json.getString("status") : null;
            if (status == null)
                return;
            if (status.equals("completed"))
                completeCall(json.has("shareUrl") ? json.getString("shareUrl") : null, json.has("fileUrl") ? json.getString("fileUrl") : null);
            else
                setStatus(status);
        } catch (Throwable t) {
            if (Constant.DEBUG)
                t.printStackTrace();
        }
    }

    @Override
    public void onEndpointAdded(ICall call, IEndpoint endpoint) {

    }

    @Override
    public void onLocalVideoStreamAdded(ICall call, IVideoStream videoStream) {

    }

    @Override
    public void onLocalVideoStreamRemoved(ICall call, IVideoStream videoStream) {

    }

    /**
     * Tag used for debug logging, and passed to toast.
     */
    public static final String TAG = "CallActivity";
}
