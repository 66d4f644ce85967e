/*
 * Listener with no events; Client.setClientLoginListener ignores whatever it is given.
 */
package com.melbevex.sdk.client;

public interface IClientLoginListener {
}
