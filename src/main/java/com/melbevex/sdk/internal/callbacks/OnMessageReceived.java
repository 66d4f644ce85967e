/*
 * Event holding a call and the text of a message received on it, delivered through
 * onMessageReceived; the text is stored as given.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

public class OnMessageReceived extends Callback {
    private final ICall mCall;
    private final String mText;

    public OnMessageReceived(ICall call, String text) {
        mCall = call;
        mText = text;
    }

    public ICall getCall() {
        return mCall;
    }

    public String getText() {
        return mText;
    }
}
