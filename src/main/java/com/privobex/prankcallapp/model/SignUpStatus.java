/*
 * Gson model of a sign-up reply with a success flag, message, status code, user token, credit
 * balance and user id.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignUpStatus {

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * status and credit are primitive ints, so absent keys read as 0 while success stays null, and
     * a caller cannot tell a real 0 from a missing value.
     */
    @SerializedName("status")
    @Expose
    private int status;

    /**
     * token and userId are returned as received, and nothing here stores or checks them.
     */
    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("credit")
    @Expose
    private int credit;

    @SerializedName("userId")
    @Expose
    private String userId;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public int getCredit() {
        return credit;
    }

    public String getUserId() {
        return userId;
    }
}
