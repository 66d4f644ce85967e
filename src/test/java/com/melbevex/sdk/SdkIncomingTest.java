/*
 * Points the SDK at a MockWebServer that upgrades every request to a WebSocket run by
 * FakeCallServer, a scripted call server. The outgoing call's X-prankId header picks the script,
 * so a test can trigger an incoming-call frame or a dropped connection. Recorder and call() come
 * from SdkCallTest, so events are still checked for order and delivery thread.
 */
package com.melbevex.sdk;

import com.melbevex.sdk.SdkCallTest.Recorder;
import com.melbevex.sdk.client.ClientConfig;
import com.melbevex.sdk.client.IClient;
import com.privobex.prankcallapp.AppTest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.melbevex.sdk.SdkCallTest.THREAD;
import static com.melbevex.sdk.SdkCallTest.call;
import static org.junit.Assert.assertEquals;

/** The SDK against a small fake calling server (the wire protocol) that offers incoming calls and drops connections. */
public class SdkIncomingTest extends AppTest {
    private final MockWebServer fake = new MockWebServer();
    private IClient client;

    @Before
    public void startFake() throws Exception {
        fake.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets its own listener instance. That instance keeps no state and
                // answers each frame on its own.
                return new MockResponse().withWebSocketUpgrade(new FakeCallServer());
            }
        });
        fake.start();
        // JUnit runs the superclass @Before first, so this overrides the server address AppTest
        // set. It must happen before the client is obtained.
        System.setProperty("pranker.server", fake.url("/").toString());
        client = Melbevex.getClientInstance(SdkCallTest.executor(), app(), new ClientConfig());
        client.disconnect(); // the client is shared: drop a connection that an earlier test left
    }

    @After
    public void stopFake() throws Exception {
        // Clears the listener so that the next test's use of the shared client cannot add to this
        // test's queue.
        client.setClientIncomingCallListener(null);
        client.disconnect();
        fake.shutdown();
    }

    @Test
    public void incomingCallReachesTheListener_alsoOneSetAfterItArrived() throws Exception {
        Recorder first = new Recorder();
        call(client, "token-alice", "incoming", first);
        // The server sends the incoming frame before ringing. With no incoming listener set, the
        // outgoing call must still get its ringing event.
        assertEquals("ringing", first.next()); // the incoming frame came first, with no listener set
        LinkedBlockingQueue<String> incoming = new LinkedBlockingQueue<>();
        client.setClientIncomingCallListener((call, video, headers) ->
                incoming.add(Thread.currentThread().getName() + " video=" + video + " X-from=" + headers.get("X-from")));
        // A listener set after the incoming frame has arrived still receives that call, on the
        // app's executor thread.
        assertEquals(THREAD + " video=false X-from=15550100999", incoming.poll(5, TimeUnit.SECONDS));

        call(client, "token-alice", "incoming", new Recorder());
        assertEquals(THREAD + " video=false X-from=15550100999", incoming.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void lostConnectionFailsACallBeforeConnect_andDisconnectsOneAfter() throws Exception {
        Recorder before = new Recorder();
        call(client, "token-alice", "drop", before);
        // The socket closes before any ringing, so the call fails once with code 409 and no
        // X-message header.
        assertEquals("failed 409 X-message=null", before.next());
        before.assertNoMore();

        Recorder after = new Recorder();
        call(client, "token-alice", "connect-drop", after);
        // Here the socket closes after connected, so the call reports disconnected once instead of
        // failing.
        after.until("connected");
        after.until("disconnected");
        after.assertNoMore();
    }

    /** Answers hello with ready; a call's X-prankId names what it does next. */
    private static class FakeCallServer extends WebSocketListener {
        @Override
        public void onMessage(WebSocket ws, String text) {
            try {
                JSONObject frame = new JSONObject(text);
                // Builds a JSON fragment that echoes the frame's callId and opens a headers
                // object. The sends complete it. For example, callId c1 gives
                // {"event":"ringing","callId":"c1","headers":{}}.
                String call = "\"callId\":\"" + frame.optString("callId") + "\",\"headers\":{";
                if (frame.getString("event").equals("hello")) {
                    ws.send("{\"event\":\"ready\",\"code\":200}");
                } else if (frame.getString("event").equals("call")) {
                    String script = frame.getJSONObject("headers").getString("X-prankId");
                    if (script.equals("incoming")) {
                        // A random callId keeps the incoming call apart from the outgoing one.
                        ws.send("{\"event\":\"incoming\",\"callId\":\"" + UUID.randomUUID() + "\",\"video\":false,\"headers\":{\"X-from\":\"15550100999\"}}");
                    }
                    // Scripts: "incoming" sends incoming then ringing; "drop" only closes;
                    // "connect-drop" sends ringing, connected with X-callId srv-1, then closes.
                    // Any other id only rings.
                    if (!script.equals("drop")) {
                        ws.send("{\"event\":\"ringing\"," + call + "}}");
                    }
                    if (script.equals("connect-drop")) {
                        ws.send("{\"event\":\"connected\"," + call + "\"X-callId\":\"srv-1\"}}");
                    }
                    // contains matches both "drop" and "connect-drop".
                    if (script.contains("drop")) {
                        ws.close(1001, null);
                    }
                }
            } catch (JSONException e) {
                // onMessage cannot throw a checked exception, so a malformed frame fails the test
                // as an unchecked error.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            // Answers the client's close frame, which completes the closing handshake.
            ws.close(1000, null);
        }
    }
}
