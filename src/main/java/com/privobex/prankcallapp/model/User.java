/*
 * Gson model of the user attached to a PrankCall, with a nested Name and a profile image string.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("name")
    @Expose
    private Name name;

    @SerializedName("profileImage")
    @Expose
    private String profileImage;

    public Name getName() {
        return name;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
