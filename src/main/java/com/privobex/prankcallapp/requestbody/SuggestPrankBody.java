/*
 * Request body sending a suggested prank "title" with the user "token".
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestPrankBody {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("title")
    @Expose
    private String title;

    public SuggestPrankBody(String token, String title) {
        this.token = token;
        this.title = title;
    }
}
