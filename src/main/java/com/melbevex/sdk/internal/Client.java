/*
 * Multiplexes all calls over one OkHttp WebSocket. Outgoing frames go through send, which opens
 * the socket lazily and queues frames until a successful ready frame flushes them in order.
 * Incoming frames pass from Listener to onFrame, which either creates an incoming call or forwards
 * the frame to the Call registered under its callId. Every teardown path ends in connectionClosed,
 * which clears the shared state under the Client lock and then notifies the removed calls outside
 * it.
 */
package com.melbevex.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.melbevex.sdk.call.CallSettings;
import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.client.ClientConfig;
import com.melbevex.sdk.client.IClient;
import com.melbevex.sdk.client.IClientIncomingCallListener;
import com.melbevex.sdk.client.IClientLoginListener;
import com.melbevex.sdk.client.IClientSessionListener;
import com.melbevex.sdk.internal.call.Call;
import com.melbevex.sdk.internal.call.CallConstants;
import com.melbevex.sdk.internal.callbacks.IncomingCallCallbackController;
import com.melbevex.sdk.internal.callbacks.OnIncomingCall;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The client: one WebSocket to the calling server at ws://host:port/call of the setting
 * "pranker.server", opened when a call starts and opened again after disconnect or a lost
 * connection. Frames wait until the server has answered "hello" with "ready". Frames for a call
 * are routed to it by callId; a lost connection ends every call on it.
 */
