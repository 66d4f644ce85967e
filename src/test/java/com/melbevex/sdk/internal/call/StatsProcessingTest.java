/*
 * Feeds hand-built WebRTC stats reports to PCStatisticsProcessing and collects the CallStats it
 * delivers through its callback. The helpers build each track entry together with an rtp entry
 * that names it by trackId. Entries build up in report until process() sends a copy and clears it.
 * The processor lives as long as the test instance, so values it keeps carry over between reports
 * within one test.
 */
package com.melbevex.sdk.internal.call;

import android.app.Application;

import com.melbevex.sdk.call.CallStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatsProcessingTest {
    private final PCStatisticsProcessing processing = new PCStatisticsProcessing();
    private final LinkedBlockingQueue<CallStats> ready = new LinkedBlockingQueue<>();
    private final Map<String, RTCStats> report = new LinkedHashMap<>();

    @Test
    public void totalsSumEveryStoredStreamAndEndpoint() throws Exception {
        AudioStream mic1 = new AudioStream("mic1", null);
        Endpoint a = new Endpoint(new AudioStream("a", null));
        outbound("mic1", 10);
        outbound("mic2", 20);
        inbound("a", 90, 10);
        inbound("b", 190, 10);
        CallStats first = process(Arrays.asList(mic1, new AudioStream("mic2", null)), Arrays.asList(a, new Endpoint(new AudioStream("b", null))), 5000);
        assertEquals(30, first.audioPacketsSent);
        assertEquals(3000, first.totalBytesSent);
        assertEquals(280, first.audioPacketsReceived);
        assertEquals(20, first.totalPacketsLost);
        assertEquals(20 / 300.0, first.audioLoss, 1e-9);
        assertEquals(0.1, first.endpointStats.get(a).remoteAudioStats.values().iterator().next().loss, 1e-9);

        // mic2 and endpoint b are gone from this report: their last values still count
        outbound("mic1", 40);
        inbound("a", 290, 10);
        CallStats second = process(Arrays.asList(mic1), Arrays.asList(a), 5000);
        assertEquals(60, second.totalPacketsSent);
        assertEquals(480, second.totalPacketsReceived);
        assertEquals(48000, second.audioBytesReceived);
        assertEquals(20 / 500.0, second.totalLoss, 1e-9);
        assertEquals(1, second.endpointStats.size());
    }

    @Test
    public void incompleteEntriesSkipOnlyThemselves() throws Exception {
        stat("X1", "track", "trackIdentifier", "a");
        stat("X2", "inbound-rtp", "trackId", "Ta");
        stat("X3", "outbound-rtp", "trackId", "Tmic");
        outbound("mic", 10);
        inbound("a", 90, 10);
        CallStats stats = process(Arrays.asList(new AudioStream("mic", null)), Arrays.asList(new Endpoint(new AudioStream("a", null))), 5000);
        assertEquals(10, stats.totalPacketsSent);
        assertEquals(90, stats.totalPacketsReceived);
        assertEquals(10, stats.totalPacketsLost);
    }

    @Test
    public void closeStopsProcessing() throws Exception {
        // After close, nothing is delivered within 300 ms, so process returns null.
        processing.close();
        inbound("a", 90, 10);
        assertNull(process(new ArrayList<>(), Arrays.asList(new Endpoint(new AudioStream("a", null))), 300));
    }

    private CallStats process(List<AudioStream> local, List<Endpoint> endpoints, long waitMs) throws InterruptedException {
        // The report gets a copy of the entries, so clearing report afterwards does not change
        // what was submitted.
        processing.processStatsReports(new RTCStatsReport(2000, new LinkedHashMap<>(report)), local, new ArrayList<>(), endpoints, ready::add);
        report.clear();
        return ready.poll(waitMs, TimeUnit.MILLISECONDS);
    }

    private void outbound(String track, long sent) {
        // Track ids get a "T" prefix and outbound ids an "O" prefix. For example, outbound("mic1",
        // 10) gives Tmic1 and Omic1, with bytesSent 1000 and packetsSent 10.
        stat("T" + track, "track", "kind", "audio", "remoteSource", false, "trackIdentifier", track);
        stat("O" + track, "outbound-rtp", "mediaType", "audio", "trackId", "T" + track,
                "bytesSent", BigInteger.valueOf(sent * 100), "packetsSent", sent);
    }

    private void inbound(String track, long received, int lost) {
        // remoteSource true marks the track as received. Its inbound entry gets an "I" prefix.
        stat("T" + track, "track", "kind", "audio", "remoteSource", true, "trackIdentifier", track);
        stat("I" + track, "inbound-rtp", "mediaType", "audio", "trackId", "T" + track,
                "bytesReceived", BigInteger.valueOf(received * 100), "packetsReceived", received, "packetsLost", lost);
    }

    /**
     * members alternates name and value. Any odd count leaves the last name without a value, and
     * members[i + 1] then throws.
     */
    private void stat(String id, String type, Object... members) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < members.length; i += 2) {
            map.put((String) members[i], members[i + 1]);
        }
        report.put(id, new RTCStats(1000, type, id, map));
    }
}
