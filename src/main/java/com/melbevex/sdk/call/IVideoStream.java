/*
 * Video track exposed by id; Call creates a local one with a random id when it starts with sending
 * enabled.
 */
package com.melbevex.sdk.call;

public interface IVideoStream {
    String getVideoStreamId();
}