public class Client implements IClient {
    /**
     * The ping interval keeps the socket alive and makes OkHttp fail the socket through onFailure
     * when pongs stop arriving; the pong timeout constant serves as that interval.
     */
    private final OkHttpClient mHttpClient = new OkHttpClient.Builder()
            .pingInterval(ConnectionConstants.PONG_TIMEOUT, TimeUnit.MILLISECONDS).build();
    /**
     * A single daemon thread runs both the request timeouts and the ready timeouts one at a time,
     * and it does not keep the process alive.
     */
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "Melbevex timer");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Concurrent because placeCall and removeCall touch it without holding the Client lock, while
     * onFrame and connectionClosed hold it.
     */
    private final Map<String, Call> mCalls = new ConcurrentHashMap<>();
    /**
     * Frames serialized before the server's successful ready, guarded by the Client lock; they are
     * either all flushed in order or all dropped on close.
     */
    private final List<String> mPendingFrames = new ArrayList<>();
    private Context mContext;
    private ClientConfig mConfig;
    private IncomingCallCallbackController mIncomingCallCallbackController;
    private IClientIncomingCallListener mIncomingCallListener;
    /**
     * Null when no socket is open; listener callbacks and timeouts compare their socket with it to
     * ignore events from a socket that was already replaced.
     */
    private WebSocket mWebSocket;
    /**
     * Set only by a successful ready on the current socket and reset by connectionClosed.
     */
    private boolean mReady;

    /**
     * Called by every Melbevex.getClientInstance: new calls and incoming calls use the latest
     * executor, context and config.
     */
    public synchronized void setUp(Executor callbackExecutor, Context context, ClientConfig config) {
        mContext = context;
        mConfig = config;
        // Logger.enabled is static, so the latest config switches debug logging for the whole SDK.
        Logger.enabled = config.enableDebugLogging;
        SharedData.setCallbackExecutor(callbackExecutor);
        // setClientIncomingCallListener uses this controller, so setUp must run first, which
        // getClientInstance guarantees; the kept listener is carried over to each new controller.
        mIncomingCallCallbackController = new IncomingCallCallbackController();
        mIncomingCallCallbackController.setIncomingCallListener(mIncomingCallListener);
    }

    @Override
    public ICall call(String number, CallSettings settings) {
        // The callId is a random UUID, and null settings become an empty CallSettings. Nothing is
        // registered or sent until start is called.
        return new Call(this, UUID.randomUUID().toString(), number, settings == null ? new CallSettings() : settings, mConfig, false);
    }

    @Override
    public void setClientSessionListener(IClientSessionListener listener) {
        // No session events: the client connects on demand.
    }

    @Override
    public void setClientLoginListener(IClientLoginListener listener) {
        // No login events: calls carry the user's token in their headers.
    }

    @Override
    public synchronized void setClientIncomingCallListener(IClientIncomingCallListener listener) {
        mIncomingCallListener = listener;
        mIncomingCallCallbackController.setIncomingCallListener(listener);
    }

    @Override
    public void disconnect() {
        WebSocket webSocket;
        // The socket is read under the lock but closed outside it, so connectionClosed can take
        // the lock itself and run the calls' callbacks without the Client lock held.
        synchronized (this) {
            webSocket = mWebSocket;
        }
        if (webSocket != null) {
            webSocket.close(1000, null);
            // State is cleared at once instead of waiting for onClosing; the later callbacks for
            // this socket then find mWebSocket changed and return.
            connectionClosed(webSocket);
        }
    }

    public void placeCall(Call call, JSONObject frame) {
        // The call is registered before sending, so a fast reply for this callId already finds it;
        // the key is the callId that Call.frame wrote into the frame.
        mCalls.put(frame.optString("callId"), call);
        send(frame);
        // On firing, onRequestTimeout does nothing if any frame for the call arrived first or the
        // call has already ended.
        mTimer.schedule(call::onRequestTimeout, ConnectionConstants.REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    public void removeCall(String callId) {
        mCalls.remove(callId);
    }

    /**
     * Synchronized so the connect check, the ready check and queueing happen atomically with the
     * flush in onFrame; otherwise a frame could be queued after the flush and never be sent.
     */
    public synchronized void send(JSONObject frame) {
        if (mWebSocket == null) {
            // The first frame after startup, a disconnect or a lost connection opens a new socket.
            connect();
        }
        if (mReady) {
            mWebSocket.send(frame.toString());
        } else {
            mPendingFrames.add(frame.toString());
        }
    }

    private void connect() {
        HttpUrl server = HttpUrl.get(System.getProperty("pranker.server", "http://127.0.0.1:8080/"));
        String url = "ws://" + server.host() + ":" + server.port() + "/call";
        Logger.d("Client: connecting to " + url);
        WebSocket webSocket = mHttpClient.newWebSocket(new Request.Builder().url(url).build(), new Listener());
        // newWebSocket connects asynchronously; setting mWebSocket at once makes sends before the
        // handshake queue instead of reconnecting.
        mWebSocket = webSocket;
        Map<String, Object> hello = new HashMap<>();
        hello.put("event", "hello");
        hello.put(ConnectionConstants.DEVICE_TOKEN, deviceToken());
        hello.put("role", ConnectionConstants.CLIENT_ROLE_VOXMOBILE);
        // hello bypasses send, which would queue it behind the very ready it waits for; OkHttp
        // buffers it until the socket opens.
        webSocket.send(new JSONObject(hello).toString());
        // If no successful ready arrives in time, the attempt is cancelled and treated as lost,
        // which fails the waiting calls; the task returns early if the socket was replaced or has
        // become ready.
        mTimer.schedule(() -> {
            synchronized (this) {
                if (mWebSocket != webSocket || mReady) {
                    return;
                }
            }
            Logger.w("Client: no ready from the server");
            webSocket.cancel();
            connectionClosed(webSocket);
        }, ConnectionConstants.WAIT_SERVER_READY_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    private String deviceToken() {
        // Returns the stored device id, creating a random UUID and saving it the first time, so
        // the id stays the same across runs.
        SharedPreferences preferences = mContext.getSharedPreferences(ConnectionConstants.VOX_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(ConnectionConstants.VOX_DEVICE_UID, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(ConnectionConstants.VOX_DEVICE_UID, token).apply();
        }
        return token;
    }

    /**
     * Runs once per socket: disconnect, onClosing, onFailure and the ready timeout may all arrive
     * for the same socket, but only the first one still finds it current.
     */
    private void connectionClosed(WebSocket webSocket) {
        List<Call> calls;
        synchronized (this) {
            if (mWebSocket != webSocket) {
                return;
            }
            mWebSocket = null;
            mReady = false;
            mPendingFrames.clear();
            // Calls are copied and removed under the Client lock and notified after it is
            // released. A Call holds its own lock while calling send, so taking the Call locks
            // here would acquire the two locks in the opposite order.
            calls = new ArrayList<>(mCalls.values());
            mCalls.clear();
        }
        for (Call call : calls) {
            call.onConnectionClosed();
        }
    }

    /**
     * Runs on OkHttp's reader thread. A ready frame is handled whatever its callId; every other
     * frame needs a callId of the expected length.
     */
    private void onFrame(WebSocket webSocket, JSONObject frame) throws JSONException {
        String event = frame.optString("event");
        if (event.equals("ready")) {
            boolean ready;
            synchronized (this) {
                // A missing or non-numeric code reads as 0.
                ready = frame.optInt("code") == ConnectionConstants.RESPONSE_CODE_SUCCESSFUL;
                if (ready) {
                    mReady = true;
                    SharedData.setUser(frame.optString("user", null));
                    // The queue is flushed while the lock is still held, so no concurrent send can
                    // put a frame ahead of the queued ones.
                    for (String pending : mPendingFrames) {
                        webSocket.send(pending);
                    }
                    mPendingFrames.clear();
                }
            }
            // A failed ready closes the socket normally and ends every call that was waiting on
            // it.
            if (!ready) {
                Logger.w("Client: server not ready: " + frame);
                webSocket.close(1000, null);
                connectionClosed(webSocket);
            }
            return;
        }
        String callId = frame.optString("callId");
        if (callId.length() != CallConstants.CALL_ID_LENGTH) {
            Logger.w("Client: frame without a call id: " + frame);
        } else if (event.equals("incoming")) {
            // An incoming call has no number and default settings. It is registered at once so
            // later frames reach it, and the listener learns of it through the controller's queue.
            Call call = new Call(this, callId, null, new CallSettings(), mConfig, true);
            mCalls.put(callId, call);
            mIncomingCallCallbackController.addIncomingCallCallbackToQueue(new OnIncomingCall(call, frame.optBoolean("video"), Call.headers(frame)));
        } else if (mCalls.get(callId) != null) {
            mCalls.get(callId).onServerEvent(frame);
        }
    }

    /**
     * Each connection attempt gets its own Listener; every callback receives its socket, which is
     * how stale sockets are recognized.
     */
    private class Listener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Logger.d("Client: received " + text);
            // Frames from a socket that is no longer current are dropped, such as a late frame
            // after disconnect.
            synchronized (Client.this) {
                if (webSocket != mWebSocket) {
                    return;
                }
            }
            try {
                // JSON errors, whether from parsing or from a Call handling the frame, are logged
                // and the frame is skipped; the connection stays open.
                onFrame(webSocket, new JSONObject(text));
            } catch (JSONException e) {
                Logger.w("Client: bad frame " + text + ": " + e);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close with a normal close and ends the calls at once rather
            // than waiting for onClosed.
            webSocket.close(1000, null);
            connectionClosed(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Logger.w("Client: connection failed: " + t);
            // The socket is already gone here, so only the state is cleared.
            connectionClosed(webSocket);
        }
    }
}
