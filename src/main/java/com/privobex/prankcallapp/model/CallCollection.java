/*
 * Gson model of a titled group of prank calls, with a subtitle and an image. Fields are matched to
 * JSON keys through SerializedName, and a key missing from the response leaves its field null,
 * including the prankCalls list.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CallCollection {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("subtitle")
    @Expose
    private String subtitle;

    @SerializedName("image")
    @Expose
    private Image image;

    @SerializedName("prankCalls")
    @Expose
    private List<PrankCall> prankCalls;

    /**
     * Empty constructor; title and prankCalls can then be filled through their setters.
     */
    public CallCollection() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Image getImage() {
        return image;
    }

    public List<PrankCall> getPrankCalls() {
        return prankCalls;
    }

    public void setPrankCalls(List<PrankCall> prankCalls) {
        this.prankCalls = prankCalls;
    }
}
