/*
 * Parses the frame's stats array in order into a LinkedHashMap keyed by entry id. Each entry
 * becomes an RTCStats with its own timestamp and type, and the report carries the frame-level
 * timestamp. The value method converts each member by its key, so later code can cast members as
 * it would for a report produced by WebRTC itself.
 */
package com.melbevex.sdk.internal.call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.melbevex.sdk.internal.call.CallStatisticsConstants.*;

/**
 * Reads the server's "stats" frame into an RTCStatsReport, each member boxed in the type a
 * WebRTC report gives it. Members not named here are strings.
 */
class StatsReportReader {
    /**
     * Byte counters are boxed as BigInteger, the type WebRTC's Java stats use for unsigned 64-bit
     * members.
     */
    private static final List<String> BIG_INTEGERS = Arrays.asList(BYTES_SENT, BYTES_RECEIVED);
    private static final List<String> LONGS = Arrays.asList(PACKETS_SENT, PACKETS_RECEIVED,
            FRAME_WIDTH, FRAME_HEIGHT, INPUT_FRAME_WIDTH, INPUT_FRAME_HEIGHT);
    private static final List<String> INTEGERS = Arrays.asList(PACKETS_LOST, JITTER_BUFFER_MS);
    private static final List<String> DOUBLES = Arrays.asList(AUDIO_LEVEL, TOTAL_AUDIO_ENERGY, FPS,
            TARGET_BITRATE, ENCODER_BITRATE, AVAILABLE_OUTGOING_BITRATE, CURRENT_ROUND_TRIP_TIME);

    static RTCStatsReport read(JSONObject frame) throws JSONException {
        Map<String, RTCStats> statsMap = new LinkedHashMap<>();
        // A missing stats array, id, type or timestamp throws JSONException, which drops the whole
        // frame.
        JSONArray list = frame.getJSONArray("stats");
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            // An entry without members gets an empty members map.
            JSONObject members = entry.has("members") ? entry.getJSONObject("members") : new JSONObject();
            HashMap<String, Object> membersMap = new HashMap<>();
            for (Iterator<String> keys = members.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // JSON null members stay null rather than being converted.
                membersMap.put(key, members.isNull(key) ? null : value(members, key));
            }
            String id = entry.getString("id");
            // A duplicate id replaces the earlier entry but keeps its original position in the
            // map.
            statsMap.put(id, new RTCStats(entry.getLong("timestamp"), entry.getString("type"), id, membersMap));
        }
        return new RTCStatsReport(frame.getLong("timestamp"), statsMap);
    }

    private static Object value(JSONObject members, String key) throws JSONException {
        // Keys are checked in this order; a numeric key whose value is neither a number nor a
        // numeric string throws JSONException and aborts the frame.
        if (key.equals(REMOTE_SOURCE)) return members.getBoolean(key);
        if (BIG_INTEGERS.contains(key)) return BigInteger.valueOf(members.getLong(key));
        if (LONGS.contains(key)) return members.getLong(key);
        if (INTEGERS.contains(key)) return members.getInt(key);
        if (DOUBLES.contains(key)) return members.getDouble(key);
        // Any other key is read as a string; Android's org.json getString turns numbers and
        // booleans into their text.
        return members.getString(key);
    }
}
