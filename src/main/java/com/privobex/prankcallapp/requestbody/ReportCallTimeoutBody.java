/*
 * Request body reporting a timed-out call, identified by "callId", along with the user "token".
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportCallTimeoutBody {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("callId")
    @Expose
    private String callId;

    public ReportCallTimeoutBody(String token, String callId) {
        this.token = token;
        this.callId = callId;
    }
}
