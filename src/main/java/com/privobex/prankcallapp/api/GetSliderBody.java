package com.privobex.prankcallapp.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSliderBody {
    @SerializedName("languageID")
    private
    @Expose
    String language = "5887904516a10000042fc4d6";

    public GetSliderBody(String language) {
        this.language = language;
    }
}
