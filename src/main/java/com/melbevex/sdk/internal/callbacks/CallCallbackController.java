/*
 * Queues one call's events and hands them to the registered listeners on the shared callback
 * executor. Producers call addCallCallbackToQueue and the application calls addCallListener. Each
 * of these schedules a drain task, so events posted before any listener exists wait in the queue
 * and are flushed once the first listener is added. The drain polls one event at a time and passes
 * it to every listener through invoke, which picks the listener method from the event's concrete
 * class.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICallListener;
import com.melbevex.sdk.internal.Logger;
import com.melbevex.sdk.internal.SharedData;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Delivers the events of one call to its listeners on the callback executor, in queue order.
 * Events stay queued until a listener is added.
 */
public class CallCallbackController {
    /**
     * First-in, first-out queue shared by the posting threads and the drain task; an event leaves
     * it only while at least one listener is registered.
     */
    private ConcurrentLinkedQueue<Callback> callCallbackQueue = new ConcurrentLinkedQueue<>();
    /**
     * Copy-on-write, so the drain can iterate while listeners are added from other threads.
     */
    private CopyOnWriteArrayList<ICallListener> callListeners = new CopyOnWriteArrayList<>();
    private Executor callbackExecutor;

    public CallCallbackController() {
        // Read once, at construction; every drain task runs here, so listener methods are called
        // on this executor rather than on the posting thread.
        callbackExecutor = SharedData.getCallbackExecutor();
    }

    public void addCallListener(ICallListener listener) {
        // addIfAbsent keeps the same listener from being registered twice and so from receiving
        // each event twice.
        callListeners.addIfAbsent(listener);
        runCallCallbackQueue();
    }

    public void addCallCallbackToQueue(Callback callback) {
        callCallbackQueue.add(callback);
        runCallCallbackQueue();
    }

    private void runCallCallbackQueue() {
        callbackExecutor.execute(() -> {
            // Both conditions are checked on every pass, so with no listeners the loop stops and
            // the rest stays queued. If two drain tasks run at once, poll can return null after
            // isEmpty was false, and invoke then matches no branch.
            while (!callListeners.isEmpty() && !callCallbackQueue.isEmpty()) {
                Callback callback = callCallbackQueue.poll();
                for (ICallListener listener : callListeners) {
                    invoke(listener, callback);
                }
            }
        });
    }

    /**
     * The first matching instanceof branch wins. An event of an unlisted class, or null, is
     * dropped without notice, and OnHighMediaLatency is only logged and never reaches a listener.
     */
    private void invoke(ICallListener listener, Callback callback) {
        if (callback instanceof OnCallRinging) {
            OnCallRinging c = (OnCallRinging) callback;
            listener.onCallRinging(c.getCall(), c.getHeaders());
        } else if (callback instanceof OnCallConnected) {
            OnCallConnected c = (OnCallConnected) callback;
            listener.onCallConnected(c.getCall(), c.getHeaders());
        } else if (callback instanceof OnEndpointAdded) {
            OnEndpointAdded c = (OnEndpointAdded) callback;
            listener.onEndpointAdded(c.getCall(), c.getEndpoint());
        } else if (callback instanceof OnCallAudioStarted) {
            listener.onCallAudioStarted(((OnCallAudioStarted) callback).getCall());
        } else if (callback instanceof OnMessageReceived) {
            OnMessageReceived c = (OnMessageReceived) callback;
            listener.onMessageReceived(c.getCall(), c.getText());
        } else if (callback instanceof OnSIPInfoReceived) {
            OnSIPInfoReceived c = (OnSIPInfoReceived) callback;
            listener.onSIPInfoReceived(c.getCall(), c.getMimeType(), c.getContent(), c.getHeaders());
        } else if (callback instanceof OnCallStatsReceived) {
            OnCallStatsReceived c = (OnCallStatsReceived) callback;
            listener.onCallStatsReceived(c.getCall(), c.getCallStats());
        } else if (callback instanceof OnLocalVideoStreamAdded) {
            OnLocalVideoStreamAdded c = (OnLocalVideoStreamAdded) callback;
            listener.onLocalVideoStreamAdded(c.getCall(), c.getVideoStream());
        } else if (callback instanceof OnLocalVideoStreamRemoved) {
            OnLocalVideoStreamRemoved c = (OnLocalVideoStreamRemoved) callback;
            listener.onLocalVideoStreamRemoved(c.getCall(), c.getVideoStream());
        } else if (callback instanceof OnCallFailed) {
            OnCallFailed c = (OnCallFailed) callback;
            listener.onCallFailed(c.getCall(), c.getCode(), c.getDescription(), c.getHeaders());
        } else if (callback instanceof OnCallDisconnected) {
            OnCallDisconnected c = (OnCallDisconnected) callback;
            listener.onCallDisconnected(c.getCall(), c.getHeaders(), c.getAnsweredStatus());
        } else if (callback instanceof OnHighMediaLatency) {
            Logger.i(callback.toString());
        }
    }
}
