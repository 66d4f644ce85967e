// Stand-in for the calling server that the calling SDK talks to (WebSocket /call, JSON text frames).
// It checks a call against the backend's state, rings, connects, reports progress and statistics, records
// the call and spends the credit; no telephone call is placed. A hang-up of the app's leg leaves the prank to
// run to its end, unless an issue was reported for the call.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

class CallServer extends WebSocketListener {

    static final long STEP_MS = 200;            // delay between the steps of a call (the property stubserver.callStepMs overrides it)
    static final int FRAME_MS = 20;             // one audio packet per 20 ms
    static final int PAYLOAD_BYTES = 80;        // bytes of one packet (32 kbit/s)
    private static final Pattern MSID = Pattern.compile("msid:(\\S+)(?: (\\S+))?");

    /** A call in progress. */
    private static class Live {
        WebSocket ws;
        String callId;
        JsonObject record;
        List<String> localIds;
        String remoteStream;
        String remoteTrack;
        long answeredAt;
        boolean ended;
        final List<ScheduledFuture<?>> steps = new ArrayList<>();
    }

    private final Backend backend;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-call-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Live> byCallId = new HashMap<>();      // the SDK's call id
    private final Map<String, Live> byServerId = new HashMap<>();    // the recorded call's id (X-callId)

