/*
 * Gson model of the character behind a voice, with a title and a nested Image whose url gives the
 * picture address.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoiceCharacter {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("image")
    @Expose
    private Image image;

    public String getTitle() {
        return title;
    }

    public Image getImage() {
        return image;
    }
}
