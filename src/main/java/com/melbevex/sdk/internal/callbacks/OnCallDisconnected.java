/*
 * Holds the call, headers and answered-elsewhere flag for a disconnect event, all fixed at
 * construction.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

import java.util.HashMap;
import java.util.Map;

public class OnCallDisconnected extends Callback {
    private final ICall mCall;
    private final Map<String, String> mHeaders;
    private final boolean mAnsweredElsewhere;

    public OnCallDisconnected(ICall call, Map<String, String> headers, boolean answeredElsewhere) {
        mCall = call;
        // Null headers become an empty map, so getHeaders never returns null; a non-null map is
        // stored as given, not copied.
        if (headers == null) {
            mHeaders = new HashMap<>();
        } else {
            mHeaders = headers;
        }
        mAnsweredElsewhere = answeredElsewhere;
    }

    public ICall getCall() {
        return mCall;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * Returns the answered-elsewhere flag passed to the constructor.
     */
    public boolean getAnsweredStatus() {
        return mAnsweredElsewhere;
    }
}
