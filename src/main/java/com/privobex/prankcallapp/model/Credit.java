/*
 * Gson model of one credit package from the server, read through getters only; the annotations map
 * JSON keys such as "_id" onto Java field names.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Credit {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("alias")
    @Expose
    private String alias;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * A primitive int, so a reply without "amount" leaves it at 0 rather than null, and the same
     * holds for price as a float.
     */
    @SerializedName("amount")
    @Expose
    private int amount;

    @SerializedName("price")
    @Expose
    private float price;

    public String getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public String getTitle() {
        return title;
    }

    public int getAmount() {
        return amount;
    }

    public float getPrice() {
        return price;
    }
}
