/*
 * Receives every event of one call. A call delivers exactly one terminal event, either
 * onCallFailed or onCallDisconnected, after which no further events are queued.
 */
package com.melbevex.sdk.call;

import java.util.Map;

/**
 * Call events, delivered on the executor given to Melbevex.getClientInstance.
 */
public interface ICallListener {
    void onCallConnected(ICall call, Map<String, String> headers);

    /**
     * answeredElsewhere comes from the server's disconnected frame; a local hangup or a lost
     * connection reports false with null headers.
     */
    void onCallDisconnected(ICall call, Map<String, String> headers, boolean answeredElsewhere);

    void onCallRinging(ICall call, Map<String, String> headers);

    /**
     * code and description come from the server's failed frame, or from internal constants when
     * the offer cannot be built, no reply arrives in time, or the connection closes before
     * connecting.
     */
    void onCallFailed(ICall call, int code, String description, Map<String, String> headers);

    void onCallAudioStarted(ICall call);

    void onCallStatsReceived(ICall call, CallStats callStats);

    void onSIPInfoReceived(ICall call, String mimeType, String content, Map<String, String> headers);

    void onICECompleted(ICall call);

    void onICETimeout(ICall call);

    /**
     * Fired for info frames with the SDK's own message MIME type; any other info frame goes to
     * onSIPInfoReceived instead.
     */
    void onMessageReceived(ICall call, String text);

    void onEndpointAdded(ICall call, IEndpoint endpoint);

    void onLocalVideoStreamAdded(ICall call, IVideoStream videoStream);

    void onLocalVideoStreamRemoved(ICall call, IVideoStream videoStream);
}
