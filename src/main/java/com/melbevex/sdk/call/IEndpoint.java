package com.melbevex.sdk.call;

/**
 * A remote party of a call.
 */
public interface IEndpoint {
}
