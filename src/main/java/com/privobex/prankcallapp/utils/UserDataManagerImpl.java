/*
 * Stores each UserDataManager value under its own key in the app's default SharedPreferences,
 * reading preferences again on every call instead of caching. Session writes (token, credits,
 * clearing) use commit, which writes synchronously. The language, share-text and referrer setters
 * use apply, which writes in the background. Saving a token also sets the Branch identity, and
 * clearing the session logs Branch out. Setting credits also pushes the balance to the CleverTap
 * user profile.
 */
package com.privobex.prankcallapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.privobex.prankcallapp.singleton.Constant;

import io.branch.referral.Branch;

import java.util.HashMap;

/**
 * Implementation of UserDataManager.class to work with shared preferences
 */

public class UserDataManagerImpl implements UserDataManager {
    public static final String CREDIT_AMOUNT = "credit_amount";
public static final String DEFAULT_LANG_ID = "5887904516a10000042fc4d6";
    public static final String DEFAULT_LANG_IMAGE = "https://assets.example/prank-image/2sPAmPWkRO9zGG8j.png";
    public static final String TAG = "USER_DM";

    /**
     * These key strings are what sits on the device; renaming any of them would lose values saved
     * under the old name.
     */
    public static final String TOKEN = "token";
    public static final String USER_ID = "user_id";
    public static final String LANGAUGE_IMAGE= "langauge_image_url";
    public static final String LANGEUGE_ID = "language_id";

    public static final String FEED_SHARE_TEXT = "feed_share_text";
    public static final String SUCCESS_SHARE_TEXT = "success_share_text";
    public static final String REFERRAR = "referrar";


    @Override
    public String getToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (Constant.DEBUG)
            Log.d(TAG, "got token");

        // Null when no token has been saved, or after clearSession.
        return pref.getString(TOKEN, null);
    }

    @Override
    public boolean hasToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (Constant.DEBUG) {
            Log.d(TAG, "check if has token, result = " + pref.contains(TOKEN));
        }
        // Checks only that the key exists, so an empty-string token still counts as present.
        return pref.contains(TOKEN);
    }


    @Override
    public void saveToken(Context context, String token, String userId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(TOKEN, token);
        editor.putString(USER_ID, userId);
        if (Constant.DEBUG)
            Log.d(TAG, "saved token");
        // commit blocks until the write finishes, so the token and user id are stored before the
        // Branch identity is set.
        editor.commit();
        // Links the Branch session to this user id; clearSession undoes this with logout.
        Branch.getInstance().setIdentity(userId);
    }

    @Override
    public void clearSession(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (Constant.DEBUG)
            Log.d(TAG, "cleared session");

        // Each removal is its own synchronous edit. Language, share texts and referrer are not
        // removed and survive the end of the session.
        pref.edit().remove(TOKEN).commit();
        pref.edit().remove(CREDIT_AMOUNT).commit();
        pref.edit().remove(USER_ID).commit();
        Branch branch = Branch.getInstance(context);
        branch.logout();
    }


    @Override
    public int getCreditAmount(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (Constant.DEBUG)
            Log.d(TAG, "got credit amount, result = " + pref.getInt(CREDIT_AMOUNT, 0));

        // Defaults to 0 when no balance is stored, which is also the state right after
        // clearSession.
        return pref.getInt(CREDIT_AMOUNT, 0);
    }


    /**
     * Sends the balance as the "credits" property through onUserLogin, which updates the CleverTap
     * profile for the current user.
     */
    private void registerCreditAmountEvent(Context context, int creditAmount) {
        CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(context);
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("credits", creditAmount);
        cleverTapDefaultInstance.onUserLogin(profileUpdate);
    }

    @Override
    public void setCreditAmount(Context context, int creditAmount) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(CREDIT_AMOUNT, creditAmount);
        // The profile update is sent before the local commit, with the same creditAmount value.
        registerCreditAmountEvent(context, creditAmount);
        if (Constant.DEBUG)
            Log.d(TAG, "saved credit amount");
        editor.commit();
    }

    @Override
    public String getUserId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (Constant.DEBUG)
            Log.d(TAG, "got token");

        // Null until saveToken has run, and again after clearSession.
        return pref.getString(USER_ID, null);
    }



    @Override
    public String getLanguageImageUrl(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to DEFAULT_LANG_IMAGE when no URL has been saved.
        return pref.getString(LANGAUGE_IMAGE, DEFAULT_LANG_IMAGE);
    }

    @Override
    public void saveLanguageImageUrl(Context context, String languageImageUrl) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(LANGAUGE_IMAGE, languageImageUrl);
        // apply updates the in-memory value at once and writes it to disk later, so a following
        // get sees the new URL.
        editor.apply();
    }

    @Override
    public String getLanguageID(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when no language id has been saved; unlike the image URL, there is no fallback
        // here.
        return pref.getString(LANGEUGE_ID, null);
    }

    @Override
    public void saveLanguageID(Context context, String languageID) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(LANGEUGE_ID, languageID);
        editor.apply();
    }

    @Override
    public void saveShareTextFeed(Context context, String shareTextFeed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(FEED_SHARE_TEXT, shareTextFeed);
        editor.apply();
    }

    @Override
    public String getShareTextFeed(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The built-in text is returned until saveShareTextFeed stores one.
        return pref.getString(FEED_SHARE_TEXT, "You have to listen to this prank call - it's hilarious! ");

    }

    @Override
    public void saveShareTextSuccess(Context context, String shareTextResults) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SUCCESS_SHARE_TEXT, shareTextResults);
        editor.apply();
    }

    @Override
    public String getShareTextSuccess(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The built-in text is returned until saveShareTextSuccess stores one.
        return pref.getString(SUCCESS_SHARE_TEXT,
                "Check out this prank that was pulled off automatically using a prank calling app! Can you recognize who I called? ");
    }

    @Override
    public void setReferrar(Context context, String referrar) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(REFERRAR, referrar);
        editor.apply();

    }

    @Override
    public String getReferrar(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Null until setReferrar has stored a value.
        return pref.getString(REFERRAR, null);
    }
}
