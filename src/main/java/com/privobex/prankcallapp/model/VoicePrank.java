/*
 * Gson model reduced to one "_id" string, used in Voice to point at a prank.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoicePrank {

    @SerializedName("_id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
