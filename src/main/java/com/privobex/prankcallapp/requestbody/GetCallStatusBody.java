/*
 * Request body holding only the "callId" whose status is asked for.
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCallStatusBody {

    @SerializedName("callId")
    @Expose
    private String callId;

    public GetCallStatusBody(String callId) {
        this.callId = callId;
    }
}
