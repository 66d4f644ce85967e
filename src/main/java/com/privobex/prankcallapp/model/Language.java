/*
 * Gson model of one language entry with its id, name, code and image address, plus two share
 * texts.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Language {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("code")
    @Expose
    private String code;

    /**
     * The JSON key is "imageURL" with capitals, exactly as the field, so a reply using another
     * spelling leaves it null.
     */
    @SerializedName("imageURL")
    @Expose
    private String imageURL;

    /**
     * Two share texts are taken from their own keys, and each stays null if its key is missing.
     */
    @SerializedName("shareTextFeed")
    @Expose
    private String shareTextFeed;

    @SerializedName("shareTextSuccess")
    @Expose
    private String shareTextSuccess;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getShareTextFeed() {
        return shareTextFeed;
    }

    public String getShareTextSuccess() {
        return shareTextSuccess;
    }
}
