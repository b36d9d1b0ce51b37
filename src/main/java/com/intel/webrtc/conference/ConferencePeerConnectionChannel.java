/*
 * Drives one WebRTC peer connection between this client and the conference server, either
 * publishing a LocalStream or subscribing to a RemoteStream. sendOffer starts negotiation, and the
 * created description is set locally. Once ICE gathering completes, the full SDP goes to the
 * server in a publish or subscribe request, and the server's acknowledgement carries the answer
 * that onMessage applies as the remote description. Remote candidates that arrive early stay
 * queued until a set succeeds with a local description present. The channel starts READY and
 * becomes CONNECTED when ICE connects, at which point it registers with the room and reports
 * success.
 */
package com.intel.webrtc.conference;

import android.util.Log;

import com.github.nkzawa.socketio.client.Ack;
import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.ConnectionStats;
import com.intel.webrtc.base.LocalStream;
import com.intel.webrtc.base.MediaCodec;
import com.intel.webrtc.base.PeerConnectionChannel;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.Stream;
import com.intel.webrtc.base.WoogeenException;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/*
 * Manages ConferencePeerConnection.  ConferencePeerConnection is used to communicate with server peer in peer-server architecture.
 * ConferencePeerConnection is used to manage conference stream including publishing and subscribing.
 */
class ConferencePeerConnectionChannel extends PeerConnectionChannel {

    private static final String TAG = "WooGeen-ConferencePeerConnectionChannel";
    /**
     * Carries the publish and subscribe requests and returns the server's acknowledgements through
     * Ack callbacks.
     */
    private SocketClient socketClient;
    /**
     * The published LocalStream or the subscribed RemoteStream; close sets it to null, which turns
     * later close calls into no-ops.
     */
    private Stream stream;
    /**
     * Sent as both offerer and answerer session id in every SDP message and never changed after
     * construction.
     */
    private int sessionId;
    /**
     * Sequence number for outgoing SDP messages, starting at 1 and incremented once per message
     * sent.
     */
    private int messageSeq;
    /**
     * Receives success, failure and removal reports, and holds the channel registries and
     * per-stream subscribe options.
     */
    private ConferenceClient room;
    /**
     * Non-null only while a getStats request is pending, so it doubles as a busy flag allowing one
     * request at a time.
     */
    private ActionCallback<ConnectionStats> statsCallback;

    /**
     * True for publishing channels; it selects the publish or subscribe request and the PUBLISH or
     * SUBSCRIBE action in reports.
     */
    private boolean isLocal;
    /**
     * READY until ICE reports CONNECTED; close and a failed description set move it back to READY.
     */
    enum PCState {
        CONNECTED, READY
    }
    private PCState state;

    /**
     * Constructor of ConferenceChannel.
     * @param socketClient The client used to communicate with the conference
     * server.
     * @param room Room client.
     */
    private ConferencePeerConnectionChannel(SocketClient socketClient, ConferenceClient room) {
        stream = null;
        sessionId = 104;
        messageSeq = 1;
        statsCallback = null;

        this.socketClient = socketClient;
        this.room = room;
        // Every channel starts READY, so closing it before ICE connects reports its pending action
        // as failed.
        state = PCState.READY;
    }

    /**
     * Constructor of ConferenceChannel. Create conference PeerConnection to publish local stream to server.
     * @param socketClient The client used to communicate with the conference
     * server.
     * @param room Room client.
     * @param stream Local Stream which will be published.
     */
    ConferencePeerConnectionChannel(SocketClient socketClient, ConferenceClient room, LocalStream stream) {
        this(socketClient, room);
        isLocal = true;
        this.stream = stream;
    }

    /**
     * Constructor of ConferenceChannel. Create conference PeerConnection to subscribe remote stream from server.
     * @param socketClient The client used to communicate with the conference server.
     * @param room Room client.
     * @param stream Stream which will be subscribed from server.
     */
    ConferencePeerConnectionChannel(SocketClient socketClient, ConferenceClient room,
            RemoteStream stream) {
        this(socketClient, room);
        this.stream = stream;
        isLocal = false;
    }

