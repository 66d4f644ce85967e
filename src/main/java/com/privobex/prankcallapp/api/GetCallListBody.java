/*
 * Shared request body for list and paging calls, mapped by Gson to the keys token, skip, limit,
 * id, tag and isCompleted. Each constructor fills a different subset and leaves the rest null.
 * With Gson's default of not serializing nulls, only the fields a constructor set reach the
 * server.
 */
package com.privobex.prankcallapp.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCallListBody {

    @SerializedName("token")
    @Expose
    private String token;
    /**
     * skip and limit are boxed Integers, so an unset value is omitted from the JSON rather than
     * sent as 0.
     */
    @SerializedName("skip")
    @Expose
    private Integer skip;
    @SerializedName("limit")
    @Expose
    private Integer limit;

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("tag")
    @Expose
    private String tag;
    /**
     * Sent under the key "isCompleted" regardless of the getCompleted/setCompleted accessor names.
     */
    @SerializedName("isCompleted")
    @Expose
    private Boolean isCompleted;

    public GetCallListBody(String id) {
        this.id = id;
    }

    /**
     * tag has no accessor, so this constructor is the only way to set it.
     */
    public GetCallListBody(String token,String tag, Integer skip, Integer limit) {
        this.token = token;
        this.tag = tag;
        this.skip = skip;
        this.limit = limit;
    }
    public GetCallListBody(Integer skip, Integer limit) {
        this.skip = skip;
        this.limit = limit;
    }

    public GetCallListBody(String token, Integer skip, Integer limit) {
        this.token = token;
        this.skip = skip;
        this.limit = limit;
    }

    public GetCallListBody(String token, Integer skip, Integer limit, Boolean isCompleted) {
        this.token = token;
        this.skip = skip;
        this.limit = limit;
        this.isCompleted = isCompleted;
    }

    public Boolean getCompleted() {
        return isCompleted;
    }

    public void setCompleted(Boolean completed) {
        isCompleted = completed;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getSkip() {
        return skip;
    }

    public void setSkip(Integer skip) {
        this.skip = skip;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
