/*
 * Request body that serialises to a JSON object with one "platform" key, set once through the
 * constructor.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlatformBody {

    @SerializedName("platform")
    @Expose
    private String platform;

    public PlatformBody(String platform) {
        this.platform = platform;
    }
}
