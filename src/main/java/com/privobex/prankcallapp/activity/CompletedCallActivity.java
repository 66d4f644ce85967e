/*
 * Shows the screen after a prank call finishes: it plays back the call recording, offers the share
 * link to several apps, and lets the user report a problem with the call. onCreate reads the call
 * details from the launching intent, records analytics through CleverTap, and sets up the player
 * and buttons. The player is prepared asynchronously, and any preparation or playback error
 * schedules a rebuild on retryHandler every two seconds, up to a fixed limit. The issue flow goes
 * from onIssue to a user check, then to either a credits prompt or the issue dialog, and finally
 * to reportIssueWithCall. The issue choice is kept in selectedIssue, which is shared between the
 * dialog, the request body and the analytics event.
 */
package com.privobex.prankcallapp.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.model.IssueReport;
import com.privobex.prankcallapp.model.UserData;
import com.privobex.prankcallapp.requestbody.ReportIssueBody;
import com.privobex.prankcallapp.singleton.CleverTapEvent;
import com.privobex.prankcallapp.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompletedCallActivity extends BaseActivity {

    public static final String SCREEN = "Completed Call";
    /**
     * Request code for the hall-of-fame screen, matched again in onActivityResult.
     */
    public static final int HALL_OF_FAME_ACTIVITY = 10;
    /**
     * Text placed before the share link in every share and copy action.
     */
    private final String sharePrefix = "Check out this prank call I just pulled off using the Ownage Pranks App! Can you recognize who I called?";
    private LinearLayout mDoneBtn;
    @BindView(R.id.send_hall_of_fame_button)
    Button sendToHallOfFameButton;
    private MediaPlayer mediaPlayer;
    private String audioUrl;
    private String backgroundImage;
    private ImageView playButton;
    private Handler retryHandler;
    private Runnable retryRunnable;
    @BindView(R.id.prankTitleText)
    TextView prankTitle;
    @BindView(R.id.backgroundImage)
    ImageView backgroundImageView;
    ImageView issue1Check;
    ImageView issue3Check;
    /**
     * Boxed flag left null until registerPrankSentEvent reads it, so it must be set before
     * onCreate unboxes it.
     */
    private Boolean saved;

    /**
     * Index of the chosen issue, sent to the server as a string and used as a ReportType ordinal;
     * only 0 and 2 are ever chosen.
     */
    private int selectedIssue = 0;
    private DefaultApi api;
    /**
     * Counts player rebuilds done by retryRunnable, which stops once the count is above 5.
     */
    private int numOfRetires = 0;
    @BindView(R.id.link_editText)
    EditText linkEditText;
    /**
     * Replaced in onCreate by the intent extra, so it is null when that extra is missing; the
     * share handlers check for that.
     */
    private String shareUrl = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation for this activity goes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_call);
        // Must run before any @BindView field such as linkEditText or prankTitle is used below.
        ButterKnife.bind(this);

        api = PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class);
        retryHandler = new Handler();
        // Rebuilds the player from scratch after a failure. Counter values 0 through 5 each allow
        // an attempt, so at most six rebuilds run before the runnable returns at once.
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                if (numOfRetires > 5) {
                    return;
                }
                numOfRetires += 1;
                // The failed player is released and replaced, because an errored MediaPlayer
                // cannot simply be prepared again.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                try {
                    mediaPlayer.setDataSource(audioUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removing any pending post before posting again keeps at most one retry
                    // queued.
                    retryHandler.removeCallbacks(retryRunnable);
                    retryHandler.postDelayed(retryRunnable, 2000);
                    return;
                }
                // Preparation runs in the background; playback may only start once it completes,
                // and errors come back through the listener below.
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        stopAudio();
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        retryHandler.removeCallbacks(retryRunnable);
                        retryHandler.postDelayed(retryRunnable, 2000);
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });
            }
        };

        // If any call here throws, the later extras are skipped, and audioUrl or backgroundImage
        // stay null.
        try {
            shareUrl = getIntent().getStringExtra("shareUrl");
            linkEditText.setText(shareUrl);
            AutofitHelper.create(linkEditText);
            audioUrl = getIntent().getStringExtra("audioUrl");
            backgroundImage = getIntent().getStringExtra("backgroundImage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.with(this).load(backgroundImage).into(backgroundImageView);
        // Must come before the saved check below, because this call is what assigns saved.
        registerPrankSentEvent();
        setWidgets();
        // An unsaved prank still logs its analytics event and starts the player, then clears the
        // task and goes to the home screen.
        if (!saved) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void registerPrankSentEvent() {
        String prankName = getIntent().getStringExtra("prankName");
        String voiceName = getIntent().getStringExtra("voice");
        // A missing extra counts as saved, so a bare intent keeps the user on this screen.
        saved = getIntent().getBooleanExtra("saved", true);
        // Cost and duration default to -1 when the extras are absent.
        Integer cost = getIntent().getIntExtra("cost", -1);
        Integer duration = getIntent().getIntExtra("duration", -1);
        CleverTapEvent.sendPrank(this, prankName, voiceName, saved, cost, duration);

        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(getApplicationContext());
        // Reads the current profile counter and writes it back incremented; for example, a missing
        // property becomes 0 and is pushed as 1.
        Integer numOfPranks = (Integer) cleverTap.getProperty("pranksSent");
        if (numOfPranks == null) {
            numOfPranks = 0;
        }
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("pranksSent", numOfPranks + 1);
        // The updated count is pushed to the CleverTap profile through onUserLogin, together with
        // the map.
        cleverTap.onUserLogin(profileUpdate);
    }

    /**
     * Updates the two radio-style check images so that only the chosen option shows a filled
     * circle.
     */
    private void selectIssue(int issueIndex) {
        selectedIssue = issueIndex;
        issue1Check.setImageResource(selectedIssue == 0 ? R.drawable.fill_circle : R.drawable.circle_unfill);
        issue3Check.setImageResource(selectedIssue == 2 ? R.drawable.fill_circle : R.drawable.circle_unfill);
    }

    /**
     * Checks the user's purchase status before showing the report dialog.
     */
    @OnClick(R.id.issue_button)
    void onIssue() {
        Utils.showProgressDialog(this);
        String userToken = PrankerApplication.getInstance().getUserDataManager().getToken(this);
        api.validateUser(userToken)
                .enqueue(new Callback<UserData>() {
                    @Override
                    public void onResponse(Call<UserData> call, Response<UserData> response) {
                        Utils.checkForErrors(response, CompletedCallActivity.this);
                        Utils.hideProgressDialog();
                        // The credits prompt appears only when the server explicitly says the user
                        // has not purchased. A null body, a null flag, true, or a network failure
                        // all lead to the issue dialog.
                        if (response.body() != null &&
                                response.body().getHavePurchased() != null &&
                                !response.body().getHavePurchased()) {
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
     * Builds a new issue dialog on each call and points issue1Check and issue3Check at its views,
     * so selectIssue always updates the dialog that is currently open.
     */
    private void showIssueDialog() {
        // Resets the choice so that each new dialog starts from the first option.
        selectedIssue = 0;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_issue, null);

        issue1Check = (ImageView) v.findViewById(R.id.issue_1_check);
        issue3Check = (ImageView) v.findViewById(R.id.issue_3_check);

        v.findViewById(R.id.issue_1_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIssue(0);
            }
        });

        v.findViewById(R.id.issue_3_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIssue(2);
            }
        });

        final TextView positiveButton = (TextView) v.findViewById(R.id.dialog_positive_button);

        ImageView close = (ImageView) v.findViewById(R.id.dialog_close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is sent with whatever selectedIssue holds at the moment of the click,
                // and the dialog is dismissed without waiting for the reply.
                reportIssueWithCall();
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        // Stretches the dialog to the full screen width, with the height fitted to its content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Any exception from show is swallowed, so a failure just leaves no dialog on screen.
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Offers the credits screen instead of the issue report; the second click handler does nothing
     * beyond whatever dismissal Utils.showDialog itself performs.
     */
    private void showCreditsDialog() {
        Utils.showDialog(this,
                "DID YOU KNOW?",
                R.drawable.ic_credit_hand,
                "When you buy credits - you get automatic refunds when there’s an issue with your call!",
                "GET CREDITS",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CompletedCallActivity.this, CreditsActivity.class);
                        startActivity(intent);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {}
                },
                true,
                null);
    }

    private void reportIssueWithCall() {
        String callId = getIntent().getStringExtra("CALL_ID");
        String userToken = PrankerApplication.getInstance().getUserDataManager().getToken(this);
        // The issue index is sent as text, so choosing the second option in the dialog sends "2".
        ReportIssueBody body = new ReportIssueBody(callId, userToken, String.valueOf(selectedIssue));
        api.reportIssue(body).enqueue(new Callback<IssueReport>() {
            @Override
            public void onResponse(Call<IssueReport> call, Response<IssueReport> response) {
                // Skips the toast and analytics once the activity is closing, because the reply
                // can arrive after the user has left.
                if (isFinishing())
                    return;
                if (response.body() != null && response.body().getMessage() != null)
                    Toast.makeText(CompletedCallActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                // The report is counted in analytics only when the server returns success as true.
                if (response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()) {
                    registerReportAmountEvent();
                }
            }

            @Override
            public void onFailure(Call<IssueReport> call, Throwable t) {
                Toast.makeText(CompletedCallActivity.this, "Issue report failed, please check your network and try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void registerReportAmountEvent() {

        // The enum value is chosen by position, so selectedIssue must stay inside the range of
        // ReportType.values().
        CleverTapEvent.callReport(this, CleverTapEvent.ReportType.values()[selectedIssue]);

        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(getApplicationContext());
        // Uses the same read-and-increment pattern as pranksSent, so a missing reportAmount is
        // pushed as 1.
        Integer reportAmount = (Integer) cleverTap.getProperty("reportAmount");
        if (reportAmount == null) {
            reportAmount = 0;
        }
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("reportAmount", reportAmount + 1);
        cleverTap.onUserLogin(profileUpdate);
    }

    /**
     * Must run after ButterKnife.bind and after audioUrl is read, because setlisteners builds the
     * player from audioUrl.
     */
    private void setWidgets() {
        mDoneBtn = (LinearLayout) findViewById(R.id.layoutDoneButton);
        prankTitle.setText(getIntent().getStringExtra("PrankTitle"));
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        playButton = (ImageView) findViewById(R.id.imgPlayStop);
        setlisteners();
    }

    @OnClick(R.id.layoutShareFacebook)
    public void onShareFacebook() {
        if (shareUrl == null) {
            Toast.makeText(this, "Cannot share this prank, please try another one", Toast.LENGTH_SHORT).show();
            return;
        }

        // The link is shared as content with the prefix text as its title, and ShareDialog handles
        // presenting it.
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareUrl))
                .setContentTitle(sharePrefix)
                .build();
        ShareDialog.show(this, shareContent);
        CleverTapEvent.prankShare(this, SCREEN, "Facebook", prankTitle.getText().toString());
    }

    @OnClick(R.id.layoutShareTwitter)
    public void onShareTwitter() {
        if (shareUrl == null) {
            Toast.makeText(this, "Cannot share this prank, please try another one", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.putExtra(Intent.EXTRA_TEXT, sharePrefix + " " + shareUrl);
        shareIntent.setType("text/plain");

        PackageManager pm = getPackageManager();
        // Lists the activities that can handle the plain-text share intent, so the target app can
        // be picked without showing a chooser.
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean twitterExists = false;
        for (final ResolveInfo app : activityList) {
            // Matches on a package-name prefix and takes the first match, then makes the intent
            // explicit for that activity.
            if (app.activityInfo.packageName.startsWith("com.twitter.android")) {
                final ActivityInfo activity = app.activityInfo;
                twitterExists = true;
                shareIntent.setClassName(activity.packageName, activity.name);
                break;
            }
        }
        if (twitterExists) {
            startActivity(shareIntent);
        } else {
            // When no matching app is found, a web share URL is opened in a browser instead. This
            // fallback carries only the link, URL-encoded, and not the prefix text.
            String url = shareUrl;
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(
                    "https://twitter.com/intent/tweet?text="
                            + urlEncode(url)));
            startActivity(intent);
            Toast.makeText(this,
                    "Twitter app isn't found", Toast.LENGTH_LONG).show();
        }
        CleverTapEvent.prankShare(this, SCREEN, "Twitter", prankTitle.getText().toString());
    }

    /**
     * Percent-encodes the link for use as a query value; for example, "a b&c" becomes "a+b%26c".
     * The catch branch returns an empty string, but UTF-8 is a charset every Java platform must
     * support.
     */
    private String urlEncode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @OnClick(R.id.layoutShareMore)
    public void onShareMore() {
        if (shareUrl == null) {
            Toast.makeText(this, "Cannot share this prank, please try another one", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharePrefix + " " + shareUrl);
        // A chooser is always shown, so the user picks the target app even when a default is set.
        startActivity(Intent.createChooser(sendIntent, "Share via"));
        CleverTapEvent.prankShare(this, SCREEN, "Other", prankTitle.getText().toString());
    }

    @OnClick(R.id.link_copy)
    void onLinkCopy() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The full message is used both as the clip label and as the clip text.
        ClipData clip = ClipData.newPlainText(sharePrefix + " " + shareUrl, sharePrefix + " " + shareUrl);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Copied!", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.layoutShareSms)
    void onShareSms() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", sharePrefix + " " + shareUrl);
        // Uses the SMS content type with ACTION_VIEW so that a messaging app opens with the body
        // already filled in.
        intent.setType("vnd.android-dir/mms-sms");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this,
                    "SMS app isn't found", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.layoutShareViber)
    void onShareViber() {
        Intent viberIntent = new Intent(Intent.ACTION_SEND);
        viberIntent.setType("text/plain");
        // Limits the intent to one package; if that app is not installed, startActivity throws
        // ActivityNotFoundException, which the catch turns into a toast.
        viberIntent.setPackage("com.viber.voip");
        viberIntent.putExtra(Intent.EXTRA_TEXT, sharePrefix + " " + shareUrl);
        try {
            startActivity(viberIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this,
                    "Viber app isn't found", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.layoutShareTelegram)
    void onShareTelegram() {
        Intent telegramIntent = new Intent(Intent.ACTION_SEND);
        telegramIntent.setType("text/plain");
        // Same package-restricted send as above, aimed at a different messaging app.
        telegramIntent.setPackage("org.telegram.messenger");
        telegramIntent.putExtra(Intent.EXTRA_TEXT, sharePrefix + " " + shareUrl);
        try {
            startActivity(telegramIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this,
                    "Telegram app isn't found", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.layoutShareWhatsapp)
    void onShareWhatsapp() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        // Same package-restricted send; a missing app leads to the toast below.
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, sharePrefix + " " + shareUrl);
        try {
            startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this,
                    "Whatsapp app isn't found", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.layoutShareFacebookMessenger)
    void onShareFacebookMessenger() {
        Intent facebookMessengerIntent = new Intent(Intent.ACTION_SEND);
        facebookMessengerIntent.setType("text/plain");
        // Same package-restricted send, aimed at the messenger package.
        facebookMessengerIntent.setPackage("com.facebook.orca");
        facebookMessengerIntent.putExtra(Intent.EXTRA_TEXT, sharePrefix + " " + shareUrl);
        try {
            startActivity(facebookMessengerIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this,
                    "Facebook messenger app isn't found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The review prompt appears only when the hall-of-fame screen finishes with RESULT_OK and
        // a result of "submit".
        if (requestCode == HALL_OF_FAME_ACTIVITY && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            if (result != null && result.equals("submit")) {
                Utils.showReview(this);
            }
        }
    }

    //setting listeners for the widgets
    private void setlisteners() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopAudio();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    retryHandler.removeCallbacks(retryRunnable);
                    retryHandler.postDelayed(retryRunnable, 2000);
                    return true;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            retryHandler.removeCallbacks(retryRunnable);
            retryHandler.postDelayed(retryRunnable, 2000);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks playback when no recording URL was passed in the launching intent.
                if (audioUrl == null || audioUrl.equals("")) {
                    Toast.makeText(CompletedCallActivity.this, "Played Url not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // audioPlaying, not the player's own state, decides whether a tap plays or stops.
                if (!audioPlaying) {
                    playAudio();
                } else {
                    stopAudio();
                }
            }
        });

        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompletedCallActivity.this, HomeActivity.class);
                // Clears the whole task, so the home screen becomes the only activity and back
                // does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        sendToHallOfFameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompletedCallActivity.this, HallOfFameActivity.class);
                intent.putExtra("screen", SCREEN);
                // Passes on every extra from this screen's intent, plus the screen name, so the
                // next screen gets the same call details.
                intent.putExtras(getIntent().getExtras());
                startActivityForResult(intent, HALL_OF_FAME_ACTIVITY);
            }
        });
    }

    // Stop the player when the activity is no longer visible
    @Override
    protected void onStop() {
        super.onStop();
        // Only a player that is actually playing is paused, which also resets the play button and
        // the audioPlaying flag.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopAudio();
        }
    }

    /**
     * Tracks what the play button shows; it is set only by playAudio and stopAudio.
     */
    private boolean audioPlaying = false;

    // Play the audio
    public void playAudio() {
        audioPlaying = true;
        playButton.setImageResource(R.drawable.stop);
        // Calls seekTo(0) right after start, so each play restarts from the beginning even though
        // stop only pauses. For example, a recording paused at 30 seconds plays again from 0.
        mediaPlayer.start();
        mediaPlayer.seekTo(0);
    }

    // Stop the audio
    public void stopAudio() {
        audioPlaying = false;
        playButton.setImageResource(R.drawable.play_big);
        // Pauses rather than stops, so the player stays prepared and can be started again without
        // another prepareAsync.
        mediaPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any queued retry first, so the runnable cannot build a new player after the
        // activity is gone.
        retryHandler.removeCallbacks(retryRunnable);
        mediaPlayer.release();
    }
}
