/*
 * Plain data handed to listeners through ICallListener.onCallStatsReceived, one object per
 * processed server stats frame. The maps are keyed by the stream and endpoint objects the call
 * itself created, so lookups must use those instances.
 */
package com.melbevex.sdk.call;

import java.util.Map;

/**
 * Statistics of a call at one moment. Byte and packet counts are totals since the call started.
 */
public class CallStats {
    public double timestamp;
    public Map<IAudioStream, OutboundAudioStats> localAudioStats;
    public Map<IVideoStream, OutboundVideoStats> localVideoStats;
    public Map<IEndpoint, EndpointStats> endpointStats;

    public long audioBytesSent;
    public long audioPacketsSent;
    public long videoBytesSent;
    public long videoPacketsSent;
    public long totalBytesSent;
    public long totalPacketsSent;

    public long audioBytesReceived;
    public long audioPacketsReceived;
    public long videoBytesReceived;
    public long videoPacketsReceived;
    public long totalBytesReceived;
    public long totalPacketsReceived;

    public long audioPacketsLost;
    public long videoPacketsLost;
    public long totalPacketsLost;
    public double audioLoss;
    public double videoLoss;
    public double totalLoss;

    public double availableOutgoingBitrate;
    /**
     * Call.onStats treats rtt above 0.3 as high latency: above 1 is CRITICAL, above 0.5 MAJOR,
     * otherwise MINOR, so 0.7 gives MAJOR.
     */
    public double rtt;
    public String networkType;
    public String localCandidateType;
    public String remoteCandidateType;
}
