/*
 * Checked exception with a message; Call.start throws it when the call was already started or has
 * ended.
 */
package com.melbevex.sdk.call;

public class CallException extends Exception {
    public CallException(String message) {
        super(message);
    }
}
