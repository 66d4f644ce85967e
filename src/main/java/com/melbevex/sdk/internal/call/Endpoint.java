/*
 * A remote party: Call creates one per connected frame, holding a single audio stream named from
 * the answer SDP. Both stream lists are returned live rather than copied for stats processing.
 */
package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.call.IEndpoint;

import java.util.ArrayList;
import java.util.List;

public class Endpoint implements IEndpoint {
    private final List<AudioStream> mAudioStreams = new ArrayList<>();
    private final List<VideoStream> mVideoStreams = new ArrayList<>();

    Endpoint(AudioStream audioStream) {
        mAudioStreams.add(audioStream);
    }

    List<AudioStream> getAudioStreams() {
        return mAudioStreams;
    }

    List<VideoStream> getVideoStreams() {
        return mVideoStreams;
    }
}
