/*
 * Receive-side figures for one remote audio stream, stored in EndpointStats.remoteAudioStats.
 */
package com.melbevex.sdk.call;

public class InboundAudioStats {
    public double timestamp;
    public int jitterBufferMs;
    public long bytesReceived;
    public long packetsReceived;
    public int packetsLost;
    public double loss;
    public String codec;
}
