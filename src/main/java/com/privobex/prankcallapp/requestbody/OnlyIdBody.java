/*
 * Request body with a single "id" key.
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlyIdBody {

    @SerializedName("id")
    @Expose
    private String id;

    public OnlyIdBody(String id) {
        this.id = id;
    }
}
