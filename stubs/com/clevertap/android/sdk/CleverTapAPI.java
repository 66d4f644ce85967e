// Stand-in for the CleverTap analytics SDK (its vendor's servers can't be reached here): the user's
// profile and the events are kept in memory only; nothing is sent.
package com.clevertap.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleverTapAPI {

    private static CleverTapAPI instance;

    private final Context context;
    private final Map<String, Object> profile = new HashMap<>();
    /** Each event as {"evtName": name, "evtData": properties}. */
    final List<Map<String, Object>> events = new ArrayList<>();
    private boolean deviceNetworkInfoReporting;
    private boolean personalization;

    private CleverTapAPI(Context context) {
        this.context = context;
    }

    /** One instance per application. */
    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new CleverTapAPI(app);
        }
        return instance;
    }

    public synchronized void enableDeviceNetworkInfoReporting(boolean enabled) {
        deviceNetworkInfoReporting = enabled;
    }

    public synchronized void enablePersonalization() {
        personalization = true;
    }

    /** Merges the given values into the profile. */
    public synchronized void onUserLogin(Map<String, Object> profile) {
        this.profile.putAll(profile);
    }

    /** A profile value, or null when absent. */
    public synchronized Object getProperty(String name) {
        return profile.get(name);
    }

    public void pushEvent(String eventName) {
        pushEvent(eventName, new HashMap<>());
    }

    public synchronized void pushEvent(String eventName, Map<String, Object> eventActions) {
        Map<String, Object> event = new HashMap<>();
        event.put("evtName", eventName);
        event.put("evtData", new HashMap<>(eventActions));
        events.add(event);
    }
}
