/*
 * Event pairing a call with the endpoint just added to it; CallCallbackController hands both to
 * onEndpointAdded. Neither value is checked for null.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.IEndpoint;

public class OnEndpointAdded extends Callback {
    private final ICall mCall;
    private final IEndpoint mEndpoint;

    public OnEndpointAdded(ICall call, IEndpoint endpoint) {
        mCall = call;
        mEndpoint = endpoint;
    }

    public ICall getCall() {
        return mCall;
    }

    public IEndpoint getEndpoint() {
        return mEndpoint;
    }
}
