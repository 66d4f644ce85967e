/*
 * Request body with an id, a user token and an optional status flag. The status is chosen by which
 * constructor is used.
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallRequestBody {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("status")
    @Expose
    private Boolean status;

    /**
     * Leaves status null, which Gson's defaults omit, so the JSON carries only "id" and "token".
     */
    public CallRequestBody(String id, String token) {
        this.id = id;
        this.token = token;
    }

    /**
     * Sends status as given, and passing null here behaves like the two-argument form.
     */
    public CallRequestBody(String id, String token, Boolean status) {
        this.id = id;
        this.token = token;
        this.status = status;
    }

    public Boolean getStatus() {
        return status;
    }
}
