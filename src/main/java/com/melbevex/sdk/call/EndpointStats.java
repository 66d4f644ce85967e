/*
 * Receive-side figures for one remote party, found in CallStats.endpointStats, with inbound
 * figures for each of that party's streams.
 */
package com.melbevex.sdk.call;

import java.util.Map;

public class EndpointStats {
    public double timestamp;
    public Map<IAudioStream, InboundAudioStats> remoteAudioStats;
    public Map<IVideoStream, InboundVideoStats> remoteVideoStats;

    public long audioPacketsReceived;
    public long audioBytesReceived;
    public long audioPacketsLost;
    public long videoPacketsReceived;
    public long videoBytesReceived;
    public long videoPacketsLost;
    public long totalPacketsReceived;
    public long totalBytesReceived;
}
