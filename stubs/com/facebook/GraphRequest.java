// Stand-in for the Facebook Login SDK (a sign-in service that can't be reached here).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The "me" request, asked of the stand-in server: GET <server>facebook/me?access_token=..&fields=.. */
public class GraphRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs off the main thread and calls back on the main thread: the profile, or null on failure. */
    public void executeAsync() {
        HttpUrl.Builder url = HttpUrl.get(System.getProperty("pranker.server", "http://127.0.0.1:8080/"))
                .newBuilder().addPathSegments("facebook/me");
        if (accessToken != null) {
            url.addQueryParameter("access_token", accessToken.getToken());
        }
        for (String key : parameters.keySet()) {
            url.addQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        CLIENT.newCall(new Request.Builder().url(url.build()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                JSONObject json = null;
                if (response.isSuccessful()) {
                    try {
                        json = new JSONObject(body);
                    } catch (Exception ignored) {
                    }
                }
                deliver(json);
            }
        });
    }

    /**
     * Every failure, whether the call fails, the status is not a success or the body is not JSON,
     * gives a null object and an empty GraphResponse, whereas the Facebook SDK's response would
     * carry the error.
     */
    private void deliver(JSONObject json) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(json, new GraphResponse());
            }
        });
    }
}
