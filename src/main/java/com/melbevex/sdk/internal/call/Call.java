/*
 * Runs one call as a state machine over four flags: started, replied (any server frame arrived),
 * connected and ended. An outgoing call builds a text SDP offer in createOffer and hands the call
 * frame to Client.placeCall; the server's frames then return through onServerEvent, while
 * onConnectionClosed and onRequestTimeout come from Client. Every entry point is synchronized on
 * the Call, and every ending goes through end.
 */
package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.call.CallException;
import com.melbevex.sdk.call.CallSettings;
import com.melbevex.sdk.call.CallStats;
import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.ICallListener;
import com.melbevex.sdk.call.QualityIssueLevel;
import com.melbevex.sdk.client.ClientConfig;
import com.melbevex.sdk.internal.Client;
import com.melbevex.sdk.internal.Logger;
import com.melbevex.sdk.internal.callbacks.CallCallbackController;
import com.melbevex.sdk.internal.callbacks.Callback;
import com.melbevex.sdk.internal.callbacks.OnCallAudioStarted;
import com.melbevex.sdk.internal.callbacks.OnCallConnected;
import com.melbevex.sdk.internal.callbacks.OnCallDisconnected;
import com.melbevex.sdk.internal.callbacks.OnCallFailed;
import com.melbevex.sdk.internal.callbacks.OnCallRinging;
import com.melbevex.sdk.internal.callbacks.OnCallStatsReceived;
import com.melbevex.sdk.internal.callbacks.OnEndpointAdded;
import com.melbevex.sdk.internal.callbacks.OnHighMediaLatency;
import com.melbevex.sdk.internal.callbacks.OnLocalVideoStreamAdded;
import com.melbevex.sdk.internal.callbacks.OnLocalVideoStreamRemoved;
import com.melbevex.sdk.internal.callbacks.OnMessageReceived;
import com.melbevex.sdk.internal.callbacks.OnSIPInfoReceived;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.melbevex.sdk.internal.call.CallConstants.*;

/**
 * A call on the client's server connection. Server frames arrive through onServerEvent and every
 * event leaves through the call's CallCallbackController. A call ends once: with onCallFailed if
 * it never connected, else with onCallDisconnected.
 */
public class Call implements ICall, ISdpCreateObserver {
    /**
     * Captures the track id, the second token of an msid line; for example, a=msid:s1 t1 gives t1.
     * Only the first match is used.
     */
    private static final Pattern MSID = Pattern.compile("a=msid:\\S+ (\\S+)");

    private final Client mClient;
    private final String mCallId;
    private final String mNumber;
    private final Map<String, String> mExtraHeaders;
    /**
     * Shared with the local AudioStream, so sendAudio changes AudioStream.isActive and the audio
     * direction that createOffer writes.
     */
    private final PCAudioParameters mAudioParameters = new PCAudioParameters();
    private final PCVideoParameters mVideoParameters = new PCVideoParameters();
    private final PCStatisticsProcessing mStatsProcessing = new PCStatisticsProcessing();
    private final CallCallbackController mCallbacks = new CallCallbackController();
    /**
     * Holds one local audio stream, added in the constructor; createOffer reads index 0.
     */
    private final List<AudioStream> mLocalAudioStreams = new ArrayList<>();
    private final List<VideoStream> mLocalVideoStreams = new ArrayList<>();
    private final List<Endpoint> mEndpoints = new ArrayList<>();
    private boolean mStarted;
    private boolean mReplied;
    private boolean mConnected;
    private boolean mEnded;

    public Call(Client client, String callId, String number, CallSettings settings, ClientConfig config, boolean incoming) {
        mClient = client;
        mCallId = callId;
        mNumber = number;
        mExtraHeaders = settings.extraHeaders;
        // Video flags apply only when the settings carry them and the config enables video;
        // otherwise the PCVideoParameters defaults stay.
        if (settings.videoFlags != null && config.enableVideo) {
            mVideoParameters.videoReceiveEnabled = settings.videoFlags.receiveVideo;
            mVideoParameters.videoSendEnabled = settings.videoFlags.sendVideo;
        }
        mLocalAudioStreams.add(new AudioStream(UUID.randomUUID().toString(), mAudioParameters));
        // An incoming call counts as started, so start throws for it, while hangup on it does send
        // a hangup frame.
        mStarted = incoming;
    }

    @Override
    public String getCallId() {
        return mCallId;
    }

    @Override
    public void addCallListener(ICallListener listener) {
        mCallbacks.addCallListener(listener);
    }

    @Override
    public void sendAudio(boolean enable) {
        // Only updates the shared parameters and sends no frame; once started, the offer already
        // sent keeps its direction.
        mAudioParameters.setAudioEnabled(enable);
    }

