/*
 * Runs the SDK client through full call lifecycles, placing calls the way CallActivity does. Each
 * test gets the shared client, creates a Recorder and places a call with call(). It then reads
 * events in order from the Recorder's queue. Callbacks must arrive on the single thread named
 * THREAD: Recorder tags any event from another thread, and until() fails on it. Disconnecting
 * before and after each test keeps a call from one test out of the next.
 */
package com.melbevex.sdk;

import com.melbevex.sdk.call.CallException;
import com.melbevex.sdk.call.CallSettings;
import com.melbevex.sdk.call.CallStats;
import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.ICallListener;
import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IVideoStream;
import com.melbevex.sdk.call.InboundAudioStats;
import com.melbevex.sdk.call.VideoFlags;
import com.melbevex.sdk.client.ClientConfig;
import com.melbevex.sdk.client.IClient;
import com.privobex.prankcallapp.AppTest;
import com.privobex.prankcallapp.requestbody.EndCallBody;
import com.privobex.prankcallapp.requestbody.GetCallStatusBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The calling SDK as CallActivity uses it, against the stand-in calling server. */
public class SdkCallTest extends AppTest {
    /**
     * The executor's thread factory and Recorder.add both compare against this name, so the two
     * must match.
     */
    static final String THREAD = "app-callbacks";
    private IClient client;

    @Before
    public void createClient() {
        client = Melbevex.getClientInstance(executor(), app(), new ClientConfig());
        client.disconnect(); // the client is shared: drop a connection that an earlier test left
    }

    @After
    public void disconnect() {
        client.disconnect();
    }

    @Test
    public void callStatsReachTheListener() throws Exception {
        Recorder recorder = new Recorder();
        call(client, "token-alice", "prank-pizza", recorder);
        recorder.until("stats");
        CallStats stats = recorder.stats;
        assertTrue(stats.audioPacketsReceived > 0);
        // The test expects exactly 80 bytes per received audio packet. Because no video is sent,
        // the total byte count must equal the audio byte count.
        assertEquals(80 * stats.audioPacketsReceived, stats.audioBytesReceived);
        assertEquals(stats.audioBytesReceived, stats.totalBytesReceived);
        assertEquals(0, stats.totalLoss, 0);
        // Reads the first remote audio entry of the first endpoint. The assertions depend on that
        // entry being present.
        InboundAudioStats remote = stats.endpointStats.values().iterator().next().remoteAudioStats.values().iterator().next();
        assertEquals("opus", remote.codec);
        assertEquals(20, remote.jitterBufferMs);
    }

    @Test
    public void refusedCallFailsOnceWithTheServersMessage() throws Exception {
        Recorder recorder = new Recorder();
        ICall call = call(client, "token-carol", "prank-pizza", recorder);
        assertEquals("failed 402 X-message=You don't have enough credits for this prank", recorder.next());
        call.hangup(null);
        recorder.assertNoMore();
    }

    @Test
    public void hangupOrDisconnectEndsTheCallOnce_andTheClientCallsAgain() throws Exception {
        Recorder first = new Recorder();
        ICall call = call(client, "token-alice", "prank-pizza", first);
        first.until("connected");
        call.hangup(null);
        first.until("disconnected");
        call.hangup(null);
        first.assertNoMore();

        Recorder second = new Recorder();
        call(client, "token-alice", "prank-pizza", second);
        second.until("connected");
        client.disconnect();
        second.until("disconnected");
        second.assertNoMore();

        Recorder third = new Recorder();
        call(client, "token-alice", "prank-pizza", third);
        assertEquals("ringing", third.next());
    }

    @Test
    public void endCallOnTheServerDisconnectsTheLiveCall() throws Exception {
        Recorder recorder = new Recorder();
        call(client, "token-alice", "prank-pizza", recorder);
        // Removes the fixed "connected X-callId=" prefix. For example, "connected X-callId=c7"
        // gives "c7", the id the REST API expects.
        String callId = recorder.until("connected").substring("connected X-callId=".length());
        assertTrue(app().getDefaultApi().endCall(new EndCallBody(callId, "token-alice")).execute().body().getSuccess());
        recorder.until("disconnected");
        recorder.assertNoMore();
        // After the server has ended the call, it reports that call's status as failed.
        assertEquals("failed", app().getDefaultApi().getCallStatus(new GetCallStatusBody(callId)).execute().body().getStatus());
    }

