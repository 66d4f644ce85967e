/*
 * Gson model of the reply to an issue report: a success flag plus separate message and error
 * texts.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IssueReport {

    /**
     * A boxed Boolean, so it stays null when the reply has no "success" key, and unboxing it
     * without a check throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("error")
    @Expose
    private String error;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }
}
