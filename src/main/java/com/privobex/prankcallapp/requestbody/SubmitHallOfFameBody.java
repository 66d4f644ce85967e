/*
 * Request body submitting the call named by "callId" with a free-text "description" and the user
 * "token".
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubmitHallOfFameBody {

    @SerializedName("callId")
    @Expose
    private String callId;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("description")
    @Expose
    private String description;

    public SubmitHallOfFameBody(String callId, String token, String description) {
        this.callId = callId;
        this.token = token;
        this.description = description;
    }
}