    static Executor executor() {
        // One thread keeps callbacks in the order they are delivered. A daemon thread keeps an
        // idle executor from holding the JVM open after the tests.
        return Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, THREAD);
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Places a call as CallActivity.makeCall does. */
    static ICall call(IClient client, String token, String prankId, Recorder recorder) throws CallException {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-token", token);
        headers.put("X-prankId", prankId);
        headers.put("X-phone", "12015550123");
        headers.put("X-countryCode", "1");
        headers.put("X-areaCode", "212");
        // HashMap accepts a null value, so the caller id header is sent as present but empty of a
        // number.
        headers.put("X-phoneFrom", null);
        headers.put("X-revealAudio", "false");
        headers.put("X-saveAudio", "true");
        CallSettings settings = new CallSettings();
        settings.videoFlags = new VideoFlags(false, false);
        settings.extraHeaders = headers;
        ICall call = client.call("15550100123", settings);
        // The listener is added before start(), so an event that comes straight after start, such
        // as failed, cannot be missed.
        call.addCallListener(recorder);
        call.sendAudio(false);
        call.start();
        return call;
    }

    /** Records the events of a call; an event delivered off the app's executor is marked with its thread. */
    static class Recorder implements ICallListener {
        /**
         * A blocking queue lets the callback thread add events while the test thread waits on
         * poll.
         */
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        /**
         * volatile because it is written on the callback thread and read by the test thread.
         */
        volatile CallStats stats;

        String next() throws InterruptedException {
            return events.poll(5, TimeUnit.SECONDS);
        }

        /**
         * Discards events until one starts with the prefix and returns that event. It fails on a
         * 5-second timeout (null), and on any event, skipped or matched, that carries an " on
         * <thread>" tag.
         */
        String until(String prefix) throws InterruptedException {
            for (String event = next(); ; event = next()) {
                assertNotNull("no " + prefix, event);
                assertFalse(event, event.contains(" on "));
                if (event.startsWith(prefix)) return event;
            }
        }

        /**
         * Passes only if no event arrives within 500 ms.
         */
        void assertNoMore() throws InterruptedException {
            assertNull(events.poll(500, TimeUnit.MILLISECONDS));
        }

        private void add(String event) {
            String thread = Thread.currentThread().getName();
            // An event from another thread is stored with a suffix, for example "ringing on
            // worker-1", so until() can reject it.
            events.add(thread.equals(THREAD) ? event : event + " on " + thread);
        }

        @Override public void onCallConnected(ICall call, Map<String, String> headers) { add("connected X-callId=" + headers.get("X-callId")); }
        @Override public void onCallDisconnected(ICall call, Map<String, String> headers, boolean answered) { add("disconnected"); }
        @Override public void onCallRinging(ICall call, Map<String, String> headers) { add("ringing"); }
        /**
         * A missing X-message header shows as "X-message=null", which SdkIncomingTest checks for.
         */
        @Override public void onCallFailed(ICall call, int code, String description, Map<String, String> headers) { add("failed " + code + " X-message=" + headers.get("X-message")); }
        @Override public void onCallAudioStarted(ICall call) { add("audioStarted"); }
        /**
         * The field is set before the event is queued, so a test that has seen "stats" can read
         * it.
         */
        @Override public void onCallStatsReceived(ICall call, CallStats callStats) { stats = callStats; add("stats"); }
        @Override public void onSIPInfoReceived(ICall call, String mime, String type, Map<String, String> headers) { add("sipInfo"); }
        @Override public void onICECompleted(ICall call) { add("iceCompleted"); }
        @Override public void onICETimeout(ICall call) { add("iceTimeout"); }
        @Override public void onMessageReceived(ICall call, String message) { add("message " + message); }
        @Override public void onEndpointAdded(ICall call, IEndpoint endpoint) { add("endpoint"); }
        @Override public void onLocalVideoStreamAdded(ICall call, IVideoStream videoStream) { add("localVideoAdded"); }
        @Override public void onLocalVideoStreamRemoved(ICall call, IVideoStream videoStream) { add("localVideoRemoved"); }
    }
}
