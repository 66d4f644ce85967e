/*
 * Event holding only the call whose audio started; CallCallbackController passes it to
 * onCallAudioStarted.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

public class OnCallAudioStarted extends Callback {
    private final ICall mCall;

    public OnCallAudioStarted(ICall call) {
        mCall = call;
    }

    public ICall getCall() {
        return mCall;
    }
}
