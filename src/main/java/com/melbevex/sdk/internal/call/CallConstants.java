/*
 * Holds fixed timing values, codec names, audio constraint keys, ICE and SIP INFO tokens, and call
 * failure codes shared by the call code in this package. Every member is a static final primitive
 * or string, so the class keeps no mutable state and needs no call order. Only CALL_ID_LENGTH is
 * public; the rest are reachable only from inside this package.
 */
package com.melbevex.sdk.internal.call;

public class CallConstants {

    /**
     * These int and String fields are compile-time constants, so Java copies their values into
     * each class that reads them; after changing one, recompile every class that uses it.
     */
    static final int ICE_TIMEOUT = 20000;
    static final int ICE_COLLECTION_INTERVAL = 100;
    static final int DTMF_DURATION_DEFAULT = 500;
    static final int DTMF_INTER_TONE_GAP_DEFAULT = 50;
    static final int ACTION_SEND_VIDEO_TIMEOUT = 15000;
    static final int STATS_COLLECTION_INTERVAL = 500;

    /**
     * Codec names keep their exact case, "opus" in lower case and "VP8" and "H264" in upper case,
     * so a plain equals check against them is case-sensitive.
     */
    static final String AUDIO_CODEC_OPUS = "opus";
    static final String VIDEO_CODEC_VP8 = "VP8";
    static final String VIDEO_CODEC_H264 = "H264";

    static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";


    public static final int CALL_ID_LENGTH = 36;
    static final int STREAM_ID_LENGTH = 36;
    static final String STREAM_LOCAL = "stream_local";
    static final String STREAM_REMOTE = "stream_remote";

    static final int DEFAULT_PLACE = 0;

    /**
     * These are the four ICE candidate type tokens. In an SDP candidate line they follow the "typ"
     * keyword held in ATTRIBUTE_CANDIDATE_TYP.
     */
    static final String CANDIDATE_TYPE_HOST = "host";
    static final String CANDIDATE_TYPE_SRFLX = "srflx";
    static final String CANDIDATE_TYPE_PRFLX = "prflx";
    static final String CANDIDATE_TYPE_RELAY = "relay";

    static final String TRANSPORT_TYPE_UDP = "udp";
    static final String TRANSPORT_TYPE_TCP = "tcp";
    static final String TRANSPORT_TYPE_SSLTCP = "ssltcp";

    static final String SIPURI = "sipURI";
    static final String DISPLAY_NAME = "displayName";
    static final String USERNAME = "username";

    static final String TRACK_TYPE_AUDIO = "audio";
    static final String TRACK_TYPE_VIDEO = "video";

    static final String RECEIVE_VIDEO = "receiveVideo";
    static final String SEND_VIDEO = "sendVideo";
    static final String ICE_RESTART = "IceRestart";

    static final String ATTRIBUTE_CANDIDATE_TYP = "typ";

    static final String SIPINFO_MESSAGE_TYPE = "application";
    static final String SIPINFO_MESSAGE_SUBTYPE = "zingaya-im";
    static final String SIPINFO_ICE_MESSAGE_SUBTYPE = "sdpfrag";

    static final String SIPINFO_SESSION_SUBTYPE = "session";
    static final String SIPINFO_MELBEVEX_TYPE = "melbevex";
    static final String SIPINFO_CONF_INFO_TYPE = "vi";

    static final int ENDPOINT_TYPE_SELF_GENERATED = 0;
    static final int ENDPOINT_TYPE_REAL = 1;

    static final String SIPINFO_CONF_INFO_ADDED = "conf-info-added";
    static final String SIPINFO_CONF_INFO_UPDATED = "conf-info-updated";
    static final String SIPINFO_CONF_INFO_REMOVED = "conf-info-removed";

    static final String PLACE = "place";
    static final String TRACKS = "tracks";

    static final String CALL_DATA_HEADER = "VI-CallData";

    /**
     * Each failure code is paired with the description declared right after it: 500 with "Internal
     * error", and 409 with "Connection closed".
     */
    static final int CALL_FAILED_INTERNAL_ERROR_CODE = 500;
    static final String CALL_FAILED_INTERNAL_ERROR_DESC = "Internal error";

    static final int CALL_FAILED_CONNECTION_CLOSED_ERROR_CODE = 409;
    static final String CALL_FAILED_CONNECTION_CLOSED_EROOR_DSCR = "Connection closed";
}
