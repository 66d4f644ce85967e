/*
 * Pairs a call with the statistics received for it, both fixed at construction.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.CallStats;
import com.melbevex.sdk.call.ICall;

public class OnCallStatsReceived extends Callback {
    private final ICall mCall;
    private final CallStats mCallStats;

    public OnCallStatsReceived(ICall call, CallStats callStats) {
        mCall = call;
        mCallStats = callStats;
    }

    /**
     * These getters are package-private, so only code in this package can read them.
     */
    ICall getCall() {
        return mCall;
    }

    CallStats getCallStats() {
        return mCallStats;
    }
}
