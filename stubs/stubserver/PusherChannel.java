// Stand-in for the Pusher realtime service (WebSocket /app/<key>, Pusher protocol as pusher-java-client 1.x
// speaks it): public channels only; the server publishes the email validation event on the channel of the email.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

class PusherChannel extends WebSocketListener {

    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private final AtomicInteger sockets = new AtomicInteger();

    @Override
    public void onOpen(WebSocket ws, Response response) {
        subscriptions.put(ws, ConcurrentHashMap.newKeySet());
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", sockets.incrementAndGet() + "." + System.nanoTime() % 1000000);
        data.addProperty("activity_timeout", 120);
        send(ws, "pusher:connection_established", null, data.toString());
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        JsonObject frame;
        try {
            frame = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ws, "pusher:error", null, "{\"code\":null,\"message\":\"Invalid JSON\"}");
            return;
        }
        String event = Backend.str(frame, "event");
        JsonElement data = frame.get("data");
        JsonObject body = data == null || data.isJsonNull() ? new JsonObject()
                : data.isJsonObject() ? data.getAsJsonObject() : JsonParser.parseString(data.getAsString()).getAsJsonObject();
        String channel = Backend.str(body, "channel");
        if ("pusher:ping".equals(event)) {
            send(ws, "pusher:pong", null, "{}");
        } else if ("pusher:subscribe".equals(event) && channel != null) {
            // Real Pusher serves private and presence channels when the subscribe data carries an
            // auth signature; this stub refuses them whatever the data holds.
            if (channel.startsWith("private-") || channel.startsWith("presence-")) {
                send(ws, "pusher:error", null, "{\"code\":4009,\"message\":\"Only public channels are served here\"}");
                return;
            }
            subscriptions.get(ws).add(channel);
            send(ws, "pusher_internal:subscription_succeeded", channel, "{}");
        } else if ("pusher:unsubscribe".equals(event) && channel != null) {
            subscriptions.get(ws).remove(channel);
        }
    }

    @Override
    public void onClosing(WebSocket ws, int code, String reason) {
        subscriptions.remove(ws);
        ws.close(1000, null);
    }

    @Override
    public void onFailure(WebSocket ws, Throwable t, Response response) {
        subscriptions.remove(ws);
    }

    /** Sends an event (data: a JSON text) to every socket subscribed to the channel (an email: any letter case). */
    void publish(String channel, String event, String data) {
        for (Map.Entry<WebSocket, Set<String>> e : subscriptions.entrySet()) {
            for (String name : e.getValue()) {
                // Pusher matches channel names exactly, case included; this stub matches them
                // ignoring case.
                if (name.equalsIgnoreCase(channel)) {
                    send(e.getKey(), event, name, data);
                }
            }
        }
    }

    private static void send(WebSocket ws, String event, String channel, String data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        if (channel != null) {
            frame.addProperty("channel", channel);
        }
        frame.addProperty("data", data);
        ws.send(frame.toString());
    }
}
