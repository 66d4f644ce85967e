/*
 * Turns a WebRTC stats report into a CallStats snapshot on one background thread and hands it to a
 * callback. processStatsReports queues buildCallStats on a single-thread executor. buildCallStats
 * sorts the report's entries into local and remote audio and video lists, matches each active
 * local stream and each endpoint's remote streams to entries by identifier, fills per-stream
 * stats, sums them into per-endpoint and call-wide totals, and calls the callback. Three maps
 * carry per-stream outbound stats and per-endpoint inbound stats from one report to the next, so
 * totals also count streams that are no longer listed. close shuts the executor and nulls those
 * maps, and buildCallStats returns early once it sees them null; both methods hold the object's
 * lock, so they never interleave.
 */
package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.call.CallStats;
import com.melbevex.sdk.call.EndpointStats;
import com.melbevex.sdk.call.IAudioStream;
import com.melbevex.sdk.call.IVideoStream;
import com.melbevex.sdk.call.InboundAudioStats;
import com.melbevex.sdk.call.InboundVideoStats;
import com.melbevex.sdk.call.OutboundAudioStats;
import com.melbevex.sdk.call.OutboundVideoStats;
import com.melbevex.sdk.internal.Logger;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import static com.melbevex.sdk.internal.call.CallStatisticsConstants.*;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

class PCStatisticsProcessing {

    /**
     * Receives the finished snapshot; it is invoked on the executor thread from inside
     * buildCallStats, while this object's lock is held.
     */
    interface Callback {
        void statsReady(CallStats stats);
    }

    /**
     * One worker thread, so builds run one at a time in the order the reports were submitted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Latest outbound stats per local audio stream. Entries are only added or replaced, and are
     * cleared only by close, so a stream that turns inactive keeps its last values and still
     * counts toward the audio sent totals.
     */
    private HashMap<AudioStream, OutboundAudioStats> mAudioOutbound = new HashMap<>();
    /**
     * Same as the audio map, but for local video streams; a stream is only stored here once a
     * matching track entry was found.
     */
    private HashMap<VideoStream, OutboundVideoStats> mVideoOutbound = new HashMap<>();
    /**
     * Per-endpoint inbound state that persists across reports; each value holds the remote stream
     * maps whose stats objects are reused and updated by the next build.
     */
    private HashMap<Endpoint, EndpointStats> mEndpointInbound = new HashMap<>();

    /**
     * Returns at once; the lists are read later on the executor thread, so the build sees their
     * contents as of when it runs, not as of this call.
     */
    void processStatsReports(RTCStatsReport report,
                             List<AudioStream> localAudioStreams,
                             List<VideoStream> localVideoStreams,
                             List<Endpoint> endpointList,
                             Callback callback) {
        if (!mExecutor.isShutdown()) {
            try {
                // close can run between the isShutdown check and this submit; the executor then
                // rejects the task, and the catch turns that into a warning instead of an
                // exception.
                mExecutor.execute(() -> buildCallStats(report, localAudioStreams, localVideoStreams, endpointList, callback));
            } catch (RejectedExecutionException e) { // closed meanwhile
                Logger.w("PCStatisticsProcessing: already closed");
            }
        } else {
            Logger.w("PCStatisticsProcessing: already closed");
        }
    }

    /**
     * Because this waits for the lock, a build already running finishes first; shutdownNow drops
     * builds still queued, and any build that reaches the lock afterwards finds the maps null.
     */
    synchronized void close() {
        Logger.d("PCStatisticsProcessing: close");
        mExecutor.shutdownNow();
        mAudioOutbound.clear();
        // The null maps are the stop signal that buildCallStats checks before doing any work.
        mAudioOutbound = null;
        mVideoOutbound.clear();
        mVideoOutbound = null;
        mEndpointInbound.clear();
        mEndpointInbound = null;
    }

