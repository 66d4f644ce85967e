/*
 * Event for a failed call: the call, a numeric code, a description and headers, passed in that
 * order to onCallFailed by CallCallbackController.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

import java.util.HashMap;
import java.util.Map;

public class OnCallFailed extends Callback {
    private final ICall mCall;
    private final int mCode;
    private final String mDescription;
    private final Map<String, String> mHeaders;

    public OnCallFailed(ICall call, int code, String description, Map<String, String> headers) {
        mCall = call;
        mCode = code;
        mDescription = description;
        // Null headers become an empty map, while the description is kept exactly as given, null
        // included.
        mHeaders = headers == null ? new HashMap<>() : headers;
    }

    public ICall getCall() {
        return mCall;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
