/*
 * Holds a received SIP INFO message for a call: its MIME type, content and headers, all fixed at
 * construction.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

import java.util.HashMap;
import java.util.Map;

public class OnSIPInfoReceived extends Callback {
    private final ICall mCall;
    private final String mMimeType;
    private final String mContent;
    private final Map<String, String> mHeaders;

    public OnSIPInfoReceived(ICall call, String mimeType, String content, Map<String, String> headers) {
        mCall = call;
        mMimeType = mimeType;
        mContent = content;
        // Only headers get a default: null becomes an empty map, while the MIME type and content
        // are stored as passed, including null.
        if (headers == null) {
            mHeaders = new HashMap<>();
        } else {
            mHeaders = headers;
        }
    }

    public ICall getCall() {
        return mCall;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getContent() {
        return mContent;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
