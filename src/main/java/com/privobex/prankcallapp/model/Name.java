/*
 * Gson model of a name as separate "first" and "last" strings, nested inside both User and
 * UserData.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Name {

    @SerializedName("first")
    @Expose
    private String first;

    @SerializedName("last")
    @Expose
    private String last;

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }
}
