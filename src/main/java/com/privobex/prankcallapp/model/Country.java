/*
 * Gson model used both for countries and for their area codes. countryCode holds the dialling
 * code, which SendPrankActivity strips to digits, and areaCode holds the area code that is shown
 * and sent with the call.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    @SerializedName("areaCode")
    @Expose
    private String areaCode;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getcountryCode() {
        return countryCode;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
