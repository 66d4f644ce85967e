/*
 * Pairs a remote endpoint with a video stream that was removed. It carries an endpoint rather than
 * a call.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IVideoStream;

public class OnRemoteVideoStreamRemoved extends Callback {
    private final IEndpoint mEndpoint;
    private final IVideoStream mVideoStream;

    public OnRemoteVideoStreamRemoved(IEndpoint endpoint, IVideoStream videoStream) {
        mEndpoint = endpoint;
        mVideoStream = videoStream;
    }

    public IEndpoint getEndpoint() {
        return mEndpoint;
    }

    public IVideoStream getVideoStream() {
        return mVideoStream;
    }
}
