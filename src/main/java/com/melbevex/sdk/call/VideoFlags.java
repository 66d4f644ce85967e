/*
 * Requested video directions; Call applies them only when ClientConfig.enableVideo is set, and
 * they choose the direction of the offer's video section.
 */
package com.melbevex.sdk.call;

public class VideoFlags {
    public boolean receiveVideo;
    public boolean sendVideo;

    public VideoFlags(boolean receiveVideo, boolean sendVideo) {
        this.receiveVideo = receiveVideo;
        this.sendVideo = sendVideo;
    }
}