    /**
     * Constructor of ConferenceChannel. Create conference PeerConnection to subscribe remote stream from server.
     * @param socketClient The client used to communicate with the conference server.
     * @param room Room client.
     * @param stream Stream which will be subscribed from server.
     * @param option Subscribe options.
     */
    ConferencePeerConnectionChannel(SocketClient socketClient, ConferenceClient room,
            RemoteStream stream, SubscribeOptions option) {
        this(socketClient, room);
        this.stream = stream;
        isLocal = false;
        // The options' audio and video flags are copied into the base class fields; option must
        // not be null.
        this.hasAudio = option.hasAudio();
        this.hasVideo = option.hasVideo();
    }

    public String getStreamId() {
        // Returns an empty string once close has dropped the stream.
        return stream != null ? stream.getId() : "";
    }

    /**
     * Send offer major stream to server.
     * @throws WoogeenException
     */
    public void sendOffer() throws WoogeenException {
        // Negotiation only starts from READY, so calling this on a connected channel does nothing.
        if (state == PCState.READY) {
            Log.d(TAG, "ConnectToPeer");
            // Publishing channels hand their LocalStream to the base class before the offer is
            // created.
            if (isLocal)
                super.publish((LocalStream) this.stream);
            super.createOffer();
        }
    }

    @Override
    public void close() {
        // A channel is torn down once, while it still holds its stream. One that never connected
        // also fails its pending publish or subscribe.
        if (stream != null) {
            Log.d(TAG, "StreamId=" + stream.getId() + " dispose");
            if (state == PCState.READY) {
                room.onStreamActionFailed(isLocal ? ConferenceClient.ConferenceStreamAction.PUBLISH
                        : ConferenceClient.ConferenceStreamAction.SUBSCRIBE, stream,
                        new WoogeenException("Peer connection closed before it connected."));
            }
            // Releases the peer connection and drops the reference to it.
            if (peerConnection != null) {
                peerConnection.close();
                peerConnection = null;
            }
            // Dropping the stream makes a second close, for example from onErrors and then a "bye"
            // message, do nothing.
            stream = null;
            changeState(PCState.READY);
        }
    }

    /**
     * Get PeerConnection stats asynchronously.
     * @param callback Callback function to return a connection stats object which includes all the stats report.
     *                Or onFailure() will be called if the statistics cannot be got.
    */
    public void getStats(ActionCallback<ConnectionStats> callback) {
        // A second caller gets onFailure(null) at once while the first request is pending;
        // onPeerConnectionStatsReady clears the flag.
        if (statsCallback == null) {
            statsCallback = callback;
            super.getStats();
        } else {
            Log.d(TAG, "Last getStats() is still under going, please try it later");
            callback.onFailure(null);
        }
    }

