/*
 * Immutable event pairing a connected call with its headers, delivered by CallCallbackController
 * to onCallConnected.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

import java.util.HashMap;
import java.util.Map;

public class OnCallConnected extends Callback {
    private final ICall mCall;
    private final Map<String, String> mHeaders;

    public OnCallConnected(ICall call, Map<String, String> headers) {
        mCall = call;
        // A null header map becomes an empty HashMap, so getHeaders never returns null.
        mHeaders = headers == null ? new HashMap<>() : headers;
    }

    public ICall getCall() {
        return mCall;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
