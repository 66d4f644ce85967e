/*
 * Receive-side figures for one remote video stream, including frame size, stored in
 * EndpointStats.remoteVideoStats.
 */
package com.melbevex.sdk.call;

public class InboundVideoStats {
    public double timestamp;
    public int frameWidth;
    public int frameHeight;
    public int jitterBufferMs;
    public long bytesReceived;
    public long packetsReceived;
    public int packetsLost;
    public double loss;
    public String codec;
}
