package com.melbevex.sdk.client;

import com.melbevex.sdk.call.CallSettings;
import com.melbevex.sdk.call.ICall;

public interface IClient {
    /**
     * Creates an outgoing call. The server connection is opened when the call starts.
     */
    ICall call(String number, CallSettings settings);

    void setClientSessionListener(IClientSessionListener listener);

    void setClientLoginListener(IClientLoginListener listener);

    void setClientIncomingCallListener(IClientIncomingCallListener listener);

    /**
     * Closes the server connection and ends the calls on it. The next call connects again.
     */
    void disconnect();
}
