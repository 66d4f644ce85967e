/*
 * Public handle of one call: listeners, muting audio, starting an outgoing call, hanging up and
 * reading its id.
 */
package com.melbevex.sdk.call;

import java.util.Map;

public interface ICall {
    void addCallListener(ICallListener listener);

    void sendAudio(boolean enable);

    void start() throws CallException;

    void hangup(Map<String, String> headers);

    String getCallId();
}
