/*
 * Video codec choice for a call's video track.
 */
package com.melbevex.sdk.call;

public enum VideoCodec {
    VP8,
    H264
}
