// Stand-in for Firebase Remote Config (Google's servers can't be reached here): fetchAndActivate() fetches
// the values from the stand-in server (GET <pranker.server>remote-config); before that every key is "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FirebaseRemoteConfig {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile Map<String, String> values = Collections.emptyMap();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The activated value, or "" for an unknown key. */
    public String getString(String key) {
        return values.getOrDefault(key, "");
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Fetches the values and activates them; the result tells whether they changed. A failed fetch keeps the values. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> done = new TaskCompletionSource<>();
        Request request = new Request.Builder().url(System.getProperty("pranker.server", "http://127.0.0.1:8080/") + "remote-config").build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.setException(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    Map<String, String> fetched = new HashMap<>();
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.body().string()).getAsJsonObject().entrySet()) {
                        fetched.put(e.getKey(), e.getValue().getAsString());
                    }
                    boolean changed = !fetched.equals(values);
                    values = fetched;
                    done.setResult(changed);
                } catch (Exception e) {
                    done.setException(e);
                }
            }
        });
        return done.getTask();
    }
}
