/*
 * Callback for a SessionDescription creation, receiving either the description or an error string.
 */
package com.melbevex.sdk.internal.call;

import org.webrtc.SessionDescription;

/**
 * Class to receive events CreateSessionDescription
 */
public interface ISdpCreateObserver {
    void onCreateSuccess(SessionDescription sessionDescription);

    void onCreateFail(String error);
}
