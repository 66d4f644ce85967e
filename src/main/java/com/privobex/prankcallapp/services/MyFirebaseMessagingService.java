/*
 * getPushToken reads the stored token and, when none is stored yet, starts an asynchronous
 * Firebase request whose result is saved later. The first call on a fresh install therefore
 * returns null, and a later call sees the saved value. onNewToken writes replacement tokens to the
 * same key. onMessageReceived builds a SplashActivity intent from the data payload and hands
 * title, body and intent to Utils.sendNotification.
 */
package com.privobex.prankcallapp.services;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.privobex.prankcallapp.activity.SplashActivity;
import com.privobex.prankcallapp.utils.Utils;

import java.util.Map;

/**
 * Keeps the push token in the default SharedPreferences and turns a push message into a
 * notification that opens the app on a prank ("prankId") or a tab ("selectTab").
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String PUSH_TOKEN = "push_token";

    /**
     * Returns at once, and the Firebase request only fills the preference for later calls. For
     * example, on a fresh install contains is false, so the request starts and null is returned;
     * once the listener saves "abc", the next call returns "abc".
     */
    public static String getPushToken(final Context context) {
        // The application context is kept because the completion listener runs later and must not
        // hold an Activity.
        final Context appContext = context.getApplicationContext();
        if (!PreferenceManager.getDefaultSharedPreferences(appContext).contains(PUSH_TOKEN)) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    saveToken(appContext, task.getResult());
                }
            });
        }
        return PreferenceManager.getDefaultSharedPreferences(appContext).getString(PUSH_TOKEN, null);
    }

    private static void saveToken(Context context, String token) {
        // commit() writes synchronously and returns once the value is stored, unlike apply().
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PUSH_TOKEN, token).commit();
    }

    @Override
    public void onNewToken(String token) {
        saveToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(this, SplashActivity.class);
        if (data.containsKey("prankId")) {
            intent.putExtra("prankId", data.get("prankId"));
        }
        if (data.containsKey("selectTab")) {
            // Integer.parseInt throws NumberFormatException when "selectTab" is not a whole
            // number, and the method then ends before any notification is sent.
            intent.putExtra("selectTab", Integer.parseInt(data.get("selectTab")));
        }

        String title = data.get("title");
        String body = data.get("body");
        // A notification payload, when present, replaces the data title and body, even if its own
        // fields are null.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }
        Utils.sendNotification(title, body, intent, this);
    }
}
