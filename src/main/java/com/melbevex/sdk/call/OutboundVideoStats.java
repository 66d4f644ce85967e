/*
 * Send-side figures for one local video stream in CallStats.localVideoStats; the sent frame size
 * and the camera frame size are reported separately.
 */
package com.melbevex.sdk.call;

public class OutboundVideoStats {
    public double timestamp;
    public int frameWidth;
    public int frameHeight;
    public int cameraFrameWidth;
    public int cameraFrameHeight;
    public int fps;
    public long bytesSent;
    public long packetsSent;
    public double targetBitrate;
    public double encoderBitrate;
    public String codec;
}
