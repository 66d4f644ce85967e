/*
 * Gson model of the reply to a call request, holding a success flag, a message and the cost and
 * credit numbers.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MakeCallResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Boxed Integers, so a reply without "cost" or "credit" leaves null rather than 0.
     */
    @SerializedName("cost")
    @Expose
    private Integer cost;

    @SerializedName("credit")
    @Expose
    private Integer credit;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Integer getCost() {
        return cost;
    }

    public Integer getCredit() {
        return credit;
    }
}
