package com.melbevex.sdk.internal.call;

import org.webrtc.MediaConstraints;

public class PCAudioParameters {
    private String codec;
    private int startBitrate;
    MediaConstraints constraints;
    boolean audioEnabled;
    private boolean noProcessing;

    public PCAudioParameters() {
        this.codec = "opus";
        this.noProcessing = false;
        startBitrate = 0;
        audioEnabled = true;
        this.constraints = new MediaConstraints();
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
        if (noProcessing) {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
        } else {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        }
    }

    void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    String getAudioCodec() {
        return this.codec;
    }
}