    /**
     * Handles a signaling message received from server.
     * @param msg String message received from server.
     */
    private void onMessage(String msg) {
        // The JSON field messageType selects the branch: "candidate" is matched exactly, "answer"
        // and "offer" ignore case, and "bye" closes the channel. Malformed JSON is only printed.
        try {
            JSONObject jMsg = new JSONObject(msg);
            String type = (String) jMsg.get("messageType");

            if (type.equals("candidate")) {
                String id = (String) jMsg.get("id");
                int label = jMsg.getInt("label");
                String candidate = (String) jMsg.get("candidate");
                IceCandidate iceCandidate = new IceCandidate(id, label, candidate);
                // Candidates are held while the queue exists, that is, until drainRemoteCandidates
                // runs, and are added directly after that.
                if (queuedRemoteCandidates != null) {
                    queuedRemoteCandidates.add(iceCandidate);
                } else {
                    peerConnection.addIceCandidate(iceCandidate);
                }
            } else if (type.equalsIgnoreCase("answer") || type.equalsIgnoreCase("offer")) {
                // Inserts a b=AS bandwidth line after the first "a=mid:audio" and "a=mid:video"
                // lines and unescapes "\/" to "/". For example, with a video maximum of 200 the
                // video section gains "a=mid:video\r\nb=AS:200\r\n".
                SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.fromCanonicalForm(type),
                        jMsg.getString("sdp").replaceFirst("a=mid:audio\r\n", "a=mid:audio\r\nb=AS:"
                                + room.getMaxAudioBw() + "\r\n")
                                .replaceFirst("a=mid:video\r\n", "a=mid:video\r\nb=AS:"
                                        + room.getMaxVideoBw() + "\r\n").replaceAll("\\\\/", "/"));
                peerConnection.setRemoteDescription(sdpObserver, sdp);
            } else if (type.equals("bye")) {
                close();
            } else {
                Log.d(TAG, "Receiving an unexpected message." + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs only when the state actually changes.
     */
    void changeState(PCState state) {
        if (this.state != state) {
            Log.d(TAG, "Change State=" + state);
            this.state = state;
        }
    }

    /**
     * Adds every queued candidate, then discards the queue so later candidates go straight to the
     * peer connection.
     */
    private void drainRemoteCandidates() {
        if (queuedRemoteCandidates == null)
            return;
        for (IceCandidate candidate : queuedRemoteCandidates) {
            peerConnection.addIceCandidate(candidate);
        }
        queuedRemoteCandidates = null;
    }

    //
    // SDP callbacks.
    //

    @Override
    public void onCreateSuccesss(SessionDescription sessionDescription) {
        // The created offer or answer becomes the local description, and onSetSuccesss follows.
        peerConnection.setLocalDescription(sdpObserver, sessionDescription);
    }

    @Override
    public void onSetSuccesss() {
        // With no local description yet, the success came from setting a remote offer, so an
        // answer is created. Otherwise the queued remote candidates are flushed; this is a no-op
        // after the first flush.
        if (peerConnection.getLocalDescription() == null) {
            super.createAnswer();
        } else {
            drainRemoteCandidates();
        }
    }

    @Override
    public void onCreateFailures() {
        // Closing here also reports the pending action as failed, because the channel is still
        // READY.
        close();
    }

    @Override
    public void onSetFailures() {
        // A failed set only resets the state; the peer connection stays open.
        changeState(PCState.READY);
    }

    //
    // PeerConnection callbacks.
    //

    @Override
    public void onDataChannelMessage(DataChannel.Buffer buffer) {
        // Do nothing
    }

    @Override
    public void onStateChanges() {
        // Do nothing
    }

    @Override
    public void onIceCandidates(IceCandidate candidate) {
        // Do nothing
    }

    @Override
    public void onIceConnectionChanges(PeerConnection.IceConnectionState newState) {
        if (newState == PeerConnection.IceConnectionState.FAILED) {
            // Only a CONNECTED channel is deregistered here. close() runs in every failure case
            // and reports a channel that never connected.
            if (state == PCState.CONNECTED) {
                // Reported before the room closes the channel, which drops its stream.
                room.onStreamActionFailed(isLocal ? ConferenceClient.ConferenceStreamAction.PUBLISH
                        : ConferenceClient.ConferenceStreamAction.SUBSCRIBE, stream,
                        new WoogeenException("Ice connection state failed, please check your network condition."));
                room.removePeerConnectionChannel(stream.getId());
            }
            close();
        }
        // Registration and the success report happen each time ICE reports CONNECTED.
        if (newState == PeerConnection.IceConnectionState.CONNECTED) {
            changeState(PCState.CONNECTED);
            if (isLocal) {
                room.addLocalPeerConnectionChannel(this);
                room.onStreamActionSuccess(ConferenceClient.ConferenceStreamAction.PUBLISH, stream);
            } else {
                room.addRemotePeerConnectionChannel(this);
                room.onStreamActionSuccess(ConferenceClient.ConferenceStreamAction.SUBSCRIBE, stream);
            }
        }
    }

    @Override
    public void onIceGatheringChanges(PeerConnection.IceGatheringState newState) {
        // Locally gathered candidates are never sent on their own (onIceCandidates ignores them),
        // so one SDP is sent only after gathering completes.
        if (newState == PeerConnection.IceGatheringState.COMPLETE) {
            try {
                SessionDescription sdp = peerConnection.getLocalDescription();
                JSONObject jObject = new JSONObject();
                // The canonical type is upper-cased, so an offer is sent as "OFFER".
                jObject.put("messageType", sdp.type.canonicalForm().toUpperCase());
                jObject.put("sdp", sdp.description);
                jObject.put("offererSessionId", sessionId);
                jObject.put("answererSessionId", sessionId);
                // Post-increment: the first message carries seq 1 and the next carries 2.
                jObject.put("seq", messageSeq++);
                // A random integer from 1 to 429496723.
                jObject.put("tiebreaker", (int)(Math.random() * 4.29496723E08) + 1);

                // The first "publish" request carries state "offer" and the SDP. Its
                // acknowledgement is either "error"/"timeout" or the answer SDP in msg[0] with the
                // server's stream id in msg[1].
                if (isLocal) {
                    JSONObject pid = new JSONObject();
                    pid.put("state", "offer");
                    pid.put("data", "true");
                    pid.put("audio", "true");
                    pid.put("video", "true");
                    pid.put("attributes","");
                    socketClient.sendMsg("publish", pid, jObject.toString(), new Ack() {
                        @Override
                        public void call(Object... msg) {
                            try {
                                if (msg[0].toString().equals("error")
                                        || msg[0].toString().equals("timeout")) {
                                    room.onStreamActionFailed(ConferenceClient.ConferenceStreamAction.PUBLISH,
                                            stream, new WoogeenException("Server returned negative acknowledge."));
                                } else {
                                    // On success the stream takes the server's id, a second
                                    // "publish" with state "ok" confirms it, and only then is the
                                    // answer applied.
                                    String answer = (String) msg[0];
                                    String streamId = msg[1].toString();
                                    ((LocalStream) stream).setId(streamId);

                                    JSONObject pid = new JSONObject();
                                    pid.put("state", "ok");
                                    pid.put("streamId", streamId);
                                    pid.put("data", "true");
                                    pid.put("audio", "true");
                                    pid.put("video", "true");
                                    pid.put("screen", "false");
                                    pid.put("attributes","");
                                    socketClient.sendMsg("publish", pid);
                                    onMessage(answer);
                                }
                            } catch (Exception e) {
                                // Any exception, such as a missing msg[1], is reported as a
                                // publish failure.
                                room.onStreamActionFailed(ConferenceClient.ConferenceStreamAction.PUBLISH, stream,
                                        new WoogeenException(e.getLocalizedMessage()));
                            }
                        }
                    });

                } else {
                    // Audio and video default to true; options stored in the room under this
                    // stream id override them.
                    JSONObject sub = new JSONObject();
                    sub.put("streamId", stream.getId());
                    boolean hasAudio = true;
                    boolean hasVideo = true;
                    boolean useResolution = false;
                    JSONObject obj = new JSONObject();
                    Object video = new JSONObject();
                    if (room.getSubscribeOptionsHT().containsKey(stream.getId())) {
                        SubscribeOptions subscribeOption = room.getSubscribeOptionsHT().get(stream.getId());
                        hasAudio = subscribeOption.hasAudio();
                        hasVideo = subscribeOption.hasVideo();
                        // A resolution is requested only when both width and height are nonzero.
                        if (subscribeOption.getResolutionHeight() != 0 && subscribeOption.getResolutionWidth() != 0) {
                            useResolution = true;
                            obj.put("width", subscribeOption.getResolutionWidth());
                            obj.put("height", subscribeOption.getResolutionHeight());
                            ((JSONObject)video).put("resolution", obj);
                        }
                    }
                    sub.put("audio", hasAudio);
                    // The video value is false without video, the resolution object when one was
                    // set, and true otherwise. For example, 640x480 sends
                    // {"resolution":{"width":640,"height":480}}.
                    video = hasVideo ? (useResolution ? video : true) : false;
                    sub.put("video", video);

                    socketClient.sendMsg("subscribe", sub, jObject.toString(), new Ack() {
                        @Override
                        public void call(Object... msg) {
                            try {
                                String answer = msg[0].toString();
                                // The acknowledgement's msg[0] is either "error"/"timeout" or the
                                // answer SDP.
                                if (answer.equals("error") || answer.equals("timeout")) {
                                    room.onStreamActionFailed(ConferenceClient.ConferenceStreamAction.SUBSCRIBE, stream, new WoogeenException("Server returned negative acknowkedge."));
                                } else {
                                    onMessage(answer);
                                }
                            } catch (Exception e) {
                                room.onStreamActionFailed(ConferenceClient.ConferenceStreamAction.SUBSCRIBE, stream, new WoogeenException(e.getLocalizedMessage()));
                            }
                        }
                    });
                }
            } catch (WoogeenException e) {
                // A failure to build or send the request closes the channel, which reports a READY
                // channel's action as failed.
                e.printStackTrace();
                close();
            } catch (JSONException e) {
                e.printStackTrace();
                close();
            }
        }
    }

    @Override
    public void onErrors() {
        // A connected channel is removed from the room under its stream id before close drops the
        // stream.
        if (state == PCState.CONNECTED) {
            room.removePeerConnectionChannel(getStreamId());
        }
        close();
    }

    @Override
    public void onSignalingChanges(PeerConnection.SignalingState newState) {
        // do nothing
    }

    @Override
    public void onAddStreams(MediaStream mediaStream) {
        Log.d(TAG, "audio" + mediaStream.audioTracks.size() + "  video"
                + mediaStream.videoTracks.size());

        // One audio track and one video track are expected; anything else is only logged.
        if (mediaStream.audioTracks.size() != 1 || mediaStream.videoTracks.size() != 1) {
            Log.d(TAG, "Weird-looking stream: " + stream);
        }

        // Only subscribing channels attach the received media to their RemoteStream.
        if (!isLocal)
            ((RemoteStream)stream).setMediaStream(mediaStream);

        room.onStreamActionSuccess(ConferenceClient.ConferenceStreamAction.SUBSCRIBE, stream);
    }

    /**
     * Detaches the media from the RemoteStream and tells the room the stream was removed.
     */
    @Override
    public void onRemoveStreams(MediaStream mediaStream) {
        ((RemoteStream)stream).setMediaStream(null);
        room.onStreamRemoved((RemoteStream)stream);
    }

    @Override
    public void onDataChannels(DataChannel dataChannel) {
        // Do nothing
    }

    @Override
    public void onRenegotiationNeededs() {
        // Do nothing
    }

    @Override
    public void onPeerConnectionStatsReady(ConnectionStats connectionStats) {
        // Without a pending callback the report is only logged. Null stats go to onFailure, and
        // the callback is cleared after delivery so the next getStats can start.
        if (statsCallback == null) {
            Log.d(TAG, "There is no statsCallback to get StatsReport");
        } else {
            if (connectionStats == null) {
                statsCallback.onFailure(null);
            } else {
                statsCallback.onSuccess(connectionStats);
            }
            statsCallback = null;
        }
    }

    //
    // Class functions
    //

    static void addIceServerInternal(PeerConnection.IceServer server) {
        // Package-level pass-through to the static ICE server setting of PeerConnectionChannel.
        PeerConnectionChannel.addIceServer(server);
    }

    /**
     * Package-level pass-through to the static video codec setting of PeerConnectionChannel.
     */
    static void setVideoCodecInternal(MediaCodec.VideoCodec videoCodec) {
        PeerConnectionChannel.setVideoCodec(videoCodec);
    }
}
