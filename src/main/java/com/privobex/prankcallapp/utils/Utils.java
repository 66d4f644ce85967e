/*
 * Static helpers shared by the app's screens: dialogs (progress, general, success, subscription,
 * promo code), the credit counter and language image in a header view, server error toasts, unit
 * and number formatting, contact lookup and notifications. One progress dialog is held in a static
 * field, so showProgressDialog replaces any open one and hideProgressDialog closes it. The network
 * flows show it before a Retrofit call and hide it in the callback. Purchase and promo flows end
 * in updateCredits, which reloads the user's credit and writes it into the current screen's credit
 * text view. setDefaultLanguage and initRemoteConfig run asynchronously and store results that
 * setupLangImage and showSubscriptionDialog later read.
 */
package com.privobex.prankcallapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.activity.AuthActivity;
import com.privobex.prankcallapp.activity.CreditsActivity;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.model.Language;
import com.privobex.prankcallapp.model.ServerResponse;
import com.privobex.prankcallapp.model.UserData;
import com.privobex.prankcallapp.requestbody.OnlyIdBody;
import com.privobex.prankcallapp.requestbody.PromoCodeBody;
import com.privobex.prankcallapp.singleton.CleverTapEvent;
import com.varunest.sparkbutton.SparkButton;

import java.util.List;
import java.util.Locale;

