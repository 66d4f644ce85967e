/*
 * Gson model of a reply that holds a success flag and a list of Country objects.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ListCountryResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;

    /**
     * This list is null, not empty, when the reply lacks "countries", and the getter returns it as
     * is.
     */
    @SerializedName("countries")
    @Expose
    private List<Country> countries;

    public Boolean getSuccess() {
        return success;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
