/*
 * Request body for placing a call: user token, prank id, phone split into number, country code and
 * area code, two flags and a voice id. It implements Serializable and has getters for every field,
 * so a built body can be passed between components and read back before sending. No setters exist,
 * so changing a value means building a new body.
 */
package com.privobex.prankcallapp.requestbody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class MakeCallBody implements Serializable {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("prankId")
    @Expose
    private String prankId;

    /**
     * phone, countryCode and areaCode are three separate strings that nothing here joins, trims or
     * validates.
     */
    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    @SerializedName("areaCode")
    @Expose
    private String areaCode;

    /**
     * revealPrank and saveAudio are primitive booleans, so both keys are always written, as false
     * when the caller passes false, unlike null object fields.
     */
    @SerializedName("revealPrank")
    @Expose
    private boolean revealPrank;

    @SerializedName("saveAudio")
    @Expose
    private boolean saveAudio;

    /**
     * voiceId may be null, and Gson's defaults then leave "voiceId" out of the request.
     */
    @SerializedName("voiceId")
    @Expose
    private String voiceId;

    public MakeCallBody(String token, String prankId, String phone, String countryCode, String areaCode, boolean revealPrank, boolean saveAudio, String voiceId) {
        this.token = token;
        this.prankId = prankId;
        this.phone = phone;
        this.countryCode = countryCode;
        this.areaCode = areaCode;
        this.revealPrank = revealPrank;
        this.saveAudio = saveAudio;
        this.voiceId = voiceId;
    }

    public String getToken() {
        return token;
    }

    public String getPrankId() {
        return prankId;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public boolean isRevealPrank() {
        return revealPrank;
    }

    public boolean isSaveAudio() {
        return saveAudio;
    }

    public String getVoiceId() {
        return voiceId;
    }
}
