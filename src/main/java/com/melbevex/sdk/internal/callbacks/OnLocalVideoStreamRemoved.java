/*
 * Pairs a call with a local video stream that was removed from it. Both values are fixed at
 * construction.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.IVideoStream;

public class OnLocalVideoStreamRemoved extends Callback {
    private final ICall mCall;
    private final IVideoStream mVideoStream;

    public OnLocalVideoStreamRemoved(ICall call, IVideoStream videoStream) {
        mCall = call;
        mVideoStream = videoStream;
    }

    public ICall getCall() {
        return mCall;
    }

    public IVideoStream getVideoStream() {
        return mVideoStream;
    }
}
