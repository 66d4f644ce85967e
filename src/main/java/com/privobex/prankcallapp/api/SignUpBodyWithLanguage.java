/*
 * Request body for email sign-up. No constructor or setter touches the language field, so it
 * always goes out as UserDataManagerImpl.DEFAULT_LANG_ID. Constructor fields left unset stay null
 * and are omitted under Gson's default null handling.
 */
package com.privobex.prankcallapp.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.privobex.prankcallapp.utils.UserDataManagerImpl;

public class SignUpBodyWithLanguage {
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    @SerializedName("languageID")
    @Expose
    private String language=UserDataManagerImpl.DEFAULT_LANG_ID;

    /**
     * "referrar" is the exact key the server receives, so renaming the serialized name would
     * change the request.
     */
    @SerializedName("referrar")
    @Expose
    private String referrar;

    public SignUpBodyWithLanguage(String email) {
        this.email = email;
    }

    public SignUpBodyWithLanguage(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public SignUpBodyWithLanguage(String email, String password, String deviceId, String referrar) {
        this.email = email;
        this.password = password;
        this.deviceId = deviceId;
        this.referrar = referrar;
    }
}
