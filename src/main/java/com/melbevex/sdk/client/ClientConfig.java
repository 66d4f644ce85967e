package com.melbevex.sdk.client;

/**
 * Client settings, read when the client is set up by Melbevex.getClientInstance.
 */
public class ClientConfig {
    public boolean enableDebugLogging;
    public boolean enableVideo;
}
