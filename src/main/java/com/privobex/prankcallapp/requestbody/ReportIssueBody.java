/*
 * Request body sending a free-text "issue" about the call named by "callId", together with the
 * user "token".
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportIssueBody {

    @SerializedName("callId")
    @Expose
    private String callId;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("issue")
    @Expose
    private String issue;

    public ReportIssueBody(String callId, String token, String issue) {
        this.callId = callId;
        this.token = token;
        this.issue = issue;
    }
}
