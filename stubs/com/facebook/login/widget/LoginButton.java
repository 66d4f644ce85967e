// Stand-in for the Facebook Login SDK (a sign-in service that can't be reached here).
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A click signs in: the stand-in server's login (POST <server>facebook/oauth) answers a token for its
 * stand-in account, which becomes the current token; the callback then gets onSuccess on the main
 * thread, or onError when the server can't be reached or refuses.
 */
public class LoginButton extends Button {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private List<String> readPermissions;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> logIn());
    }

    /** Kept as asked; the stand-in account grants them all. */
    public void setReadPermissions(List<String> permissions) {
        this.readPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        Request request = new Request.Builder()
                .url(System.getProperty("pranker.server", "http://127.0.0.1:8080/") + "facebook/oauth")
                .post(RequestBody.create(new byte[0], null))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, new FacebookException(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + ": " + body);
                    }
                    deliver(new AccessToken(new JSONObject(body).getString("access_token")), null);
                } catch (Exception e) {
                    deliver(null, new FacebookException(e.getMessage()));
                }
            }
        });
    }

    private void deliver(AccessToken token, FacebookException error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token != null) {
                AccessToken.setCurrentAccessToken(token);
            }
            if (callback == null) {
                return;
            }
            if (token != null) {
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onError(error);
            }
        });
    }
}