    CallServer(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        synchronized (backend) {
            JsonObject frame;
            try {
                frame = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            String event = Backend.str(frame, "event");
            if ("hello".equals(event)) {
                JsonObject ready = frame("ready", null);
                ready.addProperty("code", 200);
                ready.addProperty("user", "anonymous");
                ws.send(ready.toString());
            } else if ("call".equals(event)) {
                call(ws, frame);
            } else if ("hangup".equals(event)) {
                Live live = byCallId.get(Backend.str(frame, "callId"));
                if (live != null && live.ws == ws) {
                    leave(live);
                }
            }
        }
    }

    @Override
    public void onClosing(WebSocket ws, int code, String reason) {
        closed(ws);
        ws.close(1000, null);
    }

    @Override
    public void onFailure(WebSocket ws, Throwable t, Response response) {
        closed(ws);
    }

    private void closed(WebSocket ws) {
        synchronized (backend) {
            for (Live live : new ArrayList<>(byCallId.values())) {
                if (live.ws == ws) {
                    live.ws = null;
                    leave(live);
                }
            }
        }
    }

    private void call(WebSocket ws, JsonObject frame) {
        String callId = Backend.str(frame, "callId");
        Map<String, String> headers = new HashMap<>();
        if (frame.has("headers") && frame.get("headers").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : frame.getAsJsonObject("headers").entrySet()) {
                headers.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
        }
        JsonObject[] checked;
        try {
            checked = backend.checkCall(headers.get("X-token"), headers.get("X-prankId"), headers.get("X-phone"));
        } catch (Backend.Fail f) {
            JsonObject failed = frame("failed", callId);
            failed.addProperty("code", f.code);
            failed.addProperty("reason", f.code == 401 ? "Unauthorized" : f.code == 402 ? "Payment Required"
                    : f.code == 404 ? "Not Found" : "Bad Request");
            failed.getAsJsonObject("headers").addProperty("X-message", f.getMessage());
            ws.send(failed.toString());
            return;
        }
        Live live = new Live();
        live.ws = ws;
        live.callId = callId;
        live.record = backend.recordCall(checked[0], checked[1], headers);
        live.record.addProperty("clientCallId", callId);
        live.localIds = trackIds(Backend.str(frame, "sdp"));
        live.remoteStream = "rs-" + Backend.str(live.record, "_id");
        live.remoteTrack = "rt-" + Backend.str(live.record, "_id");
        byCallId.put(callId, live);
        byServerId.put(Backend.str(live.record, "_id"), live);

        step(live, 0, () -> send(live, frame("ringing", callId)));
        step(live, 1, () -> {
            JsonObject connected = frame("connected", callId);
            connected.getAsJsonObject("headers").addProperty("X-callId", Backend.str(live.record, "_id"));
            connected.addProperty("sdp", answerSdp(live));
            send(live, connected);
        });
        step(live, 2, () -> {
            live.answeredAt = System.currentTimeMillis();
            live.record.addProperty("status", "answered");
            send(live, info(callId, "{\"status\":\"answered\"}"));
        });
        step(live, 3, () -> send(live, stats(live)));
        step(live, 4, () -> {
            backend.finishCall(live.record, "completed");
            JsonObject body = new JsonObject();
            body.addProperty("status", "completed");
            body.addProperty("shareUrl", Backend.str(live.record, "shareUrl"));
            body.addProperty("fileUrl", Backend.str(live.record, "fileUrl"));
            send(live, info(callId, body.toString()));
        });
    }

    /**
     * Ends a live call by its recorded id (from the REST API): the SDK gets "disconnected"; a call that has not
     * completed is recorded with the given status. Returns false when no such call is live.
     */
    boolean end(String serverCallId, String status) {
        synchronized (backend) {
            Live live = byServerId.get(serverCallId);
            if (live == null) {
                return false;
            }
            end(live, status);
            return true;
        }
    }

    /**
     * The app's leg hangs up or its connection is lost: the SDK gets "disconnected" and the prank goes on to its
     * own end (listen later), unless an issue was reported for the call (end call), which ends it.
     */
    private void leave(Live live) {
        if (backend.issueReported(Backend.str(live.record, "_id"))) {
            end(live, "failed");
            return;
        }
        disconnect(live);
        live.ws = null;
        byCallId.remove(live.callId);
    }

    private static void disconnect(Live live) {
        JsonObject disconnected = frame("disconnected", live.callId);
        disconnected.addProperty("answeredElsewhere", false);
        send(live, disconnected);
    }

    private void end(Live live, String status) {
        live.ended = true;
        for (ScheduledFuture<?> f : live.steps) {
            f.cancel(false);
        }
        if (!"completed".equals(Backend.str(live.record, "status"))) {
            backend.finishCall(live.record, status);
        }
        disconnect(live);
        byCallId.remove(live.callId);
        byServerId.remove(Backend.str(live.record, "_id"));
    }

    private void step(Live live, int n, Runnable action) {
        if (timer.isShutdown()) {
            return;
        }
        live.steps.add(timer.schedule(() -> {
            synchronized (backend) {
                if (!live.ended) {
                    action.run();
                }
            }
        }, n * Long.getLong("stubserver.callStepMs", STEP_MS), TimeUnit.MILLISECONDS));
    }

    private static void send(Live live, JsonObject frame) {
        if (live.ws != null) {
            live.ws.send(frame.toString());
        }
    }

    private static JsonObject frame(String event, String callId) {
        JsonObject f = new JsonObject();
        f.addProperty("event", event);
        if (callId != null) {
            f.addProperty("callId", callId);
            f.add("headers", new JsonObject());
        }
        return f;
    }

    private static JsonObject info(String callId, String body) {
        JsonObject f = frame("info", callId);
        f.addProperty("mimeType", "application/zingaya-im");
        f.addProperty("body", body);
        return f;
    }

    /** The stream and track ids of the offer (a=msid:<stream> <track>), to which the local statistics refer. */
    private static List<String> trackIds(String sdp) {
        Set<String> ids = new LinkedHashSet<>();
        Matcher m = MSID.matcher(sdp == null ? "" : sdp);
        while (m.find()) {
            ids.add(m.group(1));
            if (m.group(2) != null) {
                ids.add(m.group(2));
            }
        }
        if (ids.isEmpty()) {
            ids.add("local-audio");
        }
        return new ArrayList<>(ids);
    }

    private static String answerSdp(Live live) {
        // The answer has no ICE ufrag, password, candidates or DTLS fingerprint, which a real
        // WebRTC answer for UDP/TLS/RTP/SAVPF carries, so no media path could be set up from it;
        // only the msid lines matter here, since the stats report refers to them.
        return "v=0\r\no=- " + System.currentTimeMillis() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 127.0.0.1\r\na=sendrecv\r\n"
                + "a=msid:" + live.remoteStream + " " + live.remoteTrack + "\r\na=rtpmap:111 opus/48000/2\r\n";
    }

    /**
     * One statistics report in the shape of WebRTC's stats (plain JSON numbers): the packet and byte counters
     * follow from the time since the call was answered, one packet per FRAME_MS each way, no loss on this link.
     */
    private static JsonObject stats(Live live) {
        long now = System.currentTimeMillis();
        long us = now * 1000;
        long packets = Math.max(1, (now - live.answeredAt) / FRAME_MS);
        long bytes = packets * PAYLOAD_BYTES;
        double seconds = Math.max(0.001, (now - live.answeredAt) / 1000.0);
        JsonArray list = new JsonArray();
        list.add(entry("CO1", "codec", us, "mimeType", "audio/opus"));
        list.add(entry("T1", "transport", us, "selectedCandidatePairId", "CP1"));
        JsonObject pair = entry("CP1", "candidate-pair", us, "localCandidateId", "LC1");
        pair.getAsJsonObject("members").addProperty("remoteCandidateId", "RC1");
        pair.getAsJsonObject("members").addProperty("availableOutgoingBitrate", bytes * 8 / seconds);
        list.add(pair);
        JsonObject local = entry("LC1", "local-candidate", us, "candidateType", "host");
        local.getAsJsonObject("members").addProperty("networkType", "ethernet");
        list.add(local);
        list.add(entry("RC1", "remote-candidate", us, "candidateType", "host"));
        for (int i = 0; i < live.localIds.size(); i++) {
            JsonObject track = entry("TL" + i, "track", us, "trackIdentifier", live.localIds.get(i));
            track.getAsJsonObject("members").addProperty("kind", "audio");
            track.getAsJsonObject("members").addProperty("remoteSource", false);
            track.getAsJsonObject("members").addProperty("audioLevel", 0.5);
            list.add(track);
            JsonObject rtp = entry("OR" + i, "outbound-rtp", us, "mediaType", "audio");
            JsonObject m = rtp.getAsJsonObject("members");
            m.addProperty("trackId", "TL" + i);
            m.addProperty("transportId", "T1");
            m.addProperty("codecId", "CO1");
            m.addProperty("bytesSent", bytes);
            m.addProperty("packetsSent", packets);
            list.add(rtp);
        }
        String[] remoteIds = {live.remoteStream, live.remoteTrack};
        for (int i = 0; i < remoteIds.length; i++) {
            JsonObject track = entry("TR" + i, "track", us, "trackIdentifier", remoteIds[i]);
            track.getAsJsonObject("members").addProperty("kind", "audio");
            track.getAsJsonObject("members").addProperty("remoteSource", true);
            track.getAsJsonObject("members").addProperty("jitterBufferMs", FRAME_MS);
            list.add(track);
            JsonObject rtp = entry("IR" + i, "inbound-rtp", us, "mediaType", "audio");
            JsonObject m = rtp.getAsJsonObject("members");
            m.addProperty("trackId", "TR" + i);
            m.addProperty("transportId", "T1");
            m.addProperty("codecId", "CO1");
            m.addProperty("bytesReceived", bytes);
            m.addProperty("packetsReceived", packets);
            m.addProperty("packetsLost", 0);
            list.add(rtp);
        }
        JsonObject f = new JsonObject();
        f.addProperty("event", "stats");
        f.addProperty("callId", live.callId);
        f.addProperty("timestamp", us);
        f.add("stats", list);
        return f;
    }

    private static JsonObject entry(String id, String type, long us, String key, String value) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("type", type);
        e.addProperty("timestamp", us);
        JsonObject members = new JsonObject();
        members.addProperty(key, value);
        e.add("members", members);
        return e;
    }

    void shutdown() {
        synchronized (backend) {
            timer.shutdownNow();
        }
    }
}
