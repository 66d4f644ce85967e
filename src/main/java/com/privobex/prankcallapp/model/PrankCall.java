/*
 * Gson model of one prank, holding both catalogue fields (title, description, image, tags, flags,
 * cost, voices) and fields of a placed call (target number, status, creation time, recording and
 * share addresses, likes and views). Most fields are read-only after parsing. Only likes, liked
 * and favorite have setters, and these change this in-memory object alone. getTags replaces a
 * missing list with an empty one on first use.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrankCall {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Declared as Object, so Gson builds whatever the JSON holds: a map for an object, a list for
     * an array, a string, a Double for a number or a Boolean. Callers must check the type before
     * casting.
     */
    @SerializedName("image")
    @Expose
    private Object image;

    @SerializedName("tags")
    @Expose
    private List<Tag> tags;

    @SerializedName("vipPrank")
    @Expose
    private Boolean vipPrank;

    @SerializedName("prankOfTheWeek")
    @Expose
    private Boolean prankOfTheWeek;

    @SerializedName("newPrank")
    @Expose
    private Boolean newPrank;

    @SerializedName("cost")
    @Expose
    private Integer cost;

    /**
     * defaultVoice, voices and voice are filled independently from their own keys, and nothing
     * here derives one from another or keeps them consistent.
     */
    @SerializedName("defaultVoice")
    @Expose
    private Voice defaultVoice;

    @SerializedName("voices")
    @Expose
    private List<Voice> voices;

    @SerializedName("voice")
    @Expose
    private Voice voice;

    /**
     * Nested User with a Name and a profile image, and null when the reply has no "user" object.
     */
    @SerializedName("user")
    @Expose
    private User user;

    @SerializedName("toNumber")
    @Expose
    private String toNumber;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Parsed by the Gson instance's Date handling, so the server's "createdAt" text must fit that
     * format or parsing of the whole object fails.
     */
    @SerializedName("createdAt")
    @Expose
    private Date createdAt;

    @SerializedName("fileUrl")
    @Expose
    private String fileUrl;

    @SerializedName("videoFileUrl")
    @Expose
    private String videoFileUrl;

    @SerializedName("shareUrl")
    @Expose
    private String shareUrl;

    /**
     * Boxed counts and flags, so any of likes, views, liked and favorite can be null after
     * parsing.
     */
    @SerializedName("likes")
    @Expose
    private Integer likes;

    @SerializedName("views")
    @Expose
    private Integer views;

    @SerializedName("liked")
    @Expose
    private Boolean liked;

    @SerializedName("favorite")
    @Expose
    private Boolean favorite;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Object getImage() {
        return image;
    }

    public Boolean getVipPrank() {
        return vipPrank;
    }

    public Boolean getPrankOfTheWeek() {
        return prankOfTheWeek;
    }

    public Boolean getNewPrank() {
        return newPrank;
    }

    public Integer getCost() {
        return cost;
    }

    public Voice getDefaultVoice() {
        return defaultVoice;
    }

    public List<Voice> getVoices() {
        return voices;
    }

    public Voice getVoice() {
        return voice;
    }

    public User getUser() {
        return user;
    }

    public String getToNumber() {
        return toNumber;
    }

    public String getStatus() {
        return status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getVideoFileUrl() {
        return videoFileUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Integer getLikes() {
        return likes;
    }

    /**
     * Takes a primitive and autoboxes it, so getLikes never returns null after this call, and
     * nothing here sends the change anywhere.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public Integer getViews() {
        return views;
    }

    public Boolean getLiked() {
        return liked;
    }

    /**
     * Sets the flag on this object only, and after it getLiked can no longer return null.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    /**
     * Like setLiked, this guarantees a non-null getFavorite afterwards.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Lazily swaps a missing list for an empty ArrayList and keeps it, so callers can iterate
     * without a null check and tags they add persist. For example, JSON without "tags" makes the
     * first call create [], and later calls return that same list.
     */
    public List<Tag> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }
}
