/*
 * Gson model of one voice option: its id, a VoiceCharacter with title and image, the complete
 * audio Track, and a VoicePrank holding only the linked prank's id.
 */
package com.privobex.prankcallapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Voice {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("character")
    @Expose
    private VoiceCharacter character;

    @SerializedName("completeTrack")
    @Expose
    private Track completeTrack;

    /**
     * Only the prank's id comes back here, not a full PrankCall.
     */
    @SerializedName("prank")
    @Expose
    private VoicePrank prank;

    public String getId() {
        return id;
    }

    public VoiceCharacter getCharacter() {
        return character;
    }

    public Track getCompleteTrack() {
        return completeTrack;
    }

    public VoicePrank getPrank() {
        return prank;
    }
}
