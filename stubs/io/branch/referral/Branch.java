// Stand-in for the Branch deep-link SDK (Branch's servers can't be reached here). Short links come
// from the stand-in server (POST <server>branch/url); the links made here are remembered in memory,
// so that opening one of them gives back its data, as Branch's session init does.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Branch {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** The links made so far: url → the link's data. */
    private static final Map<String, JSONObject> LINKS = new ConcurrentHashMap<>();
    private static Branch instance;

    private final Context context;
    private String identity;
    private Boolean firstSession;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    private Branch(Context context) {
        this.context = context;
    }

    /** Made once per application; the app calls this at start. */
    public static synchronized Branch getAutoInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new Branch(app);
        }
        return instance;
    }

    public static Branch getInstance(Context context) {
        return getAutoInstance(context);
    }

    /** Null until getAutoInstance has run. */
    public static synchronized Branch getInstance() {
        return instance;
    }

    /**
     * The identity is only stored and nothing here reads it, whereas Branch sends it to its
     * servers.
     */
    public void setIdentity(String userId) {
        identity = userId;
    }

    public void logout() {
        identity = null;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            Uri link = data;
            if (link == null && activity.getIntent() != null) {
                link = activity.getIntent().getData();
            }
            JSONObject params = getAutoInstance(activity).sessionParams(link);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) {
                    callback.onInitFinished(params, null);
                }
            });
        }

        /** Starts the session again with the activity's current intent. */
        public void reInit() {
            // This always runs init again, while Branch starts a new session only when the intent
            // carries its force-new-session extra.
            init();
        }
    }

    /** A link made here: its data with "+clicked_branch_link" and "+is_first_session"; any other: not clicked. */
    private synchronized JSONObject sessionParams(Uri link) {
        // The value is decided once per Branch instance and then reused, so every session of the
        // first run reports true, where Branch marks only the install session as first.
        if (firstSession == null) {
            SharedPreferences prefs = context.getSharedPreferences("branch", Context.MODE_PRIVATE);
            firstSession = !prefs.getBoolean("opened", false);
            prefs.edit().putBoolean("opened", true).commit();
        }
        JSONObject params = new JSONObject();
        try {
            // Only urls made by generateShortUrl in this process are found, since LINKS lives in
            // memory; Branch's servers would also resolve links from earlier runs or other
            // devices.
            JSONObject made = link == null ? null : LINKS.get(link.toString());
            if (made == null) {
                return params.put("+clicked_branch_link", false);
            }
            for (Iterator<String> keys = made.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, made.get(key));
            }
            return params.put("+clicked_branch_link", true).put("+is_first_session", firstSession);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asks the stand-in server for a short link; the answer comes on the main thread. */
    public void generateShortUrl(String channel, String feature, String campaign, JSONObject data,
                                 BranchLinkCreateListener callback) {
        String body;
        try {
            body = new JSONObject().put("channel", channel).put("feature", feature).put("campaign", campaign)
                    .put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        Request request = new Request.Builder()
                .url(System.getProperty("pranker.server", "http://127.0.0.1:8080/") + "branch/url")
                .post(RequestBody.create(body, MediaType.get("application/json; charset=utf-8")))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, new BranchError("Could not create the link: " + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String answer = response.body().string();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + answer);
                    }
                    String url = new JSONObject(answer).getString("url");
                    LINKS.put(url, data);
                    deliver(url, null);
                } catch (Exception e) {
                    deliver(null, new BranchError("Could not create the link: " + e.getMessage()));
                }
            }

            private void deliver(String url, BranchError error) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) {
                        callback.onLinkCreate(url, error);
                    }
                });
            }
        });
    }
}
