/*
 * Told of each incoming call frame; the ICall is already marked started, so calling start on it
 * throws.
 */
package com.melbevex.sdk.client;

import com.melbevex.sdk.call.ICall;

import java.util.Map;

public interface IClientIncomingCallListener {
    void onIncomingCall(ICall call, boolean video, Map<String, String> headers);
}
