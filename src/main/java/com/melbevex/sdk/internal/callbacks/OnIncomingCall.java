/*
 * Holds one incoming call with its video flag and headers; IncomingCallCallbackController unpacks
 * it for the listener.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

import java.util.HashMap;
import java.util.Map;

public class OnIncomingCall extends Callback {
    private final ICall mCall;
    private final boolean mVideo;
    private final Map<String, String> mHeaders;

    public OnIncomingCall(ICall call, boolean video, Map<String, String> headers) {
        mCall = call;
        mVideo = video;
        // Null headers become an empty map, so the listener always receives a non-null headers
        // map.
        if (headers == null) {
            mHeaders = new HashMap<>();
        } else {
            mHeaders = headers;
        }
    }

    public ICall getCall() {
        return mCall;
    }

    /**
     * This is passed as the second argument to the listener's onIncomingCall.
     */
    public boolean isVideoCall() {
        return mVideo;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
