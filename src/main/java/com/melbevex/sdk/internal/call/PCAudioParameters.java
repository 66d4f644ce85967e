/*
 * Holds the audio settings for a peer connection: codec, starting bitrate, an enabled flag and a
 * MediaConstraints object. Both constructors create a fresh constraints object and then fill its
 * mandatory list with four processing flags.
 */
package com.melbevex.sdk.internal.call;

import org.webrtc.MediaConstraints;

import static com.melbevex.sdk.internal.call.CallConstants.*;

public class PCAudioParameters {
    private String codec;
    private int startBitrate;
    /**
     * Package-visible so code in this package can read it directly; holds exactly four mandatory
     * pairs after construction.
     */
    MediaConstraints constraints;
    boolean audioEnabled;
    private boolean noProcessing;

    public PCAudioParameters() {
        this.codec = AUDIO_CODEC_OPUS;
        this.noProcessing = false;
        // The default bitrate stays 0; the other constructor takes it from the caller.
        startBitrate = 0;
        audioEnabled = true;
        this.constraints = new MediaConstraints();
        // Must run after constraints is assigned, otherwise adding to its mandatory list throws a
        // NullPointerException.
        initAudioConstraints(noProcessing);
    }

    public PCAudioParameters(int bitRate, String codecName, boolean noProcessing) {
        this.startBitrate = bitRate;
        this.codec = codecName;
        this.noProcessing = noProcessing;
        audioEnabled = true;
        constraints = new MediaConstraints();
        initAudioConstraints(this.noProcessing);
    }

    //constraints for processing
    private void initAudioConstraints(boolean noProcessing){
        // The same flag sets all four pairs, so noProcessing true writes "false" four times and
        // false writes "true" four times.
        if (noProcessing) {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "false"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "false"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "false"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "false"));
        } else {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "true"));
        }
    }

    void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    String getAudioCodec() {
        return this.codec;
    }
}
