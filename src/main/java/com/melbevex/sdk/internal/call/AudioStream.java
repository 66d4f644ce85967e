package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.call.IAudioStream;

/**
 * An audio track of a call. The local stream is active while audio sending is on; a remote one
 * always is.
 */
public class AudioStream implements IAudioStream {
    private final String mId;
    private final PCAudioParameters mAudioParameters;

    AudioStream(String id, PCAudioParameters audioParameters) {
        mId = id;
        mAudioParameters = audioParameters;
    }

    @Override
    public String getAudioStreamId() {
        return mId;
    }

    boolean isActive() {
        return mAudioParameters == null || mAudioParameters.audioEnabled;
    }
}
