/*
 * Request body with an email and an optional password.
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignUpBody {

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("password")
    @Expose
    private String password;

    /**
     * The one-argument form leaves password null, so under Gson defaults only "email" is sent.
     */
    public SignUpBody(String email) {
        this.email = email;
    }

    public SignUpBody(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
