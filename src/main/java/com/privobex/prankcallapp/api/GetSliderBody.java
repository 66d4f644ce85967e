/*
 * Request body for the slider list holding just "languageID". The field initializer defaults to
 * UserDataManagerImpl.DEFAULT_LANG_ID, but the only constructor overwrites that default with
 * whatever it is given, including null.
 */
package com.privobex.prankcallapp.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.privobex.prankcallapp.utils.UserDataManagerImpl;

public class GetSliderBody {
    @SerializedName("languageID")
    private
    @Expose
    String language = UserDataManagerImpl.DEFAULT_LANG_ID;

    public GetSliderBody(String language) {
        this.language = language;
    }
}
