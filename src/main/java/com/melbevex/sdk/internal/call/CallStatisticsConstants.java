/*
 * String constants naming statistics report types, media kinds and field keys, collected in one
 * place so that code in this package spells each lookup identically.
 */
package com.melbevex.sdk.internal.call;

/**
 * Package-private and made of static final fields only, so it is meant to be read statically and
 * not instantiated.
 */
class CallStatisticsConstants {
    /**
     * Report type values that separate statistics for sent media from statistics for received
     * media.
     */
    static final String OUTBOUND_RTP = "outbound-rtp";
    static final String INBOUND_RTP = "inbound-rtp";
    static final String TRACK_IDENTIFIER = "trackIdentifier";
    static final String TYPE_TRACK = "track";
    /**
     * The only two media kind values defined here.
     */
    static final String MEDIA_TYPE_VIDEO = "video";
    static final String MEDIA_TYPE_AUDIO = "audio";
    static final String MIME_TYPE = "mimeType";
    /**
     * The constant's name and its string value differ, so the value must be kept as it is even if
     * the constant is renamed.
     */
    static final String ENCODER_BITRATE = "nominalBitrate";
    static final String REMOTE_SOURCE = "remoteSource";
    static final String AUDIO_LEVEL = "audioLevel";
    static final String TOTAL_AUDIO_ENERGY = "totalAudioEnergy";
    static final String FRAME_WIDTH = "frameWidth";
    static final String FRAME_HEIGHT = "frameHeight";
    static final String INPUT_FRAME_WIDTH = "inputFrameWidth";
    static final String INPUT_FRAME_HEIGHT = "inputFrameHeight";
    static final String TARGET_BITRATE = "targetBitrate";
    static final String FPS = "framesPerSecond";
    static final String BYTES_SENT = "bytesSent";
    static final String BYTES_RECEIVED = "bytesReceived";
    static final String PACKETS_LOST = "packetsLost";
    static final String PACKETS_RECEIVED = "packetsReceived";
    static final String PACKETS_SENT = "packetsSent";
    static final String JITTER_BUFFER_MS = "jitterBufferMs";
    static final String MEDIA_TYPE = "mediaType";
    static final String KIND = "kind";
    static final String TRACK_ID = "trackId";
    static final String NETWORK_TYPE = "networkType";
    static final String TRANSPORT_ID = "transportId";
    static final String CODEC_ID = "codecId";
    static final String CURRENT_ROUND_TRIP_TIME = "currentRoundTripTime";
    static final String AVAILABLE_OUTGOING_BITRATE = "availableOutgoingBitrate";
    static final String REMOTE_CANDIDATE_ID = "remoteCandidateId";
    static final String LOCAL_CANDIDATE_ID = "localCandidateId";
    static final String SELECTED_CANDIDATE_PAIR_ID = "selectedCandidatePairId";
    static final String CANDIDATE_TYPE = "candidateType";
}
