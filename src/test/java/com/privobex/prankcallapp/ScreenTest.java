package com.privobex.prankcallapp;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the list screens' tests. */
public abstract class ScreenTest extends AppTest {
    private MockWebServer relay;
    /** The requests that passed the relay ("path body"). */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    /** A request through the relay that contains this text gets HTTP 503. */
    protected volatile String failing;

    @After
    public void stopRelay() throws Exception {
        if (relay != null) relay.shutdown();
    }

    /** Puts a relay between the app and the stand-in server: it records the requests and fails those that contain {@link #failing}. */
    protected void relay() throws Exception {
        OkHttpClient client = new OkHttpClient();
        String target = server.url();
        relay = new MockWebServer();
        relay.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String body = r.getBody().readUtf8();
                String line = r.getPath() + " " + body;
                requests.add(line);
                if (failing != null && line.contains(failing)) return new MockResponse().setResponseCode(503).setBody("{}");
                RequestBody out = "POST".equals(r.getMethod()) ? RequestBody.create(body, MediaType.get("application/json")) : null;
                try (okhttp3.Response res = client.newCall(new Request.Builder().url(target + r.getPath().substring(1)).method(r.getMethod(), out).build()).execute()) {
                    return new MockResponse().setResponseCode(res.code()).setBody(new Buffer().write(res.body().bytes()));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(502);
                }
            }
        });
        relay.start();
        System.setProperty("pranker.server", relay.url("/").toString());
    }

    /** Places n calls of the free prank as alice through the calling server and waits until they complete. */
    protected void placeCalls(int n) throws Exception {
        placeCalls("token-alice", n);
    }

    /** Places n calls of the free prank as the user of the token and waits until they complete. */
    protected void placeCalls(String token, int n) throws Exception {
        CountDownLatch completed = new CountDownLatch(n);
        WebSocket ws = new OkHttpClient().newWebSocket(new Request.Builder().url(server.url() + "call").build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                if (text.contains("completed")) completed.countDown();
            }
        });
        for (int i = 0; i < n; i++) {
            ws.send("{\"event\":\"call\",\"callId\":\"" + UUID.randomUUID() + "\",\"headers\":{\"X-token\":\"" + token + "\",\"X-prankId\":\"prank-radio\",\"X-phone\":\"15550100123\"}}");
        }
        assertTrue(completed.await(20, TimeUnit.SECONDS));
        ws.close(1000, null);
    }

    /** Alice's receipt for a product of the store, as the billing library hands it to the app. */
    protected static JsonObject receipt(String productId) {
        JsonObject receipt = new JsonObject();
        receipt.addProperty("data", "{\"packageName\":\"com.privobex.prankcallapp\",\"productId\":\"" + productId + "\",\"purchaseToken\":\"t1\"}");
        JsonObject body = new JsonObject();
        body.addProperty("token", "token-alice");
        body.add("googleReceipt", receipt);
        return body;
    }

    /** The row at an adapter position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a view bound by ButterKnife and runs the main looper, which lets its debouncer take the next click. */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end of the list until it holds more rows than before. */
    protected static void pageIn(RecyclerView list) {
        int before = count(list);
        await(() -> {
            list.scrollToPosition(count(list) - 1);
            return count(list) > before;
        });
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
