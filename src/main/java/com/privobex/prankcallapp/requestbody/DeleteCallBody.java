/*
 * Request body naming a call by "callId" together with the user "token", both set once in the
 * constructor and never read back.
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteCallBody {

    @SerializedName("callId")
    @Expose
    private String callId;

    @SerializedName("token")
    @Expose
    private String token;

    public DeleteCallBody(String callId, String token) {
        this.callId = callId;
        this.token = token;
    }
}
