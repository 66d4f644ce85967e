/*
 * Request body whose JSON holds only the user "token".
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenBody {

    @SerializedName("token")
    @Expose
    private String token;

    public TokenBody(String token) {
        this.token = token;
    }
}
