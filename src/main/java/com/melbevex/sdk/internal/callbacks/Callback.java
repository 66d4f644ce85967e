package com.melbevex.sdk.internal.callbacks;

/**
 * An event queued for delivery to the application's listeners.
 */
public abstract class Callback {
}
