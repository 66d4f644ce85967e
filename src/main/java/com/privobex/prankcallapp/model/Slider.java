/*
 * Gson model of one slider item, with an id, an int type, title and subtitle, a nested Image, a
 * link and a YouTube link.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Slider {

    @SerializedName("_id")
    @Expose
    private String id;

    /**
     * Primitive int, so a missing "type" reads as 0, and what each value means is left to whoever
     * reads getType.
     */
    @SerializedName("type")
    @Expose
    private int type;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("subtitle")
    @Expose
    private String subtitle;

    /**
     * Nested object, so the picture's address is getImage().getUrl(), and either level may be null
     * when the JSON omits it.
     */
    @SerializedName("image")
    @Expose
    private Image image;

    /**
     * link and youtubeLink come from separate keys, and one being set says nothing about the
     * other.
     */
    @SerializedName("link")
    @Expose
    private String link;

    @SerializedName("youtubeLink")
    @Expose
    private String youtubeLink;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Image getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getYoutubeLink() {
        return youtubeLink;
    }
}
