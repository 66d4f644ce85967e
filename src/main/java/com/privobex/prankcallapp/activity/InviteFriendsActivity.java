/*
 * Builds one short invite link per share channel and lets the user send it through the buttons on
 * this screen. setupLink makes a single content object that carries the stored user id. It asks
 * the Branch SDK for nine short URLs, one per channel. Each asynchronous callback stores its URL
 * in a matching field and counts toward success, and the progress dialog closes once nine have
 * arrived. A failed channel hides the progress dialog and shows one retry dialog that reruns
 * setupLink. Each share handler reads its field at click time and mostly prefixes it with
 * sharePrefix.
 */
package com.privobex.prankcallapp.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.singleton.Constant;
import com.privobex.prankcallapp.utils.Utils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.grantland.widget.AutofitHelper;

/**
 * Screen that shows the copy-channel link in linkEditText and hosts the share buttons wired
 * through ButterKnife.
 */
public class InviteFriendsActivity extends BaseActivity {


    /**
     * Assigned by ButterKnife.bind in onCreate; it receives the copy-channel URL once that link's
     * callback succeeds.
     */
    @BindView(R.id.link_editText)
    EditText linkEditText;

    /**
     * Non-null while the error dialog is up, so several failing callbacks do not stack several
     * dialogs; RETRY clears it so that a failure of the new round shows one again.
     */
    private AlertDialog dialog;

    /**
     * One short URL per channel, each written only by its own setupLink callback on success and
     * null until that callback runs.
     */
    private String copyUrl;
    private String facebookUrl;
    private String twitterUrl;
    private String whatsappUrl;
    private String messengerUrl;
    private String smsUrl;
    private String viberUrl;
    private String telegramUrl;
    private String shareUrl;

