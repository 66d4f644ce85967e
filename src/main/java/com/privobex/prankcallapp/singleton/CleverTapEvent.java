/*
 * Each public method packs its arguments into a fresh HashMap under fixed property names and
 * passes it, with a fixed event name, to push. push looks up the default CleverTap instance from
 * the application context and drops the event when that lookup returns null. No state is kept
 * between calls.
 */
package com.privobex.prankcallapp.singleton;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics events, recorded through CleverTap.
 */
public class CleverTapEvent {

    /**
     * Recorded as name(), for example "FACEBOOK", so renaming a constant changes the value sent.
     */
    public enum LoginType {
        FACEBOOK,
        EMAIL
    }

    /** The options of the issue dialog by index (dialog_issue offers 0: no connection and 2: bad audio). */
    public enum ReportType {
        CALL_NOT_CONNECTED,
        PRANK_NOT_PLAYED,
        BAD_AUDIO
    }

    public static void login(Context context, LoginType type) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Type", type.name());
        // The same "Type" property name is used by login, register and callReport, each under its
        // own event name.
        push(context, "Login", properties);
    }

    public static void register(Context context, LoginType type) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Type", type.name());
        push(context, "Register", properties);
    }

    public static void alert(Context context, String message) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Message", message);
        push(context, "Alert", properties);
    }

    /**
     * All four values go into the event as given under "Prank", "Voice", "Phone" and "Status", and
     * null arguments are stored as null.
     */
    public static void prankFailed(Context context, String prankName, String voice, String actualPhone, String status) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Prank", prankName);
        properties.put("Voice", voice);
        properties.put("Phone", actualPhone);
        properties.put("Status", status);
        push(context, "Prank Failed", properties);
    }

    /**
     * Records type.name(), for example "BAD_AUDIO", so the recorded text follows the constant
     * names.
     */
    public static void callReport(Context context, ReportType type) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Type", type.name());
        push(context, "Call Report", properties);
    }

    /**
     * Boxed arguments are stored as given, so a null saved, cost or duration goes into the map as
     * null.
     */
    public static void sendPrank(Context context, String prankName, String voice, Boolean saved, Integer cost, Integer duration) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Prank", prankName);
        properties.put("Voice", voice);
        properties.put("Saved", saved);
        properties.put("Cost", cost);
        properties.put("Duration", duration);
        push(context, "Send Prank", properties);
    }

    public static void prankShare(Context context, String screen, String channel, String title) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("Screen", screen);
        properties.put("Channel", channel);
        properties.put("Title", title);
        push(context, "Prank Share", properties);
    }

    private static void push(Context context, String event, Map<String, Object> properties) {
        // Looks up the instance from the application context, so the lookup does not depend on the
        // caller's Activity.
        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(context.getApplicationContext());
        // When no default instance is available the event is simply dropped, not queued or
        // retried.
        if (cleverTapAPI != null) {
            cleverTapAPI.pushEvent(event, properties);
        }
    }
}
