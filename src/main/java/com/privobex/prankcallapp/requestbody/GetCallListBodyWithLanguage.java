/*
 * Request body for a list filtered by tag and language, with paging values and the user token, all
 * set once in the constructor.
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCallListBodyWithLanguage {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("tag")
    @Expose
    private String tag;

    @SerializedName("skip")
    @Expose
    private Integer skip;

    @SerializedName("limit")
    @Expose
    private Integer limit;

    /**
     * Sent under the key "languageID", while GetByCategoryBody sends its language as "language".
     */
    @SerializedName("languageID")
    @Expose
    private String languageID;

    public GetCallListBodyWithLanguage(String token, String tag, Integer skip, Integer limit, String languageID) {
        this.token = token;
        this.tag = tag;
        this.skip = skip;
        this.limit = limit;
        this.languageID = languageID;
    }
}
