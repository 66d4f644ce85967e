/*
 * Declares the per-user state the app keeps between launches: an auth token paired with a user id,
 * a credit balance, a chosen language id and its image URL, two share-message texts and a referrer
 * string. Every method takes a Context so an implementation can reach Android storage.
 */
package com.privobex.prankcallapp.utils;

import android.content.Context;

public interface UserDataManager {
    public String getToken(Context context);
    public boolean hasToken(Context context);
    /**
     * Token and user id are written together as one session record, which clearSession later
     * removes.
     */
    public void saveToken(Context context, String token, String userId);
    public void clearSession(Context context);

    int getCreditAmount(Context context);

    void setCreditAmount(Context context, int creditAmount);

    String getUserId(Context context);


    public String getLanguageImageUrl(Context context);

    public void saveLanguageImageUrl(Context context, String languageImageUrl);

    public String getLanguageID(Context context);

    public void saveLanguageID(Context context, String languageID);

    void saveShareTextFeed(Context context, String shareTextFeed);

    String getShareTextFeed(Context context);

    void saveShareTextSuccess(Context context, String shareTextResults);

    String getShareTextSuccess(Context context);

    void setReferrar(Context context, String referrar);
    String getReferrar(Context context);
}