    @Override
    public synchronized void start() throws CallException {
        if (mStarted || mEnded) {
            throw new CallException("Call " + mCallId + " was already started");
        }
        mStarted = true;
        // The local video stream must exist before createOffer so its msid line is included, and
        // its added event is queued before any server event.
        if (mVideoParameters.videoSendEnabled) {
            VideoStream videoStream = new VideoStream(UUID.randomUUID().toString());
            mLocalVideoStreams.add(videoStream);
            mCallbacks.addCallCallbackToQueue(new OnLocalVideoStreamAdded(this, videoStream));
        }
        try {
            // The offer is built synchronously and passed straight to onCreateSuccess. Any
            // RuntimeException from either step, such as a malformed server address in connect,
            // becomes an internal-error failure.
            onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, createOffer()));
        } catch (RuntimeException e) {
            onCreateFail(String.valueOf(e));
        }
    }

    @Override
    public synchronized void hangup(Map<String, String> headers) {
        // A hangup after the end does nothing, so the call never gets a second terminal event.
        if (mEnded) {
            return;
        }
        // A call that was never started is unknown to the server, so it ends locally without
        // sending a frame.
        if (mStarted) {
            mClient.send(frame("hangup", "headers", headers == null ? new HashMap<>() : headers));
        }
        // A local hangup always reports onCallDisconnected with null headers and answeredElsewhere
        // false, even for a call that never connected.
        end(new OnCallDisconnected(this, null, false));
    }

    @Override
    public synchronized void onCreateSuccess(SessionDescription sessionDescription) {
        mClient.placeCall(this, frame("call", "number", mNumber,
                "headers", mExtraHeaders == null ? new HashMap<>() : mExtraHeaders,
                "sdp", sessionDescription.description,
                RECEIVE_VIDEO, mVideoParameters.videoReceiveEnabled,
                SEND_VIDEO, mVideoParameters.videoSendEnabled));
    }

    @Override
    public synchronized void onCreateFail(String error) {
        Logger.w("Call: offer failed: " + error);
        end(new OnCallFailed(this, CALL_FAILED_INTERNAL_ERROR_CODE, CALL_FAILED_INTERNAL_ERROR_DESC, null));
    }

    public synchronized void onServerEvent(JSONObject frame) throws JSONException {
        if (mEnded) {
            return;
        }
        // Any frame, even one with an unknown event, counts as a reply and disarms the request
        // timeout.
        mReplied = true;
        Map<String, String> headers = headers(frame);
        switch (frame.optString("event")) {
            case "ringing":
                mCallbacks.addCallCallbackToQueue(new OnCallRinging(this, headers));
                break;
            case "connected":
                mConnected = true;
                Matcher msid = MSID.matcher(frame.optString("sdp"));
                // The remote stream takes its id from the answer SDP's first msid line, or a
                // random UUID when there is none; its null parameters make it always active.
                Endpoint endpoint = new Endpoint(new AudioStream(msid.find() ? msid.group(1) : UUID.randomUUID().toString(), null));
                mEndpoints.add(endpoint);
                // The order is fixed: connected, then endpoint added, then audio started.
                mCallbacks.addCallCallbackToQueue(new OnCallConnected(this, headers));
                mCallbacks.addCallCallbackToQueue(new OnEndpointAdded(this, endpoint));
                mCallbacks.addCallCallbackToQueue(new OnCallAudioStarted(this));
                break;
            case "info":
                String mimeType = frame.optString("mimeType");
                if (mimeType.equals(SIPINFO_MESSAGE_TYPE + "/" + SIPINFO_MESSAGE_SUBTYPE)) {
                    mCallbacks.addCallCallbackToQueue(new OnMessageReceived(this, frame.optString("body")));
                } else {
                    mCallbacks.addCallCallbackToQueue(new OnSIPInfoReceived(this, mimeType, frame.optString("body"), headers));
                }
                break;
            case "stats":
                // The lists are copied so stats processing gets a snapshot of the streams; results
                // come back through onStats.
                mStatsProcessing.processStatsReports(StatsReportReader.read(frame), new ArrayList<>(mLocalAudioStreams),
                        new ArrayList<>(mLocalVideoStreams), new ArrayList<>(mEndpoints), this::onStats);
                break;
            case "failed":
                // A missing code reads as 0 and a missing reason as an empty string.
                end(new OnCallFailed(this, frame.optInt("code"), frame.optString("reason"), headers));
                break;
            case "disconnected":
                end(new OnCallDisconnected(this, headers, frame.optBoolean("answeredElsewhere")));
                break;
        }
    }

    /**
     * Called by Client after the socket closed, with the call already removed from its map.
     */
    public synchronized void onConnectionClosed() {
        if (!mEnded) {
            end(mConnected ? new OnCallDisconnected(this, null, false)
                    : new OnCallFailed(this, CALL_FAILED_CONNECTION_CLOSED_ERROR_CODE, CALL_FAILED_CONNECTION_CLOSED_EROOR_DSCR, null));
        }
    }

    /**
     * Armed by placeCall. If no frame arrived for this call in time, it asks the server to hang up
     * and fails the call locally.
     */
    public synchronized void onRequestTimeout() {
        if (!mReplied && !mEnded) {
            mClient.send(frame("hangup", "headers", new HashMap<>()));
            end(new OnCallFailed(this, CALL_FAILED_INTERNAL_ERROR_CODE, "Request timeout", null));
        }
    }

    /**
     * JSON null values stay null and other values become strings, so {"X":1} gives X mapped to
     * "1"; a missing headers object yields an empty map.
     */
    public static Map<String, String> headers(JSONObject frame) {
        Map<String, String> headers = new HashMap<>();
        JSONObject json = frame.optJSONObject("headers");
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                headers.put(key, json.isNull(key) ? null : json.optString(key));
            }
        }
        return headers;
    }

    /**
     * Each result is delivered. An rtt above 0.3 also raises a warning: 0.4 is MINOR, 0.8 MAJOR
     * and 1.2 CRITICAL; exactly 0.5 stays MINOR and exactly 1 stays MAJOR, since the tests are
     * strict.
     */
    private void onStats(CallStats callStats) {
        mCallbacks.addCallCallbackToQueue(new OnCallStatsReceived(this, callStats));
        if (callStats.rtt > 0.3) {
            QualityIssueLevel level = callStats.rtt > 1 ? QualityIssueLevel.CRITICAL
                    : callStats.rtt > 0.5 ? QualityIssueLevel.MAJOR : QualityIssueLevel.MINOR;
            mCallbacks.addCallCallbackToQueue(new OnHighMediaLatency(level, callStats.rtt));
        }
    }

    /**
     * Runs under the Call lock and sets mEnded first, so later frames, timeouts and closes are
     * ignored. Each local video stream's removal is queued before the terminal callback.
     */
    private void end(Callback terminal) {
        mEnded = true;
        mStatsProcessing.close();
        for (VideoStream videoStream : mLocalVideoStreams) {
            mCallbacks.addCallCallbackToQueue(new OnLocalVideoStreamRemoved(this, videoStream));
        }
        mCallbacks.addCallCallbackToQueue(terminal);
        // After this, Client stops routing frames to this id; on the connectionClosed path the id
        // is already gone and the removal does nothing.
        mClient.removeCall(mCallId);
    }

    /**
     * Builds a minimal SDP by hand. It has one audio section with payload 111 at 48000 Hz and two
     * channels, sendrecv or recvonly by sendAudio, plus an msid tying the track to the callId. A
     * video section with payload 96 at 90000 Hz is added only if video is sent or received.
     */
    private String createOffer() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 0 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
                .append("m=" + TRACK_TYPE_AUDIO + " 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 " + mAudioParameters.getAudioCodec() + "/48000/2\r\n")
                .append(mAudioParameters.audioEnabled ? "a=sendrecv\r\n" : "a=recvonly\r\n")
                .append("a=msid:" + mCallId + " " + mLocalAudioStreams.get(0).getAudioStreamId() + "\r\n");
        if (mVideoParameters.videoSendEnabled || mVideoParameters.videoReceiveEnabled) {
            sdp.append("m=" + TRACK_TYPE_VIDEO + " 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 " + mVideoParameters.getCodec().name() + "/90000\r\n")
                    .append(!mVideoParameters.videoReceiveEnabled ? "a=sendonly\r\n" : mVideoParameters.videoSendEnabled ? "a=sendrecv\r\n" : "a=recvonly\r\n");
            for (VideoStream videoStream : mLocalVideoStreams) {
                sdp.append("a=msid:" + mCallId + " " + videoStream.getVideoStreamId() + "\r\n");
            }
        }
        return sdp.toString();
    }

    /**
     * Adds key/value pairs given alternately after event and callId; for example, frame("hangup",
     * "headers", h) gives event, callId and headers. An odd pair count throws
     * ArrayIndexOutOfBoundsException.
     */
    private JSONObject frame(String event, Object... pairs) {
        Map<String, Object> frame = new HashMap<>();
        frame.put("event", event);
        frame.put("callId", mCallId);
        for (int i = 0; i < pairs.length; i += 2) {
            frame.put((String) pairs[i], pairs[i + 1]);
        }
        return new JSONObject(frame);
    }
}
