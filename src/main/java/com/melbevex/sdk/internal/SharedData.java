package com.melbevex.sdk.internal;

import java.util.concurrent.Executor;

/**
 * Internal class for saving information. Should be not used in your code.
 */
public class SharedData {

    // Account owner
    private static String mUser;
    // Executor used for callbacks
    private static Executor mCallbackExecutor;

    static void setUser(String user) {
        mUser = user;
    }

    /**
     * Returns user name
     * @return user name
     */
    public static String getUser() {
        return mUser;
    }

    static void setCallbackExecutor(Executor callbackExecutor) {
        mCallbackExecutor = callbackExecutor;
    }

    /**
     * Returns callback executor
     * @return callback executor
     */
    public static Executor getCallbackExecutor() {
        return mCallbackExecutor;
    }

}
