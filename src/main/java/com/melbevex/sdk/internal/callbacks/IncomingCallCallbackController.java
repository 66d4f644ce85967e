/*
 * Queues incoming-call callbacks until a listener is registered, then delivers them on the shared
 * callback executor. Registering a listener and adding a callback each submit a drain task, so
 * callbacks queued before any listener exists are delivered once one is set, in arrival order.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.client.IClientIncomingCallListener;
import com.melbevex.sdk.internal.Logger;
import com.melbevex.sdk.internal.SharedData;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class IncomingCallCallbackController {
    private ConcurrentLinkedQueue<Callback> incomingCallCallbackQueue = new ConcurrentLinkedQueue<>();
    private IClientIncomingCallListener incomingCallListener;
    private Executor callbackExecutor;

    public IncomingCallCallbackController() {
        callbackExecutor = SharedData.getCallbackExecutor();
    }

    public void setIncomingCallListener(IClientIncomingCallListener incomingCallListener) {
        this.incomingCallListener = incomingCallListener;
        runIncomingCallCallbackQueue();
    }

    public void addIncomingCallCallbackToQueue(Callback callback) {
        incomingCallCallbackQueue.add(callback);
        runIncomingCallCallbackQueue();
    }

    /**
     * Each drain rereads the listener before every poll and stops while it is null, leaving the
     * rest queued. For example, two callbacks added before any listener submit two tasks that exit
     * at once; the later set call delivers both.
     */
    private void runIncomingCallCallbackQueue() {
        callbackExecutor.execute(() -> {
            while (!incomingCallCallbackQueue.isEmpty()) {
                IClientIncomingCallListener listener = incomingCallListener;
                if (listener == null) {
                    break;
                }
                // With several drain tasks running, another task may empty the queue first, so
                // poll can return null; the instanceof check then skips it.
                Callback callback = incomingCallCallbackQueue.poll();
                // Only OnIncomingCall is dispatched; any other Callback type is removed from the
                // queue without being delivered.
                if (callback instanceof OnIncomingCall) {
                    OnIncomingCall onIncomingCall = (OnIncomingCall) callback;
                    Logger.i("Invoke onIncomingCall");
                    listener.onIncomingCall(onIncomingCall.getCall(), onIncomingCall.isVideoCall(), onIncomingCall.getHeaders());
                }
            }
        });
    }
}
