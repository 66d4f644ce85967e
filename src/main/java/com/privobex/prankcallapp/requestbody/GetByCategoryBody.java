/*
 * Request body for paged list requests with skip, limit and language always set. The constructor
 * chosen decides which extra fields are filled. Under Gson defaults, fields left null are omitted
 * from the JSON.
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetByCategoryBody {

    @SerializedName("skip")
    @Expose
    private Integer skip;

    @SerializedName("limit")
    @Expose
    private Integer limit;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("query")
    @Expose
    private String query;

    @SerializedName("language")
    @Expose
    private String language;

    /**
     * Sets paging and language only, and id, token and query stay null and are not sent.
     */
    public GetByCategoryBody(Integer skip, Integer limit, String language) {
        this.skip = skip;
        this.limit = limit;
        this.language = language;
    }

    /**
     * Adds an id, but token and query stay null.
     */
    public GetByCategoryBody(Integer skip, Integer limit, String id, String language) {
        this.skip = skip;
        this.limit = limit;
        this.id = id;
        this.language = language;
    }

    /**
     * Adds token and query but leaves id null, and no constructor sets both id and query.
     */
    public GetByCategoryBody(Integer skip, Integer limit, String token, String query, String language) {
        this.skip = skip;
        this.limit = limit;
        this.token = token;
        this.query = query;
        this.language = language;
    }
}
