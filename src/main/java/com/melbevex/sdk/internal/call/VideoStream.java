/*
 * Holds a video stream's id, fixed at construction, and returns it through IVideoStream; isActive
 * always answers true.
 */
package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.call.IVideoStream;

public class VideoStream implements IVideoStream {
    private final String mId;

    VideoStream(String id) {
        mId = id;
    }

    @Override
    public String getVideoStreamId() {
        return mId;
    }

    boolean isActive() {
        return true;
    }
}
