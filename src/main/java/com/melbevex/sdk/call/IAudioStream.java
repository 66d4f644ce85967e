/*
 * Audio track exposed by id; local ids are random UUIDs and remote ids come from the answer SDP.
 */
package com.melbevex.sdk.call;

public interface IAudioStream {
    String getAudioStreamId();
}
