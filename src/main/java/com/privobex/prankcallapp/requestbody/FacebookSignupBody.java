/*
 * Request body carrying an access token and a referrer value. The JSON key is spelled "referrar"
 * exactly as written, so changing the annotation changes the key sent.
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FacebookSignupBody {

    @SerializedName("accessToken")
    @Expose
    private String accessToken;

    @SerializedName("referrar")
    @Expose
    private String referrar;

    public FacebookSignupBody(String accessToken, String referrar) {
        this.accessToken = accessToken;
        this.referrar = referrar;
    }
}