    /**
     * Runs only on the executor thread. The steps depend on each other in order: the sorted lists
     * feed the per-stream lookups, the stored maps feed the totals, and the audio transport found
     * in the outbound pass feeds the call-wide network fields.
     */
    private synchronized void buildCallStats(final RTCStatsReport report,
                                             List<AudioStream> localAudioStreams,
                                             List<VideoStream> localVideoStreams,
                                             List<Endpoint> endpointList,
                                             Callback callback) {
        // Set by close; a build that was already dequeued but waited for the lock stops here
        // without calling the callback.
        if (mAudioOutbound == null || mVideoOutbound == null || mEndpointInbound == null) {
            Logger.w("PCStatisticsProcessing: buildCallStats: processing was stopped");
            return;
        }
        CallStats callStats = new CallStats();

        /*
            Find track-related stats in order not to go over the whole report multiple times
         */
        List<RTCStats> localAudioTrackList = new ArrayList<>();
        List<RTCStats> localVideoTrackList = new ArrayList<>();
        List<RTCStats> remoteAudioTrackList = new ArrayList<>();
        List<RTCStats> remoteVideoTrackList = new ArrayList<>();
        // One pass over the report. Track entries are sorted by kind and remote-source flag,
        // inbound-rtp entries go to the remote lists and outbound-rtp entries to the local lists.
        // Each list therefore mixes track and RTP entries, and later lookups tell them apart by
        // which field they match.
        for (Map.Entry<String, RTCStats> entry : report.getStatsMap().entrySet()) {
            RTCStats stats = entry.getValue();

            if (stats.getType().equals(TYPE_TRACK)) {
                Map<String, Object> membersMap = stats.getMembers();
                String kind = (String) membersMap.get(KIND);
                Boolean remote = (Boolean) membersMap.get(REMOTE_SOURCE);
                // A track entry missing either field cannot be classified and is skipped; continue
                // is safe because an entry has only one type, so no later check applies to it.
                if (kind == null || remote == null) {
                    continue;
                }
                if (kind.equals(MEDIA_TYPE_AUDIO) && !remote) {
                    localAudioTrackList.add(stats);
                }
                if (kind.equals(MEDIA_TYPE_AUDIO) && remote) {
                    remoteAudioTrackList.add(stats);
                }
                if (kind.equals(MEDIA_TYPE_VIDEO) && !remote) {
                    localVideoTrackList.add(stats);
                }
                if (kind.equals(MEDIA_TYPE_VIDEO) && remote) {
                    remoteVideoTrackList.add(stats);
                }
            }

            if (stats.getType().equals(INBOUND_RTP)) {
                String mediaType = (String) stats.getMembers().get(MEDIA_TYPE);
                if (mediaType == null) {
                    continue;
                }
                // Media types other than audio and video have no case, so such RTP entries are
                // ignored.
                switch (mediaType) {
                    case MEDIA_TYPE_AUDIO:
                        remoteAudioTrackList.add(stats);
                        break;
                    case MEDIA_TYPE_VIDEO:
                        remoteVideoTrackList.add(stats);
                        break;
                }
            }

            if (stats.getType().equals(OUTBOUND_RTP)) {
                String mediaType = (String) stats.getMembers().get(MEDIA_TYPE);
                if (mediaType == null) {
                    continue;
                }
                switch (mediaType) {
                    case MEDIA_TYPE_AUDIO:
                        localAudioTrackList.add(stats);
                        break;
                    case MEDIA_TYPE_VIDEO:
                        localVideoTrackList.add(stats);
                        break;
                }
            }
        }

        /*
            Local audio statistics
         */
        callStats.localAudioStats = new HashMap<>();
        // Each matched local audio RTP entry overwrites this, so the last one wins. If no active
        // audio stream is matched, the call-wide bitrate, RTT and candidate fields are left unset.
        RTCStats audioTransport = null;
        for (AudioStream stream : localAudioStreams) {
            // Inactive streams are skipped here but keep any earlier entry in mAudioOutbound.
            if (stream.isActive()) {
                OutboundAudioStats outboundAudioStats = new OutboundAudioStats();

                // Two-step lookup: first the track entry whose TRACK_IDENTIFIER equals the stream
                // id, then the RTP entry whose TRACK_ID equals that track entry's own id. Both
                // searches use the same list because it holds both kinds.
                RTCStats audioTrack = findReportInList(localAudioTrackList, TRACK_IDENTIFIER, stream.getAudioStreamId());
                if (audioTrack != null) {
                    outboundAudioStats.timestamp = audioTrack.getTimestampUs();
                    if (audioTrack.getMembers().containsKey(AUDIO_LEVEL)) {
                        Double audioLevel = (Double) audioTrack.getMembers().get(AUDIO_LEVEL);
                        // A present but null value becomes 0; an absent key leaves the field as
                        // newly constructed.
                        outboundAudioStats.audioLevel = (audioLevel != null) ? audioLevel : 0;
                    }
                    RTCStats audioRTP = findReportInList(localAudioTrackList, TRACK_ID, audioTrack.getId());
                    if (audioRTP != null) {
                        String streamTransportId = (String) audioRTP.getMembers().get(TRANSPORT_ID);
                        audioTransport = report.getStatsMap().get(streamTransportId);
                        if (audioRTP.getMembers().containsKey(BYTES_SENT)) {
                            BigInteger bytesSent = (BigInteger) audioRTP.getMembers().get(BYTES_SENT);
                            // The byte counter arrives as a BigInteger; longValue keeps only its
                            // low 64 bits.
                            outboundAudioStats.bytesSent = (bytesSent != null) ? bytesSent.longValue() : 0;
                        }
                        if (audioRTP.getMembers().containsKey(PACKETS_SENT)) {
                            Long packetsSent = (Long) audioRTP.getMembers().get(PACKETS_SENT);
                            outboundAudioStats.packetsSent = (packetsSent != null) ? packetsSent : 0;
                        }

                        String streamCodecId = (String) audioRTP.getMembers().get(CODEC_ID);
                        RTCStats streamCodecStats = report.getStatsMap().get(streamCodecId);
                        outboundAudioStats.codec = getCodecName(streamCodecStats);
                    }
                }
                // Stored even when no track entry matched, so the stream then reports a fresh
                // stats object.
                mAudioOutbound.put(stream, outboundAudioStats);
                callStats.localAudioStats.put(stream, outboundAudioStats);
            }
        }
        if (mAudioOutbound != null) {
            // Sums every stored stream, not only the ones in this report; for example, stored
            // streams with 1000 and 500 bytes give audioBytesSent 1500.
            for (Map.Entry<AudioStream, OutboundAudioStats> entry : mAudioOutbound.entrySet()) {
                callStats.audioBytesSent += entry.getValue().bytesSent;
                callStats.audioPacketsSent += entry.getValue().packetsSent;
            }
        }

        /*
            Local video statistics
         */
        callStats.localVideoStats = new HashMap<>();
        for (VideoStream stream : localVideoStreams) {
            if (stream.isActive()) {
                RTCStats videoTrack = findReportInList(localVideoTrackList, TRACK_IDENTIFIER, stream.getVideoStreamId());
                // Unlike audio, a video stream without a matching track entry is not stored, so
                // any earlier entry for it stays in mVideoOutbound unchanged and keeps counting
                // toward the totals.
                if (videoTrack != null) {
                    OutboundVideoStats outboundVideoStats = new OutboundVideoStats();
                    outboundVideoStats.timestamp = videoTrack.getTimestampUs();
                    if (videoTrack.getMembers().containsKey(FRAME_WIDTH)) {
                        Long frameWidth = (Long) videoTrack.getMembers().get(FRAME_WIDTH);
                        outboundVideoStats.frameWidth = (frameWidth != null) ? frameWidth.intValue() : 0;
                    }
                    if (videoTrack.getMembers().containsKey(FRAME_HEIGHT)) {
                        Long frameHeight = (Long) videoTrack.getMembers().get(FRAME_HEIGHT);
                        outboundVideoStats.frameHeight = (frameHeight != null) ? frameHeight.intValue() : 0;
                    }
                    if (videoTrack.getMembers().containsKey(INPUT_FRAME_WIDTH)) {
                        Long cameraFrameWidth = (Long) videoTrack.getMembers().get(INPUT_FRAME_WIDTH);
                        outboundVideoStats.cameraFrameWidth = (cameraFrameWidth != null) ? cameraFrameWidth.intValue() : 0;
                    }
                    if (videoTrack.getMembers().containsKey(INPUT_FRAME_HEIGHT)) {
                        Long cameraFrameHeight = (Long) videoTrack.getMembers().get(INPUT_FRAME_HEIGHT);
                        outboundVideoStats.cameraFrameHeight = (cameraFrameHeight != null) ? cameraFrameHeight.intValue() : 0;
                    }
                    if (videoTrack.getMembers().containsKey(FPS)) {
                        Double fps = (Double) videoTrack.getMembers().get(FPS);
                        // fps arrives as a Double and is truncated, so 29.97 becomes 29.
                        outboundVideoStats.fps = (fps != null) ? fps.intValue() : 0;
                    }
                    RTCStats videoRTP = findReportInList(localVideoTrackList, TRACK_ID, videoTrack.getId());
                    if (videoRTP != null) {
                        if (videoRTP.getMembers().containsKey(BYTES_SENT)) {
                            BigInteger bytesSent = (BigInteger) videoRTP.getMembers().get(BYTES_SENT);
                            outboundVideoStats.bytesSent = (bytesSent != null) ? bytesSent.longValue() : 0;
                        }
                        if (videoRTP.getMembers().containsKey(PACKETS_SENT)) {
                            Long packetsSent = (Long) videoRTP.getMembers().get(PACKETS_SENT);
                            outboundVideoStats.packetsSent = (packetsSent != null) ? packetsSent : 0;
                        }
                        if (videoRTP.getMembers().containsKey(TARGET_BITRATE)) {
                            Double targetBitrate = (Double) videoRTP.getMembers().get(TARGET_BITRATE);
                            outboundVideoStats.targetBitrate = (targetBitrate != null) ? targetBitrate : 0;
                        }
                        if (videoRTP.getMembers().containsKey(ENCODER_BITRATE)) {
                            Double encoderBitrate = (Double) videoRTP.getMembers().get(ENCODER_BITRATE);
                            outboundVideoStats.encoderBitrate = (encoderBitrate != null) ? encoderBitrate : 0;
                        }
                        if (videoRTP.getMembers().containsKey(CODEC_ID)) {
                            String streamCodecId = (String) videoRTP.getMembers().get(CODEC_ID);
                            RTCStats streamCodecStats = report.getStatsMap().get(streamCodecId);
                            outboundVideoStats.codec = getCodecName(streamCodecStats);
                        }
                    }
                    mVideoOutbound.put(stream, outboundVideoStats);
                    callStats.localVideoStats.put(stream, outboundVideoStats);
                }
            }
        }
        // Like the audio sum, this covers every video stream stored so far.
        for (Map.Entry<VideoStream, OutboundVideoStats> entry : mVideoOutbound.entrySet()) {
            callStats.videoBytesSent += entry.getValue().bytesSent;
            callStats.videoPacketsSent += entry.getValue().packetsSent;
        }

        /*
            Total sent
         */
        callStats.totalBytesSent = callStats.audioBytesSent + callStats.videoBytesSent;
        callStats.totalPacketsSent = callStats.audioPacketsSent + callStats.videoPacketsSent;

        /*
            Inbound statistics
         */
        callStats.endpointStats = new HashMap<>();
        // es is the endpoint's persistent state and newEs is the snapshot handed out. newEs lists
        // only the streams the endpoint reports now, while es also keeps streams it reported
        // before, and the counters below are summed from es.
        for (Endpoint endpoint : endpointList) {
            EndpointStats es = null;
            EndpointStats newEs = new EndpointStats();
            newEs.remoteAudioStats = new HashMap<>();
            newEs.remoteVideoStats = new HashMap<>();

            es = mEndpointInbound.get(endpoint);
            if (es == null) {
                es = new EndpointStats();
                es.remoteAudioStats = new HashMap<>();
                es.remoteVideoStats = new HashMap<>();
            }
            /*
                Remote audio statistics
             */
            for (IAudioStream audioStream : endpoint.getAudioStreams()) {
                // Lookup by map key; the object found is reused, so a field this report does not
                // supply keeps its value from the previous build.
                InboundAudioStats inboundAudioStats = es.remoteAudioStats.get(audioStream);
                if (inboundAudioStats == null) {
                    inboundAudioStats = new InboundAudioStats();
                }

                // Same two-step track-then-RTP lookup as for local streams, here against the
                // remote list.
                RTCStats audioTrack = findReportInList(remoteAudioTrackList, TRACK_IDENTIFIER, audioStream.getAudioStreamId());
                if (audioTrack != null) {
                    inboundAudioStats.timestamp = audioTrack.getTimestampUs();
                    if (audioTrack.getMembers().containsKey(JITTER_BUFFER_MS)) {
                        Integer jitter = (Integer) audioTrack.getMembers().get(JITTER_BUFFER_MS);
                        inboundAudioStats.jitterBufferMs = (jitter != null) ? jitter : 0;
                    }
                    RTCStats audioRTP = findReportInList(remoteAudioTrackList, TRACK_ID, audioTrack.getId());
                    if (audioRTP != null) {
                        if (audioRTP.getMembers().containsKey(BYTES_RECEIVED)) {
                            BigInteger bytesReceived = (BigInteger) audioRTP.getMembers().get(BYTES_RECEIVED);
                            inboundAudioStats.bytesReceived = (bytesReceived != null) ? bytesReceived.longValue() : 0;
                        }
                        if (audioRTP.getMembers().containsKey(PACKETS_RECEIVED)) {
                            Long packetsReceived = (Long) audioRTP.getMembers().get(PACKETS_RECEIVED);
                            inboundAudioStats.packetsReceived = (packetsReceived != null) ? packetsReceived : 0;
                        }
                        if (audioRTP.getMembers().containsKey(PACKETS_LOST)) {
                            Integer packetsLost = (Integer) audioRTP.getMembers().get(PACKETS_LOST);
                            inboundAudioStats.packetsLost = (packetsLost != null) ? packetsLost : 0;
                        }
                        if (inboundAudioStats.packetsReceived + inboundAudioStats.packetsLost != 0) {
                            // Loss is lost divided by lost plus received; for example, 95 received
                            // and 5 lost gives 5 / 100 = 0.05. The check above skips the division
                            // when both are 0, leaving loss unchanged.
                            inboundAudioStats.loss = (double) inboundAudioStats.packetsLost / (inboundAudioStats.packetsReceived + inboundAudioStats.packetsLost);
                        }

                        String streamCodecId = (String) audioRTP.getMembers().get(CODEC_ID);
                        RTCStats streamCodecStats = report.getStatsMap().get(streamCodecId);
                        inboundAudioStats.codec = getCodecName(streamCodecStats);
                    }
                }
                // Finds an older key with the same stream id so the map keeps one entry per id,
                // even if the endpoint now returns a different stream object. The one-element
                // array lets the lambda store a result. If several keys share the id, only the
                // last one visited is removed.
                final IAudioStream[] oldStream = {null};
                es.remoteAudioStats.entrySet().forEach(entry -> {
                    if (entry.getKey().getAudioStreamId().equals(audioStream.getAudioStreamId())) {
                        oldStream[0] = entry.getKey();
                    }
                });
                if (oldStream[0] != null) {
                    es.remoteAudioStats.remove(oldStream[0]);
                }
                es.remoteAudioStats.put(audioStream, inboundAudioStats);
                // The same stats object goes into both maps, so the instance handed to the
                // callback is the one a later build updates in place.
                newEs.remoteAudioStats.put(audioStream, inboundAudioStats);
            }

            /*
                Remote video statistics
             */
            for (IVideoStream videoStream : endpoint.getVideoStreams()) {
                InboundVideoStats inboundVideoStats = es.remoteVideoStats.get(videoStream);
                if (inboundVideoStats == null) {
                    inboundVideoStats = new InboundVideoStats();
                }

                RTCStats videoTrack = findReportInList(remoteVideoTrackList, TRACK_IDENTIFIER, videoStream.getVideoStreamId());
                if (videoTrack != null) {
                    inboundVideoStats.timestamp = videoTrack.getTimestampUs();
                    if (videoTrack.getMembers().containsKey(FRAME_WIDTH)) {
                        Long frameWidth = (Long) videoTrack.getMembers().get(FRAME_WIDTH);
                        inboundVideoStats.frameWidth = (frameWidth != null) ? frameWidth.intValue() : 0;
                    }
                    if (videoTrack.getMembers().containsKey(FRAME_HEIGHT)) {
                        Long frameHeight = (Long) videoTrack.getMembers().get(FRAME_HEIGHT);
                        inboundVideoStats.frameHeight = (frameHeight != null) ? frameHeight.intValue() : 0;
                    }
                    if (videoTrack.getMembers().containsKey(JITTER_BUFFER_MS)) {
                        Integer jitter = (Integer) videoTrack.getMembers().get(JITTER_BUFFER_MS);
                        inboundVideoStats.jitterBufferMs = (jitter != null) ? jitter : 0;
                    }
                    RTCStats videoRTP = findReportInList(remoteVideoTrackList, TRACK_ID, videoTrack.getId());
                    if (videoRTP != null) {
                        if (videoRTP.getMembers().containsKey(BYTES_RECEIVED)) {
                            BigInteger bytesReceived = (BigInteger) videoRTP.getMembers().get(BYTES_RECEIVED);
                            inboundVideoStats.bytesReceived = (bytesReceived != null) ? bytesReceived.longValue() : 0;
                        }
                        if (videoRTP.getMembers().containsKey(PACKETS_RECEIVED)) {
                            Long packetsReceived = (Long) videoRTP.getMembers().get(PACKETS_RECEIVED);
                            inboundVideoStats.packetsReceived = (packetsReceived != null) ? packetsReceived : 0;
                        }
                        if (videoRTP.getMembers().containsKey(PACKETS_LOST)) {
                            Integer packetsLost = (Integer) videoRTP.getMembers().get(PACKETS_LOST);
                            inboundVideoStats.packetsLost = (packetsLost != null) ? packetsLost : 0;
                        }
                        if (inboundVideoStats.packetsReceived + inboundVideoStats.packetsLost != 0) {
                            inboundVideoStats.loss = (double) inboundVideoStats.packetsLost / (inboundVideoStats.packetsReceived + inboundVideoStats.packetsLost);
                        }

                        String streamCodecId = (String) videoRTP.getMembers().get(CODEC_ID);
                        RTCStats streamCodecStats = report.getStatsMap().get(streamCodecId);
                        inboundVideoStats.codec = getCodecName(streamCodecStats);
                    }
                }
                final IVideoStream[] oldStream = {null};
                es.remoteVideoStats.entrySet().forEach(entry -> {
                    if (entry.getKey().getVideoStreamId().equals(videoStream.getVideoStreamId())) {
                        oldStream[0] = entry.getKey();
                    }
                });
                if (oldStream[0] != null) {
                    es.remoteVideoStats.remove(oldStream[0]);
                }
                es.remoteVideoStats.put(videoStream, inboundVideoStats);
                newEs.remoteVideoStats.put(videoStream, inboundVideoStats);
            }

            /*
                All streams for an endpoint have been processed, count audio stats
             */
            for (Map.Entry<IAudioStream, InboundAudioStats> iasEntry : es.remoteAudioStats.entrySet()) {
                newEs.audioPacketsReceived += iasEntry.getValue().packetsReceived;
                newEs.audioBytesReceived += iasEntry.getValue().bytesReceived;
                newEs.audioPacketsLost += iasEntry.getValue().packetsLost;
            }
            es.audioPacketsReceived = newEs.audioPacketsReceived;
            es.audioBytesReceived = newEs.audioBytesReceived;
            es.audioPacketsLost = newEs.audioPacketsLost;

            /*
                All streams for an endpoint have been processed, count video stats
             */
            for (Map.Entry<IVideoStream, InboundVideoStats> ivsEntry : es.remoteVideoStats.entrySet()) {
                newEs.videoPacketsReceived += ivsEntry.getValue().packetsReceived;
                newEs.videoBytesReceived += ivsEntry.getValue().bytesReceived;
                newEs.videoPacketsLost += ivsEntry.getValue().packetsLost;
            }
            es.videoPacketsReceived = newEs.videoPacketsReceived;
            es.videoBytesReceived = newEs.videoBytesReceived;
            es.videoPacketsLost = newEs.videoPacketsLost;

            /*
                All streams for an endpoint have been processed, count totals
            */

            newEs.timestamp = report.getTimestampUs();
            newEs.totalPacketsReceived = newEs.audioPacketsReceived + newEs.videoPacketsReceived;
            newEs.totalBytesReceived = newEs.audioBytesReceived + newEs.videoBytesReceived;
            es.totalPacketsReceived = newEs.totalPacketsReceived;
            es.totalBytesReceived = newEs.totalBytesReceived;

            // Endpoints absent from later lists stay in this map and still count toward the
            // call-wide totals.
            mEndpointInbound.put(endpoint, es);
            callStats.endpointStats.put(endpoint, newEs);
        }

        /*
            Call-wide statistics
         */

        callStats.timestamp = report.getTimestampUs();
        // Sums every endpoint stored so far, not only those in endpointList; totalPacketsLost is
        // built from the audio and video losses of each endpoint.
        for (Map.Entry<Endpoint, EndpointStats> entry : mEndpointInbound.entrySet()) {
            callStats.audioBytesReceived += entry.getValue().audioBytesReceived;
            callStats.audioPacketsReceived += entry.getValue().audioPacketsReceived;
            callStats.videoBytesReceived += entry.getValue().videoBytesReceived;
            callStats.videoPacketsReceived += entry.getValue().videoPacketsReceived;

            callStats.audioPacketsLost += entry.getValue().audioPacketsLost;
            callStats.videoPacketsLost += entry.getValue().videoPacketsLost;
            callStats.totalPacketsLost += entry.getValue().audioPacketsLost + entry.getValue().videoPacketsLost;
        }
        callStats.totalBytesReceived += callStats.audioBytesReceived + callStats.videoBytesReceived;
        callStats.totalPacketsReceived += callStats.audioPacketsReceived + callStats.videoPacketsReceived;
        // Same ratio as per stream, for example 190 audio packets received and 10 lost gives
        // audioLoss 0.05. Each check avoids dividing by zero when no packets were counted.
        if (callStats.audioPacketsLost + callStats.audioPacketsReceived != 0) {
            callStats.audioLoss = (double) callStats.audioPacketsLost / (callStats.audioPacketsReceived + callStats.audioPacketsLost);
        }
        if (callStats.videoPacketsLost + callStats.videoPacketsReceived != 0) {
            callStats.videoLoss = (double) callStats.videoPacketsLost / (callStats.videoPacketsReceived + callStats.videoPacketsLost);
        }
        if (callStats.totalPacketsLost + callStats.totalPacketsReceived != 0) {
            callStats.totalLoss = (double) callStats.totalPacketsLost / (callStats.totalPacketsReceived + callStats.totalPacketsLost);
        }

        // Follows a chain of ids: audio transport, selected candidate pair, then the local and
        // remote candidates. Each missing link leaves the fields that depend on it unset.
        if (audioTransport != null) {
            String transportCandidatePairId = (String) audioTransport.getMembers().get(SELECTED_CANDIDATE_PAIR_ID);
            RTCStats candidatePair = report.getStatsMap().get(transportCandidatePairId);
            if (candidatePair != null) {
                if (candidatePair.getMembers().containsKey(AVAILABLE_OUTGOING_BITRATE)) {
                    Double outgoingBitrate = (Double) candidatePair.getMembers().get(AVAILABLE_OUTGOING_BITRATE);
                    callStats.availableOutgoingBitrate = (outgoingBitrate != null) ? outgoingBitrate : 0;
                }
                if (candidatePair.getMembers().containsKey(CURRENT_ROUND_TRIP_TIME)) {
                    Double rtt = (Double) candidatePair.getMembers().get(CURRENT_ROUND_TRIP_TIME);
                    callStats.rtt = (rtt != null) ? rtt : 0;
                }
                String localCandidateId = (String) candidatePair.getMembers().get(LOCAL_CANDIDATE_ID);
                String remoteCandidateId = (String) candidatePair.getMembers().get(REMOTE_CANDIDATE_ID);
                RTCStats localCandidate = report.getStatsMap().get(localCandidateId);
                RTCStats remoteCandidate = report.getStatsMap().get(remoteCandidateId);
                if (localCandidate != null) {
                    callStats.networkType = (String) localCandidate.getMembers().get(NETWORK_TYPE);
                    callStats.localCandidateType = (String) localCandidate.getMembers().get(CANDIDATE_TYPE);
                }
                if (remoteCandidate != null) {
                    callStats.remoteCandidateType = (String) remoteCandidate.getMembers().get(CANDIDATE_TYPE);
                }
            }
        }
        // Runs on the executor thread with this object's lock held.
        callback.statsReady(callStats);
    }

    /**
     * Linear scan that returns the first entry whose member equals value, or null if there is
     * none. The member is cast to String, so field must name a string-valued member.
     */
    private RTCStats findReportInList(List<RTCStats> list, String field, String value) {
        for (RTCStats stats : list) {
            String reportValue = (String) stats.getMembers().get(field);
            if (reportValue != null && reportValue.equals(value)) {
                return stats;
            }
        }
        return null;
    }

    /**
     * Returns the part of the MIME type after the first slash, so "audio/opus" gives "opus".
     * Without a slash, indexOf returns -1 and the whole string is kept. Returns null when stats or
     * the MIME type is missing.
     */
    private String getCodecName(RTCStats stats) {
        String name = null;
        if (stats != null) {
            if (stats.getMembers().containsKey(MIME_TYPE)) {
                String mimeType = (String) stats.getMembers().get(MIME_TYPE);
                if (mimeType != null) {
                    name = mimeType.substring(mimeType.indexOf("/") + 1);
                }
            }
        }
        return name;
    }


}