    /**
     * Joined to the URL with one extra space in every share except copy and Facebook; since it
     * already ends in a space, the sent text has two spaces before the URL.
     */
    private String sharePrefix = "Download this app to anonymously send automatic prank calls to your friends and family. It's a FREE download and hilarious :) ";
    /**
     * Number of link callbacks that succeeded; incrementSuccess closes the progress dialog when it
     * reaches 9, one per channel.
     */
    private int success = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        // Binding must follow setContentView so the views exist, and must precede setupLink, whose
        // copy callback writes into linkEditText.
        ButterKnife.bind(this);
        Utils.setupCoinAmount(getWindow().getDecorView(), this);
        setupLink();
        // Lets the edit text shrink its font so a long URL fits its bounds.
        AutofitHelper.create(linkEditText);
    }

    @OnClick(R.id.layoutBackButton)
    void onBack() {
        finish();
    }

    private void setupLink() {

        // Shown before any request; it is hidden either by incrementSuccess after nine successes
        // or by showError on the first failure.
        Utils.showProgressDialog(this);
        // One content object is shared by all nine requests, and only the channel in
        // LinkProperties differs. The userId metadata comes from default shared preferences and is
        // null if no user_id has been stored.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setTitle("Jolly Caller App | Become An Ultimate Pranker")
                .setContentDescription("Send & Share Automatic Prank Calls to Your Friends and Family Anonymously - With the Push of a Button!")
                .setContentImageUrl("https://app.example/landing-page/images/big-logo.png")
                .addContentMetadata("userId", PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", null))
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
        // Every request uses the same feature and campaign and a different channel, so each call
        // yields a distinct short URL.
        LinkProperties lp = new LinkProperties()
                .setChannel("copy")
                .setFeature("sharing")
                .setCampaign("App Install Campaign");

        // The request completes asynchronously, so setupLink returns before any field is set. Each
        // callback writes only its own field, so the order in which they arrive does not matter.
        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {

            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    if (Constant.DEBUG) {
                        Log.d("INVITE", "copy Branch link to share: " + url);
                    }
                    // onLinkCopy reads the same field, so the clipboard gets exactly the URL shown
                    // in the edit text.
                    copyUrl = url;
                    linkEditText.setText(copyUrl);
                    incrementSuccess();
                } else showError(error);
            }
        });

        lp = new LinkProperties()
                .setChannel("facebook")
                .setFeature("sharing")
                .setCampaign("App Install Campaign");

        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {

                if (error == null) {
                    if (Constant.DEBUG) {
                        Log.d("INVITE", "facebook Branch link to share: " + url);
                    }

                    // Read by onShareFacebook as the content URL of the share dialog.
                    facebookUrl = url;
                    incrementSuccess();
                }

                else {
                    // Any failed channel stops the progress display and offers a retry; other
                    // channels may still succeed afterwards and keep raising success.
                    showError(error);
                }
            }
        });

        lp = new LinkProperties()
                .setChannel("twitter")
                .setFeature("sharing")
                .setCampaign("App Install Campaign");

        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {

                if (error == null) {
                    if (Constant.DEBUG) {
                        Log.d("INVITE", "twitter Branch link to share: " + url);
                    }
                    // onShareTwitter uses this both in the app intent text and in the web fallback
                    // URL.
                    twitterUrl = url;
                    incrementSuccess();
                }

                else {
                    showError(error);
                }

            }
        });

        lp = new LinkProperties()
                .setChannel("whatsapp")
                .setFeature("sharing")
                .setCampaign("App Install Campaign");

        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {

                if (error == null) {
                    if (Constant.DEBUG) {
                        Log.d("INVITE", "whatsapp Branch link to share: " + url);
                    }
                    // Sent only to the WhatsApp package in onShareWhatsapp.
                    whatsappUrl = url;
                    incrementSuccess();
                }

                else {
                    showError(error);
                }

            }
        });

        lp = new LinkProperties()
                .setChannel("messenger")
                .setFeature("sharing")
                .setCampaign("App Install Campaign");

        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {

                if (error == null) {
                    if (Constant.DEBUG) {
                        Log.d("INVITE", "messenger Branch link to share: " + url);
                    }
                    messengerUrl = url;
                    incrementSuccess();
                }

                else {
                    showError(error);
                }
            }
        });

        lp = new LinkProperties()
                .setChannel("sms")
                .setFeature("sharing")
                .setCampaign("App Install Campaign");

        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {

                if (error == null) {
                    if (Constant.DEBUG) {
                        Log.d("INVITE", "sms Branch link to share: " + url);
                    }
                    // Placed in the sms_body extra by onShareSms.
                    smsUrl = url;
                    incrementSuccess();
                }

                else {
                    showError(error);
                }

            }
        });

        lp = new LinkProperties()
                .setChannel("viber")
                .setFeature("sharing")
                .setCampaign("App Install Campaign");

        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {

                if (error == null) {
                    if (Constant.DEBUG) {
                        Log.d("INVITE", "viber Branch link to share: " + url);
                    }
                    viberUrl = url;
                    incrementSuccess();
                }

                else {
                    showError(error);
                }

            }
        });

        lp = new LinkProperties()
                .setChannel("telegram")
                .setFeature("sharing")
                .setCampaign("App Install Campaign");

        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {

                if (error == null) {
                    if (Constant.DEBUG) {
                        Log.d("INVITE", "telegram Branch link to share: " + url);
                    }
                    telegramUrl = url;
                    incrementSuccess();
                }

                else {
                    showError(error);
                }

            }
        });

        lp = new LinkProperties()
                .setChannel("share")
                .setFeature("sharing")
                .setCampaign("App Install Campaign");

        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {

                if (error == null) {
                    if (Constant.DEBUG) {
                        Log.d("INVITE", "share Branch link to share: " + url);
                    }
                    // Used by the chooser in onShareExtra, so any app that accepts plain text can
                    // receive it.
                    shareUrl = url;
                    incrementSuccess();
                }

                else {
                    showError(error);
                }

            }
        });
    }

    /**
     * Runs once per successful callback. With nine channels, the ninth success brings success to 9
     * and hides the progress dialog; fewer successes leave it for showError to hide.
     */
    private void incrementSuccess() {
        success++;

        if (success >= 9) {
            Utils.hideProgressDialog();
        }
    }

    /**
     * Hides progress first so the error dialog is not left under it. It builds the dialog only
     * when none exists and the activity is not finishing, since the window may already be going
     * away.
     */
    private void showError(BranchError error) {
        Utils.hideProgressDialog();

        if (dialog == null && !isFinishing()) {
            // Built non-cancelable, so back or an outside tap cannot dismiss it and the user must
            // pick RETRY or CANCEL.
            dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                    .setTitle("Can't connect!")
                    .setMessage("Please check your internet connection and try again.\nError: " + error.getMessage())
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Reruns setupLink, which shows the progress dialog again and requests
                            // all nine links anew, counted from zero.
                            InviteFriendsActivity.this.dialog = null;
                            success = 0;
                            setupLink();
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the screen instead of retrying.
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so view inflation
        // passes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.link_copy)
    void onLinkCopy() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // copyUrl serves as both the clip label and its text.
        ClipData clip = ClipData.newPlainText(copyUrl, copyUrl);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Copied!", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.share_facebook)
    void onShareFacebook() {
        if (facebookUrl == null) {
            return;
        }

        // Shares only the URL; unlike the other channels no sharePrefix text is added.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(facebookUrl))
                .build();


        ShareDialog.show(this, content);

    }

    @OnClick(R.id.share_twitter)
    void onShareTwitter() {
        // First tries an explicit ACTION_SEND aimed at an installed app whose package starts with
        // com.twitter.android.
        Intent share = new Intent(Intent.ACTION_SEND);
        String finalString = sharePrefix + " " + twitterUrl;
        share.putExtra(Intent.EXTRA_TEXT, finalString);
        share.setType("text/plain");

        PackageManager pm = getPackageManager();
        // Lists every activity that accepts this plain-text send; MATCH_DEFAULT_ONLY keeps only
        // those that declare the default category.
        List<ResolveInfo> activityList = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        boolean exists = false;
        for (final ResolveInfo app : activityList) {
            // This is a prefix match. The first matching entry in the list wins and its class is
            // set explicitly, so no chooser appears.
            if (app.activityInfo.packageName.startsWith("com.twitter.android")) {
                share.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                exists = true;
                break;
            }
        }
        if (exists)
            startActivity(share);
        else {
            // No Twitter app installed: fall back to the web tweet intent
            Intent webIntent = new Intent();
            webIntent.putExtra(Intent.EXTRA_TEXT, finalString);
            webIntent.setAction(Intent.ACTION_VIEW);
            // The whole message is URL-encoded so it travels as one query value of the web intent;
            // for example "a b" becomes "a+b".
            String sAux = "https://twitter.com/intent/tweet?text=" + urlEncode(finalString);

            webIntent.setData(Uri.parse(sAux));
            startActivity(webIntent);
            // The toast follows startActivity, so it appears while the browser opens the web
            // intent.
            Toast.makeText(this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Form-encodes with UTF-8, where a space becomes '+'. Java always supports UTF-8, so the
     * empty-string fallback does not run in practice.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @OnClick(R.id.share_whatsapp)
    void onShareWhatsapp() {
        Intent intentShareWhatsapp = new Intent(Intent.ACTION_SEND);
        String finalString = sharePrefix + " " + whatsappUrl;
        intentShareWhatsapp.setType("text/plain");
        // setPackage limits the send to one app; if that app is absent, startActivity throws
        // ActivityNotFoundException, which becomes the toast below.
        intentShareWhatsapp.setPackage("com.whatsapp");
        intentShareWhatsapp.putExtra(Intent.EXTRA_TEXT, finalString);
        try {
            startActivity(intentShareWhatsapp);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Whatsapp app isn't found", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.share_facebook_messenger)
    void onShareFacebookMessenger() {
        Intent intentShareFacebookMessenger = new Intent(Intent.ACTION_SEND);
        String finalString = sharePrefix + " " + messengerUrl;
        intentShareFacebookMessenger.setType("text/plain");
        // Same single-package pattern as the WhatsApp share, with the Messenger package.
        intentShareFacebookMessenger.setPackage("com.facebook.orca");
        intentShareFacebookMessenger.putExtra(Intent.EXTRA_TEXT, finalString);
        try {
            startActivity(intentShareFacebookMessenger);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Facebook messenger app isn't found", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.share_sms)
    void onShareSms() {
        String finalString = sharePrefix + " " + smsUrl;
        // Opens the messaging app through ACTION_VIEW with the MMS/SMS directory type; the text
        // goes in the sms_body extra rather than EXTRA_TEXT.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", finalString);
        smsIntent.setType("vnd.android-dir/mms-sms");
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "SMS app isn't found", Toast.LENGTH_LONG).show();
        }
    }
    @OnClick(R.id.share_viber)
    void onShareViber() {
        Intent intentShareViber = new Intent(Intent.ACTION_SEND);
        String finalString = sharePrefix + " " + viberUrl;
        intentShareViber.setType("text/plain");
        // Same single-package pattern, aimed at the Viber package.
        intentShareViber.setPackage("com.viber.voip");
        intentShareViber.putExtra(Intent.EXTRA_TEXT, finalString);
        try {
            startActivity(intentShareViber);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Viber app isn't found", Toast.LENGTH_LONG).show();
        }
    }
    @OnClick(R.id.share_telegram)
    void onShareTelegram() {
        Intent intentShareTelegram = new Intent(Intent.ACTION_SEND);
        String finalString = sharePrefix + " " + telegramUrl;
        intentShareTelegram.setType("text/plain");
        // Same single-package pattern, aimed at the Telegram package.
        intentShareTelegram.setPackage("org.telegram.messenger");
        intentShareTelegram.putExtra(Intent.EXTRA_TEXT, finalString);
        try {
            startActivity(intentShareTelegram);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Telegram app isn't found", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.share_extra)
    void onShareExtra() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String finalString = sharePrefix + " " + shareUrl;
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, finalString);
        try {
            // Wrapping the intent in createChooser shows the system picker each time instead of
            // using a remembered default app.
            startActivity(Intent.createChooser(intent, "Share with"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No apps that can handle sharing found", Toast.LENGTH_LONG).show();
        }
    }

}
