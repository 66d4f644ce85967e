/*
 * Request body pairing the user token with the device push token; Gson leaves null fields out by
 * default, so a null pushToken drops its key.
 */
package com.privobex.prankcallapp.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushTokenBody {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("pushToken")
    @Expose
    private String pushToken;

    public PushTokenBody(String token, String pushToken) {
        this.token = token;
        this.pushToken = pushToken;
    }
}