import me.grantland.widget.AutofitHelper;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {
    /**
     * Used both as the builder's channel and as the ID of the channel created on Android O and
     * later, so the two must stay equal.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "default";
    /**
     * Fixed ID, so each notification sent through sendNotification replaces the one before it
     * instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Kept static so a new subscription flow can release the processor left by an earlier one
     * before creating its own.
     */
    public static BillingProcessor bp;
    /**
     * The only progress dialog tracked. It is set by showProgressDialog and cleared by
     * hideProgressDialog.
     */
    private static Dialog progressDialog;

    /**
     * Suffix for each factor of a thousand, indexed by coolFormat's recursion depth: 0 is
     * thousands, 3 is trillions.
     */
    private static char[] c = new char[]{'k', 'm', 'b', 't'};
    /**
     * Shared retry counter for subscription receipt validation. It is reset to 0 each time a new
     * purchase flow starts.
     */
    private static int reciptValidationAttempts = 0;

    public static void showProgressDialog(final Context context) {

        // Posting to the main looper lets callers on any thread, such as Retrofit callbacks, show
        // the dialog, because views must be touched on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // Closes any dialog already showing, so repeated calls never leave an orphaned
                // dialog that the static field no longer points to.
                hideProgressDialog();

                // A finishing activity cannot host a new window, so nothing is shown and the field
                // stays null.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }

                progressDialog = new Dialog(context);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress_simple);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not cancelable, so only hideProgressDialog removes it; every path that shows it
                // must reach a hide call.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    public static void setupCoinAmount(View contentView, final Context context) {

        int creditAmount = PrankerApplication.getInstance().getUserDataManager().getCreditAmount(context);

        TextView creditTextview = (TextView) contentView.findViewById(R.id.credit_txtview);
        // Shows the stored credit with a leading plus, e.g. a stored 25 reads "+25". AutofitHelper
        // then shrinks the text to fit its view.
        creditTextview.setText("+" + String.valueOf(creditAmount));
        AutofitHelper.create((TextView) contentView.findViewById(R.id.credit_txtview));

        View addCreditButton = contentView.findViewById(R.id.layoutPlus);
        addCreditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Users without a stored token get a login prompt instead of the credits screen.
                // Its close action is a no-op, because showDialog calls both listeners without a
                // null check.
                if (!PrankerApplication.getInstance().getUserDataManager().hasToken(context)) {

                    showDialog(context, "LOG IN", R.drawable.sign_up_promo, "You need to be logged in\n" +
                            " or sign up", "SIGN UP / LOGIN", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, AuthActivity.class);
                            // The redirectBack extra is read by AuthActivity.
                            intent.putExtra("redirectBack", true);
                            context.startActivity(intent);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // do nothing here
                        }
                    }, true, null);
                } else {

                    Intent intent = new Intent(context, CreditsActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    public static void initRemoteConfig(Context context) {

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Cached values count as fresh for 3600 seconds, so the backend is asked at most once an
        // hour.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Fetch and activation are asynchronous and not awaited. Readers of remote config get
        // whatever values were last activated when they call.
        mFirebaseRemoteConfig.fetchAndActivate();
    }

    public static void setupLangImage(View contentView, final Context context) {

        UserDataManager userDataManager = PrankerApplication.getInstance().getUserDataManager();
        // Reads the image URL saved by setDefaultLanguage. Glide loads it off the UI thread and
        // sets it into the view when ready.
        String imageURL = userDataManager.getLanguageImageUrl(context);

        ImageView langView = contentView.findViewById(R.id.layoutChangeLanguage);

        Glide.with(context)
                .load(imageURL)
                .into(langView);
    }

    public static void setDefaultLanguage(final Context context) {

        String languageID = PrankerApplication.getInstance().getUserDataManager().getLanguageID(context);

        // Runs only while no language has been chosen; once an ID is saved, later calls do
        // nothing.
        if (languageID == null) {

            PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class).listLanguages(new OnlyIdBody("test")).enqueue(new Callback<List<Language>>() {
                @Override
                public void onResponse(Call<List<Language>> call, Response<List<Language>> response) {

                    // On an error response checkForErrors has already shown a toast, so no
                    // language is saved and the next call tries again.
                    if (checkForErrors(response, context)) return;


                    LocaleListCompat locales = ConfigurationCompat.getLocales(context.getResources().getConfiguration());
                    // Uses the device's first preferred locale as the match target.
                    Locale currentLocale = locales.get(0);

                    UserDataManager userDataManager = PrankerApplication.getInstance().getUserDataManager();

                    if (response.body() != null) {
                        boolean langSelected = false;
                        for (Language language : response.body()) {

                            String langCode = language.getCode();
                            // The single-argument Locale constructor lowercases its input, so a
                            // code "pt-BR" becomes "pt_br". That matches a device locale "pt_BR"
                            // under the case-insensitive compare.
                            String locCa = new Locale(langCode.replace('-', '_')).toString();

                            if (locCa.equalsIgnoreCase(currentLocale.toString())) {

                                // The first full match wins. Its ID and share texts are stored,
                                // and the image URL is stored only when present, so an earlier URL
                                // is kept otherwise.
                                userDataManager.saveLanguageID(context, language.getId());
                                userDataManager.saveShareTextFeed(context, language.getShareTextFeed());
                                userDataManager.saveShareTextSuccess(context, language.getShareTextSuccess());
                                if(language.getImageURL() != null){

                                    userDataManager.saveLanguageImageUrl(context, language.getImageURL());
                                }
                                langSelected = true;
                                break;

                            }
                        }

                        // fall back to matching only the language part of the locale
                        if (!langSelected) {

                            for (Language language : response.body()) {

                                // Second pass against the language alone, e.g. a device locale
                                // "en_GB" matches a server code "en". Unlike the first pass,
                                // dashes are not replaced here.
                                String locCa = new Locale(language.getCode()).toString();

                                if (locCa.equalsIgnoreCase(currentLocale.getLanguage())) {

                                    userDataManager.saveLanguageID(context, language.getId());
                                    userDataManager.saveShareTextFeed(context, language.getShareTextFeed());
                                    userDataManager.saveShareTextSuccess(context, language.getShareTextSuccess());
                                    if(language.getImageURL() != null){

                                        userDataManager.saveLanguageImageUrl(context, language.getImageURL());
                                    }
                                    break;
                                }

                            }
                        }
                    }

                }

                // A network failure is ignored, so the language stays unset and a later call
                // retries.
                @Override
                public void onFailure(Call<List<Language>> call, Throwable t) {

                }
            });
        }
    }

    public static float convertDpToPixel(float dip, Context context) {

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int densityDpi = metrics.densityDpi;

        // 160 dpi is the baseline density, so e.g. 10 dp at 480 dpi gives 10 × 3 = 30 px.
        return dip * (densityDpi / 160f);
    }

    public static String getContactName(Context context, String phoneNumber) {

        try {

            ContentResolver cr = context.getContentResolver();
            // PhoneLookup matches the number against stored contacts. The number is URI-encoded
            // because it is appended as a path segment and may contain '+' or spaces.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return null;
            }
            String contactName = null;
            // Takes the first matching contact's display name; no match leaves the result null.
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

            if (cursor != null && !cursor.isClosed()) {

                cursor.close();
            }

            return contactName;
        } catch (Throwable e) {

            return null;
        }

    }

    public static float convertPixelsToDp(float px, Context context) {

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int densityDpi = metrics.densityDpi;

        // Inverse of convertDpToPixel, e.g. 30 px at 480 dpi gives 30 / 3 = 10 dp.
        return px / (densityDpi / 160f);
    }

    public static String coolFormat(long n) {
        // Values below 1000, negatives included, are returned as plain digits without a suffix.
        if (n < 1000) {

            return String.valueOf(n);
        }

        return coolFormat(n, 0);
    }

    /**
     * Recurses once per factor of a thousand, with iteration picking the suffix from c.
     */
    private static String coolFormat(long n, int iteration) {

        // The integer division by 100 happens before dividing by 10.0, so one decimal is kept by
        // truncation, e.g. 1599 gives 15 and then 1.5.
        double d = n / 100L / 10.0;
        // True when the kept decimal is zero, e.g. 2.0 for 2000, so the ".0" can be dropped.
        boolean isRound = (d * 10) % 10 == 0;

        // Examples: 1500 gives d = 1.5, which is not round and under 10, so "1.5k". 15300 gives
        // 15.3, which is over 9.99 and is cut to "15k". 1234567 gives 1234.5, which is at least
        // 1000, so it recurses with 1234 and iteration 1, giving 1.2 and "1.2m". The (int) cast
        // binds to d before "* 10 / 10", so the result is a whole number.
        return (d < 1000 ? //this determines the class, i.e. 'k', 'm' etc
                ((d > 99.9 || isRound || (!isRound && d > 9.99) ?
                        (int) d * 10 / 10 : d + "" // <- this determines how to round
                ) + "" + c[iteration])
                : coolFormat((long) d, iteration + 1));
    }

    /**
     * Builds a full-width dialog from dialog_general with title, image, message and an optional
     * subtitle. It returns the shown dialog so callers can dismiss it themselves.
     */
    public static Dialog showDialog(final Context context, String title, int imageResource, String message, String positiveText, final View.OnClickListener positiveListener,
                                    final View.OnClickListener closeListener,
                                    final boolean isCancelable, final String subtitleMessage) {

        // Each call logs the message as an alert event before the dialog is built.
        CleverTapEvent.alert(context, message);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_general, null);
        TextView tv = (TextView) view.findViewById(R.id.dialog_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.dialog_message);
        TextView tvSubtitle = (TextView) view.findViewById(R.id.dialog_subtitle);
        TextView btnOk = (TextView) view.findViewById(R.id.dialog_positive_button);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_image);

        ImageView closeIcon = (ImageView) view.findViewById(R.id.dialog_close_button);

        // The subtitle view is shown only when a subtitle is given; otherwise it keeps the
        // layout's own visibility.
        if (subtitleMessage != null) {

            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(subtitleMessage);
        }

        tv.setText(title);
        tvMessage.setText(message);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses before calling the caller's listener, so a listener that starts an
                // activity or opens another dialog does not stack on this one.
                dialog.dismiss();
                closeListener.onClick(v);
            }
        });

        // isCancelable only controls whether the close icon appears. The dialog's own back-press
        // cancel flag is not changed here.
        closeIcon.setVisibility(isCancelable ? View.VISIBLE : View.GONE);

        btnOk.setText(positiveText);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
                positiveListener.onClick(v);
            }
        });

        imageView.setImageResource(imageResource);

        dialog.setContentView(view);
        // The transparent window background lets the layout's own shape and corners show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Copies the current window attributes and overrides only the size, so the dialog spans
        // the screen width and wraps its content height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.show();

        return dialog;
    }

    /**
     * Shows a success dialog whose parts appear in stages after show(): the spark button at 100
     * ms, its animation at 500 ms and the message at 1500 ms.
     */
    public static Dialog showSuccessDialog(Context context, String title, String message) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_success, null);
        TextView tv = (TextView) view.findViewById(R.id.dialog_title);
        TextView messageTextview = (TextView) view.findViewById(R.id.dialog_message);

        TextView closeButton = (TextView) view.findViewById(R.id.dialog_positive_button);
        SparkButton sparkButton = view.findViewById(R.id.spark_button);

        tv.setText(title);
        // The button only dismisses; there is no callback to the caller.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.show();

        // The delayed runnables are posted on the dialog's own views, so they run on the UI thread
        // after the dialog is shown.
        sparkButton.postDelayed(new Runnable() {
            @Override
            public void run() {

                sparkButton.setVisibility(View.VISIBLE);
            }
        }, 100);

        sparkButton.postDelayed(new Runnable() {
            @Override
            public void run() {

                sparkButton.playAnimation();
            }
        }, 500);

        messageTextview.postDelayed(new Runnable() {
            @Override
            public void run() {

                messageTextview.setVisibility(View.VISIBLE);
                messageTextview.setText(message);
            }
        }, 1500);

        return dialog;
    }

    public static void hideProgressDialog() {

        if (progressDialog != null) {

            // Dismiss can throw if the hosting window is already gone. That is ignored, so the
            // field is still cleared below.
            try {

                progressDialog.dismiss();
            } catch (Throwable t) {

            }
            progressDialog = null;
        }
    }

    public static boolean checkForErrors(Response response, Context context) {

        // A response counts as fine only when it is successful and has no error body. In that case
        // nothing is shown and false is returned.
        if (response.isSuccessful() && response.errorBody() == null) {

            return false;
        }

        String message = "Something went wrong, please try again later";

        try {
            // A 503 replaces the generic text, but an "error" field in a JSON error body takes
            // precedence because it is checked afterwards.
            if (response.code() == 503) {
                message = "Server is unavailable, please try again later";
            }
            if (response.errorBody() != null) {
                // Reading the error body consumes it, so callers cannot read it again after this
                // method.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                if (jsonObject.has("error")) {

                    message = jsonObject.getString("error");
                }
            }
        } catch (Throwable throwable) {

            throwable.printStackTrace();
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        // True tells the caller a toast was already shown and it should stop handling the
        // response.
        return true;
    }

    public static void hideKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so the view must be attached to the window whose
        // keyboard is to be closed.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    /**
     * Shows a subscription offer that closes itself after 30 seconds. Tapping the offer starts a
     * billing subscription and then validates the receipt with the server, retrying failed
     * validations.
     */
    public static void showSubscriptionDialog(Activity activity, SkuDetails skuDetails) {

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_subscription, null);

        TextView tvTitle = view.findViewById(R.id.dialog_positive_button);
        TextView tvTimer = view.findViewById(R.id.dialog_timer);
        TextView bonusCreditsLabel = view.findViewById(R.id.bonus_credits_label);
        TextView bonusCreditsSublabel = view.findViewById(R.id.bonus_credits_sublabel);

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (tvTitle != null && skuDetails != null && skuDetails.priceText != null) {

            // The price text fills %s, and the period from remote config is appended into the
            // format string itself.
            tvTitle.setText(String.format("SIGN UP FOR %s A " + mFirebaseRemoteConfig.getString("subscription_period"), skuDetails.priceText));
        }

        bonusCreditsLabel.setText(mFirebaseRemoteConfig.getString("bonus_credits_label"));
        bonusCreditsSublabel.setText(mFirebaseRemoteConfig.getString("bonus_credits_sublabel"));

        ImageView close = view.findViewById(R.id.dialog_close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgressDialog();
                dialog.dismiss();
            }
        });

        // Counts down 30 seconds in one-second ticks. onFinish dismisses the dialog, so the offer
        // disappears unless it is tapped in time.
        CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Minutes are always printed as 00, since the span is under a minute, e.g. 29500
                // ms left reads "00:29".
                String sDuration = String.format("%02d:%02d", 0, millisUntilFinished / 1000);
                tvTimer.setText(sDuration);
            }

            @Override
            public void onFinish() {

                hideProgressDialog();

                dialog.dismiss();
            }
        };
        countDownTimer.start();

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                UserDataManager userDataManager = PrankerApplication.getInstance().getUserDataManager();
                String token = userDataManager.getToken(activity);
                String userId = userDataManager.getUserId(activity);

                showProgressDialog(activity);
                // The timer is cancelled so its onFinish does not hide the progress dialog while
                // the purchase runs.
                countDownTimer.cancel();

                if (bp != null) {
                    // Any processor from an earlier tap is released before the static field is
                    // overwritten.
                    bp.release();
                }

                // Each new purchase flow starts with a fresh budget of validation attempts.
                reciptValidationAttempts = 0;

                bp = new BillingProcessor(activity, "YOUR_GOOGLE_PLAY_LICENSE_KEY", new BillingProcessor.IBillingHandler() {
                    @Override
                    public void onProductPurchased(String productId, PurchaseInfo details) {

                        // Called by the billing library after a purchase completes. The receipt is
                        // then sent to the server for validation.
                        validatePurchase(details);
                    }

                    // retries the server-side receipt validation up to three times
                    private void validatePurchase(PurchaseInfo purchaseInfo) {

                        // Counts this attempt before sending, so the check in onFailure sees
                        // attempts made so far.
                        reciptValidationAttempts++;

                        // Sends the purchase signature and raw response data together with the
                        // user token, so the server can check the receipt and credit the account.
                        JsonObject googleReceipt = new JsonObject();
                        googleReceipt.addProperty("signature", purchaseInfo.signature);
                        googleReceipt.addProperty("data", purchaseInfo.responseData);

                        JsonObject validateBody = new JsonObject();
                        validateBody.addProperty("token", token);
                        validateBody.add("googleReceipt", googleReceipt);

                        PrankerApplication.getInstance().getDefaultApi().validateSubscription(validateBody).enqueue(new Callback<ServerResponse>() {
                            @Override
                            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                                hideProgressDialog();
                                // An HTTP error already showed a toast through checkForErrors and
                                // is not retried.
                                if (Utils.checkForErrors(response, activity)) {
                                    return;
                                }
                                ServerResponse serverResponse = response.body();
                                if (serverResponse != null && serverResponse.getSuccess() != null && serverResponse.getSuccess()) {

                                    Utils.updateCredits(activity);
                                } else {

                                    // A response that arrives but does not report success is
                                    // handled the same way as a network failure, so it goes
                                    // through the retry logic.
                                    onFailure(call, null);
                                }
                            }

                            @Override
                            public void onFailure(Call<ServerResponse> call, Throwable t) {

                                // Attempts 1 and 2 are retried after a 3-second pause. When the
                                // third attempt fails, the counter is 3 and a generic toast is
                                // shown instead.
                                if (reciptValidationAttempts < 3) {

                                    try {

                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    validatePurchase(purchaseInfo);
                                } else {

                                    hideProgressDialog();
                                    String message = "Something went wrong, please try again later";
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onBillingError(int errorCode, Throwable error) {
                        // Any billing error only hides the progress dialog; no message is shown.
                        hideProgressDialog();
                    }

                    @Override
                    public void onBillingInitialized() {
                        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                        Bundle params = new Bundle();
                        params.putString("accountId", userId);
                        // The subscription product ID comes from remote config. Subscribing waits
                        // for initialization, which initialize() below starts.
                        bp.subscribe(activity, mFirebaseRemoteConfig.getString("subscription_alias"));
                    }

                    @Override
                    public void onPurchaseHistoryRestored() {

                    }
                });

                // Initialization is asynchronous. onBillingInitialized continues the flow once the
                // processor is ready.
                bp.initialize();
            }
        });

        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.show();
    }

    public static void showReview(Activity activity) {

        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> task = manager.requestReviewFlow();
        task.addOnCompleteListener(task1 -> {
            // The review dialog is launched only when the review-info request succeeds. The flow's
            // outcome is ignored, since its completion listener is empty.
            if (task1.isSuccessful()) {
                Task<Void> flow = manager.launchReviewFlow(activity, task1.getResult());
                flow.addOnCompleteListener(task2 -> {

                });
            }
        });
    }

    /**
     * Shows a promo code entry dialog. Redeeming sends the code with the user's token, then shows
     * the server's message and refreshes credits on success.
     */
    public static void showPromoDialog(final Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_promo, null);
        final EditText input = (EditText) view.findViewById(R.id.dialog_message);
        TextView redeemButton = (TextView) view.findViewById(R.id.dialog_positive_button);
        ImageView close = view.findViewById(R.id.dialog_close_button);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard before dismissing, since the code field may still have focus.
                Utils.hideKeyboard(activity, v);
                dialog.dismiss();
            }
        });

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the request, so the typed code is read from the
                // view after dismissal. The view still holds its text at that point.
                dialog.dismiss();
                String code = input.getText().toString();

                String token = PrankerApplication.getInstance().getUserDataManager().getToken(activity);
                Utils.showProgressDialog(activity);
                PrankerApplication.getInstance().getDefaultApi().redeemPromoCode(new PromoCodeBody(token, code)).enqueue(new Callback<ServerResponse>() {
                    @Override
                    public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                        hideProgressDialog();
                        if (checkForErrors(response, activity)) {
                            return;
                        }

                        ServerResponse serverResponse = response.body();
                        // Success needs a body whose success flag is explicitly true. A missing
                        // body or a null or false flag goes to the generic failure toast.
                        if (serverResponse != null && serverResponse.getSuccess() != null && serverResponse.getSuccess()) {

                            Toast.makeText(activity, serverResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            Utils.updateCredits(activity);
                        } else {

                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResponse> call, Throwable t) {

                        Utils.hideProgressDialog();
                        String message = "Something went wrong, please try again later";
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.show();
    }

    /**
     * Fetches the user's current credit by token, stores it and writes it into credit_txtview of
     * the given activity's window.
     */
    public static void updateCredits(final Activity activity) {

        UserDataManager userDataManager = PrankerApplication.getInstance().getUserDataManager();
        String token = userDataManager.getToken(activity);
        PrankerApplication.getInstance().getDefaultApi().validateUser(token).enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {

                if (response.isSuccessful()) {

                    // On success the body is assumed present. The new credit is stored first and
                    // then displayed.
                    Integer credit = response.body().getCredit();
                    userDataManager.setCreditAmount(activity, credit);

                    // Searched from the decor view, so it finds the credit text view set up by
                    // setupCoinAmount on the current screen.
                    TextView creditTextview = (TextView) activity.getWindow().getDecorView().findViewById(R.id.credit_txtview);

                    creditTextview.setText(String.valueOf(credit));
                } else {

                    // An unsuccessful response is routed to onFailure with a null throwable, so
                    // nothing is printed and the stored credit is unchanged.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {

                if (t != null) {

                    t.printStackTrace();
                }
            }
        });
    }

    public static String formatNumber(String phoneNumber) {

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            // With no default region, only numbers in international form starting with '+' parse.
            // Others throw, and null is returned.
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNumber, null);
            // INTERNATIONAL format keeps the country code and adds the grouping spaces used for
            // that country's numbers.
            return phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (Throwable throwable) {

            return null;
        }
    }

    public static void sendNotification(String title, String body, Intent intent, Context context) {

        // CLEAR_TOP brings an existing instance of the target activity to the front and removes
        // the activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels the pending intent from the previous
        // notification, and ONE_SHOT lets this one fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O and later drop notifications whose channel does not exist, so the channel is
        // created before notify. Creating one that already exists does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Channel description");
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        // Posts under the fixed NOTIFICATION_ID, replacing any notification shown earlier by this
        // method.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

}
