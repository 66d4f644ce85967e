/*
 * Send-side figures for one local audio stream, keyed in CallStats.localAudioStats.
 */
package com.melbevex.sdk.call;

public class OutboundAudioStats {
    public double timestamp;
    public double audioLevel;
    public long bytesSent;
    public long packetsSent;
    public String codec;
}
