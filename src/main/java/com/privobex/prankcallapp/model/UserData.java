/*
 * Gson model of the account data: user id, nested Name, image, credit balance and two boolean
 * account flags. Everything is read-only through getters.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserData {

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("name")
    @Expose
    private Name name;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Boxed, so a missing "credit" gives null, and assigning getCredit() to an int without a check
     * throws.
     */
    @SerializedName("credit")
    @Expose
    private Integer credit;

    /**
     * activeSubscriber and havePurchased are each null when missing, so Boolean.TRUE.equals(...)
     * tests them without risk of unboxing null.
     */
    @SerializedName("activeSubscriber")
    @Expose
    private Boolean activeSubscriber;

    @SerializedName("havePurchased")
    @Expose
    private Boolean havePurchased;

    public String getUserId() {
        return userId;
    }

    public Name getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public Integer getCredit() {
        return credit;
    }

    public Boolean getActiveSubscriber() {
        return activeSubscriber;
    }

    public Boolean getHavePurchased() {
        return havePurchased;
    }
}
