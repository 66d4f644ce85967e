/*
 * Request body sending a promo "code" together with the user "token".
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoCodeBody {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("code")
    @Expose
    private String code;

    public PromoCodeBody(String token, String code) {
        this.token = token;
        this.code = code;
    }
}
