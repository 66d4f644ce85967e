/*
 * Holds video settings for a peer connection: preferred codec, which defaults to VP8 and is
 * changed through setCodec, start bitrate, send and receive flags, and camera mirroring, which
 * defaults to on.
 */
package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.call.VideoCodec;
import com.melbevex.sdk.internal.Logger;

public class PCVideoParameters {
    private VideoCodec codec = VideoCodec.VP8;
    private int startBitrate;
    boolean videoSendEnabled = false;
    boolean videoReceiveEnabled = false;
    boolean cameraMirroring = true;

    PCVideoParameters() {

    }

    /**
     * Sets preferred codec
     */
    public void setCodec(VideoCodec codec) {
        this.codec = codec;
        Logger.d("PCVideoParameters: Preferred video codec: " + codec);
    }

    VideoCodec getCodec() {
        return this.codec;
    }


}
