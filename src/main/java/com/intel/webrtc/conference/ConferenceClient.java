/*
 * Runs one client's session with a conference server: joining, publishing local streams,
 * subscribing to remote ones, recording, messaging, and per-stream audio and video control. Public
 * calls check RoomState, then either build a ConferencePeerConnectionChannel or a JSON message and
 * send it through socketClient. Replies come back in two ways: as socket.io Ack callbacks, or as
 * package-level calls such as onRoomConnected, onStreamActionSuccess and onRoomDisconnect. Pending
 * publish and subscribe callbacks wait in two tables until one of those calls resolves or fails
 * them. Every stream, recording, messaging and leave call fails at once unless state is CONNECTED.
 */
package com.intel.webrtc.conference;

import android.util.Log;

import com.github.nkzawa.socketio.client.Ack;
import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.ConnectionStats;
import com.intel.webrtc.base.LocalStream;
import com.intel.webrtc.base.MediaCodec;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.Stream;
import com.intel.webrtc.base.WoogeenException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

/**
 *
 * This object does the conference signaling and implements the applications'
 * calls. Each conference client supports the capabilities such as joining
 * conferences, publishing streams, subscribing remote streams, etc.
 */

public final class ConferenceClient {
    private final static String TAG = "WooGeen-ConferenceClient";
    /**
     * Internal codes that the pause and play methods pass to processStreamSetting, which maps each
     * one to a control action string.
     */
    private final static int MSG_VIDEO_ON = 101;
    private final static int MSG_VIDEO_OFF = 102;
    private final static int MSG_AUDIO_ON = 103;
    private final static int MSG_AUDIO_OFF = 104;

    /**
     * Kept until publish with options overwrites it; getMaxVideoBw exposes it to the package.
     */
    private int maxVideoBw = 200;// default max video bandwidth.
    private int maxAudioBw = 30;// default max audio bandwidth.
    /**
     * Codec for publishing. It is replaced by publish with options and then reused by later
     * publishes without options. Subscribes without options use DEFAULT_VIDEOCODEC instead.
     */
    private MediaCodec.VideoCodec videoCodec = MediaCodec.VideoCodec.VP8;
    private final MediaCodec.VideoCodec DEFAULT_VIDEOCODEC = MediaCodec.VideoCodec.VP8;
    /**
     * Channels carrying published streams. unpublish, removePeerConnectionChannel and
     * getConnectionStats find them by stream id.
     */
    private List<ConferencePeerConnectionChannel> localPCChannels = new ArrayList<ConferencePeerConnectionChannel>();
    /**
     * Channels carrying subscribed streams, looked up by stream id. A subscribe is rejected while
     * a channel for that id is here.
     */
    private List<ConferencePeerConnectionChannel> remotePCChannels = new ArrayList<ConferencePeerConnectionChannel>();
    /**
     * Only join, changeState and the join rollback change this. join accepts only DISCONNECTED,
     * and the other session calls accept only CONNECTED.
     */
    private RoomState state = RoomState.DISCONNECTED;
    /**
     * Streams accepted by publish. processStreamSetting checks this list, not the channel list,
     * before controlling a local stream.
     */
    private List<LocalStream> localStreams = new ArrayList<LocalStream>();
    /**
     * Pending publish callbacks, keyed by the media stream label rather than the stream id. Every
     * lookup and removal must use the same label.
     */
    private Hashtable<String, ActionCallback<Void>> publishCallbacks = new Hashtable<String, ActionCallback<Void>>();
    /**
     * Pending subscribe callbacks, keyed by stream id. An entry here also blocks a second
     * subscribe of the same stream.
     */
    private Hashtable<String, ActionCallback<RemoteStream>> subscribeCallbacks = new Hashtable<String, ActionCallback<RemoteStream>>();
    private List<ConferenceClientObserver> roomClientObservers = new ArrayList<ConferenceClientObserver>();
    private List<User> users = new ArrayList<User>();
    private List<RemoteStream> remoteStreams = new ArrayList<RemoteStream>();
    /**
     * Subscribe options by stream id, stored by the options overload of subscribe and read when
     * the channel is built. They are cleared only by leave and onRoomDisconnect.
     */
    private Hashtable<String, SubscribeOptions> subscribeOptionsHT = new Hashtable<String, SubscribeOptions>();
    /**
     * Signaling channel between client and conference server.
     *
     * @see ConferencePeerConnectionChannel
     */
    private SocketClient socketClient;
    /**
     * Holds the join callback between join and onRoomConnected or onRoomConnectFailed. Each of
     * those reads it once and sets it to null.
     */
    private ActionCallback<Void> connectCallback;

    /**
     *
     * Events related to conference.
     *
     */
    public interface ConferenceClientObserver {
        /**
         * Callback when User join.
         *
         * @param user The user who triggers onUserJoined.
         */
        public void onUserJoined(User user);

        /**
         * Callback when User leave.
         *
         * @param user The user who triggers onUserLeft.
         *
         */
        public void onUserLeft(User user);

        /**
         * When remote stream is added, triggered by server side.
         *
         * @param stream The stream who triggers onStreamAdded.
         *
         */
        public void onStreamAdded(RemoteStream stream);

        /**
         * When remote stream is removed, triggered by server side.
         *
         * @param stream The stream who triggers onStreamRemoved.
         *
         */
        public void onStreamRemoved(RemoteStream stream);

        /**
         * When server is disconnected, triggered by server side.
         *
         */
        public void onServerDisconnected();

        /**
         * When message is received.
         *
         * @param message Message received.
         */
        public void onMessageReceived(String message, String origin);
    }

    /**
     * CONNECTING lasts from join until the connection outcome arrives. During it, join is refused
     * and so are all CONNECTED-only calls.
     */
    enum RoomState {
        CONNECTED, CONNECTING, DISCONNECTED,
    }

    /**
     * onStreamActionSuccess, onStreamActionFailed and invokeFailureOnAllCallbacks act only on
     * PUBLISH and SUBSCRIBE; the other two values fall through to default and are ignored.
     */
    enum ConferenceStreamAction {
        PUBLISH, UNPUBLISH, SUBSCRIBE, UNSUBSCRIBE
    }

    /**
     *
     * Constructor.
     */
    public ConferenceClient(ConferenceClientConfiguration configuration) {
        // socketClient is built with a back reference to this client, so its events can reach the
        // package-level handlers below.
        this.socketClient = new SocketClient(this);

        for (ConferenceClientObserver ob : roomClientObservers) {
            socketClient.addRoomClientObserver(ob);
        }
        // ICE servers are registered only after socketClient exists, and they are never re-read
        // after construction.
        this.configure(configuration);
    }

    private void configure(ConferenceClientConfiguration configuration) {
        if (configuration == null) {
            // A null configuration falls back to a default-constructed one, whose ICE server list
            // is then used.
            configuration = new ConferenceClientConfiguration();
        }
        List<PeerConnection.IceServer> servers = configuration.getIceServers();
        for (PeerConnection.IceServer server : servers) {
            // A static call, so each server is registered on the channel class as a whole rather
            // than on this client instance.
            ConferencePeerConnectionChannel.addIceServerInternal(server);
        }
    }

    /**
     *
     * Add a ConferenceClientObserver to receive the events.
     *
     * @param ob The client observer.
     */
    public void addObserver(final ConferenceClientObserver ob) {
        // The observer goes into both lists: the local one feeds onStreamRemoved, and
        // socketClient's copy receives its events.
        roomClientObservers.add(ob);
        if (socketClient != null) {
            socketClient.addRoomClientObserver(ob);
        }
    }

    /**
     *
     * Remove a ConferenceClientObserver.
     *
     * @param ob The client observer.
     */
    public void removeObserver(final ConferenceClientObserver ob) {
        // It must be removed from both places, or it would still get either socket events or
        // stream-removed events.
        roomClientObservers.remove(ob);
        if (socketClient != null) {
            socketClient.removeRoomClientObserver(ob);
        }
    }

    void addUser(final User user) {
        // A null user is ignored. Duplicates are not checked, so the same user can appear twice.
        if (user != null)
            users.add(user);
    }

    void removeUser(final User user) {
        // Users are matched by id, not by identity. The loop removes only the first match and
        // returns, so a duplicate entry stays.
        if (user == null)
            return;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getId().equals(user.getId())) {
                users.remove(i);
                return;
            }
        }
    }

    void addRemoteStream(final RemoteStream stream) {
        // A null stream is ignored and duplicates are not filtered.
        if (stream != null)
            remoteStreams.add(stream);
    }

    void removeRemoteStream(final RemoteStream stream) {
        // Streams are matched by getId, and only the first match is removed. For example, if the
        // list holds ids a, b, b, removing b leaves a, b.
        if (stream == null)
            return;
        for (int i = 0; i < remoteStreams.size(); i++) {
            if (remoteStreams.get(i).getId().equals(stream.getId())) {
                remoteStreams.remove(i);
                return;
            }
        }
    }

    /**
     *
     * Join a conference. After receiving an access token from server side,
     * client can join a conference.
     *
     * @param token
     *            An access token.
     * @param callback
     *            Return the callback method for connecting to the server.
     *
     */
    public void join(final String token, final ActionCallback<Void> callback) {
        Log.d(TAG, "Join a conference.");
        // A null or empty token fails through the callback before any state changes, so the client
        // stays DISCONNECTED.
        if (token == null || token.equals("")) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Invalid token."));
            return;
        }
        if (state != RoomState.DISCONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException(
                        "Cannot connect to conference while connecting or connected."));
            return;
        }
        // Set before connectToRoom, so a second join during this one is rejected by the check
        // above.
        state = RoomState.CONNECTING;
        // Stored before the socket thread starts, as it may answer before connectToRoom returns.
        // onRoomConnected or onRoomConnectFailed consumes it.
        connectCallback = callback;
        try {
            socketClient.connectToRoom(token);
        } catch (final WoogeenException e) {
            // connectToRoom failed synchronously, so no connection outcome will arrive. The
            // callback and state are restored here, and join can be called again.
            connectCallback = null;
            state = RoomState.DISCONNECTED;
            if (callback != null)
                callback.onFailure(e);
            return;
        }
    }

    /**
     *
     * Publish a local stream.
     *
     * @param stream
     *            The stream to be published.
     * @param callback
     *            Return the callback method for publishing the stream.
     * @param options
     *            Publish options which has constraints of bandwidth of audio
     *            and video.
     *
     */
    public synchronized void publish(LocalStream stream, PublishOptions options, ActionCallback<Void> callback) {
        // options must not be null, as its getters are called unguarded. These three values
        // persist and apply to later publishes that pass no options.
        this.maxVideoBw = options.getMaximumVideoBandwidth();
        this.maxAudioBw = options.getMaximumAudioBandwidth();
        this.videoCodec = options.getVideoCodec();
        // The synchronized lock is re-entrant, so the nested call runs under the same lock.
        publish(stream, callback);
    }

    /**
     *
     * Publish a local stream.
     *
     * @param stream
     *            The stream to be published.
     * @param callback
     *            Return the callback method for publishing the stream.
     *
     */
    public synchronized void publish(LocalStream stream, ActionCallback<Void> callback) {
        // change videoCodec
        ConferencePeerConnectionChannel.setVideoCodecInternal(videoCodec);

        // error processing
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Conference is not connected."));
            return;
        }

        // error processing
        if (stream == null || stream.getMediaStream() == null || localStreams.contains(stream)
                || publishCallbacks.containsKey(stream.getMediaStream().label())) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Cannot publish a null stream or published stream."));
            return;
        }

        // allow publish
        Log.d(TAG, "Publish stream " + stream.getId());
        // The channel is not put in localPCChannels here. unpublish and
        // removePeerConnectionChannel find it only after it is passed to
        // addLocalPeerConnectionChannel.
        ConferencePeerConnectionChannel pcc = new ConferencePeerConnectionChannel(socketClient, this, stream);
        try {
            // If the offer fails synchronously, nothing has been recorded yet, so only the
            // callback needs to be told.
            pcc.sendOffer();
        } catch (WoogeenException e) {
            if (callback != null)
                callback.onFailure(e);
            return;
        }

        localStreams.add(stream);
        // The callback waits here until onStreamActionSuccess or onStreamActionFailed is given a
        // stream with this media label.
        publishCallbacks.put(stream.getMediaStream().label(), callback);
    }

    /**
     *
     * UnPublish a published stream from the server.
     *
     * @param stream
     *            Shall be published previously.
     * @param callback
     *            UnPublish stream result.
     *
     */
    public synchronized void unpublish(final LocalStream stream, final ActionCallback<Void> callback) {
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
            return;
        }

        Log.d(TAG, "UnPublish");
        int mcount = 0;
        // An empty id is rejected before any list is changed.
        if (this.localPCChannels == null || stream == null || stream.getId().equals("")) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Stream is invalid."));
            return;
        }
        if (localStreams.contains(stream)) {
            // The stream leaves localStreams at this point, before the channel search and before
            // the server replies.
            localStreams.remove(stream);
            mcount = localPCChannels.size();
        } else {
            // return fail since we can't unpublish invalid stream
            if (callback != null)
                callback.onFailure(new WoogeenException("Can't unpublish unpublished stream."));
            return;
        }
        boolean found = false;
        int i;
        // The loop leaves i at the index of the first channel whose stream id matches. found
        // records whether it stopped early.
        for (i = 0; i < mcount; i++) {
            if (localPCChannels.get(i).getStreamId().equals(stream.getId())) {
                found = true;
                break;
            }
        }
        if (!found) {
            if (callback != null)
                callback.onFailure(new WoogeenException("There is no established peerconection to unpublish stream."));
            return;
        }
        final ConferencePeerConnectionChannel pc = localPCChannels.get(i);
        try {
            // The Ack runs when the server acknowledges, not under this method's lock. The channel
            // is closed and removed only if the first argument reads "success".
            socketClient.sendMsg("unpublish", stream.getId(), new Ack() {

                @Override
                public void call(Object... arg0) {
                    try {
                        if (arg0[0].toString().equals("success")) {
                            pc.close();
                            localPCChannels.remove(pc);
                            if (callback != null)
                                callback.onSuccess(null);
                        } else {
                            if (callback != null)
                                callback.onFailure(new WoogeenException(
                                        "Unpublish stream failed because server return invalid ack."));
                        }
                    } catch (Exception e) {
                        // This also covers an Ack with no arguments, where reading arg0[0] throws,
                        // so the caller still gets one failure.
                        if (callback != null)
                            callback.onFailure(new WoogeenException(e.getMessage()));
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null)
                callback.onFailure(new WoogeenException(e.getMessage()));
        }
    }

    /**
     *
     * Subscribe a remote stream with options.
     *
     * @param stream
     *            A stream to be subscribed.
     * @param callback
     *            Return callback method for subscribing the stream.
     *
     */
    public synchronized void subscribe(RemoteStream stream, SubscribeOptions options,
            ActionCallback<RemoteStream> callback) {
        // Resolution applies only to a RemoteMixedStream. For example, width 640 with height 0 on
        // a plain RemoteStream is refused, because one non-zero side is enough to trigger the
        // check.
        if ((options.getResolutionHeight() != 0 || options.getResolutionWidth() != 0)
                && !(stream instanceof RemoteMixedStream)) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Can't set resolution for non-mixed stream."));
            return;
        }

        // At least one of audio or video must be requested.
        if (!options.hasAudio() && !options.hasVideo()) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Can't subscribe a stream without video and audio."));
            return;
        }

        // The options are stored before the delegate runs its own checks. If those checks reject
        // the stream, the options stay until leave or disconnect.
        subscribeOptionsHT.put(stream.getId(), options);
        subscribe(stream, callback);
    }

    /**
     *
     * Subscribe a remote stream.
     *
     * @param stream
     *            A stream to be subscribed.
     * @param callback
     *            Return callback method for subscribing the stream.
     *
     */
    public synchronized void subscribe(final RemoteStream stream, final ActionCallback<RemoteStream> callback) {
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
            return;
        }
        // A pending subscribe callback for this id counts as already subscribing, so repeated
        // calls are refused before a channel is made.
        if (stream == null || stream.getId().equals("") || subscribeCallbacks.containsKey(stream.getId())) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Stream is invalid."));
            return;
        }
        int mcount = remotePCChannels.size();

        // An established channel for the id also blocks a second subscribe. Together with the
        // pending check above, at most one offer or channel exists per remote stream.
        for (int i = 0; i < mcount; i++) {
            ConferencePeerConnectionChannel pcc = remotePCChannels.get(i);
            if (pcc.getStreamId().equals(stream.getId())) {
                Log.d(TAG, "Already subscribe this stream.");
                if (callback != null)
                    callback.onFailure(new WoogeenException("Stream is invalid."));
                // return fail
                return;
            }
        }
        Log.d(TAG, "Subscribe " + stream.getId());
        ConferencePeerConnectionChannel pcc;
        // Stored options decide both the codec and the channel constructor. Without them, the
        // default codec and the plain constructor are used.
        if (subscribeOptionsHT.containsKey(stream.getId())) {
            ConferencePeerConnectionChannel.setVideoCodecInternal(subscribeOptionsHT.get(stream.getId())
                    .getVideoCodec());
            pcc = new ConferencePeerConnectionChannel(socketClient, this, stream,
                    subscribeOptionsHT.get(stream.getId()));
        } else {
            ConferencePeerConnectionChannel.setVideoCodecInternal(DEFAULT_VIDEOCODEC);
            pcc = new ConferencePeerConnectionChannel(socketClient, this, stream);
        }
        try {
            // The callback is stored before the offer and taken back out if sendOffer throws, so a
            // failed offer leaves no pending entry behind.
            subscribeCallbacks.put(stream.getId(), callback);
            pcc.sendOffer();
        } catch (WoogeenException e) {
            subscribeCallbacks.remove(stream.getId());
            if (callback != null)
                callback.onFailure(e);
            return;
        }
    }

    /**
     *
     * UnSubscribe a subscribed stream.
     *
     * @param stream
     *            Shall be subscribed previously.
     * @param callback
     *            UnSubscribe stream result.
     *
     */
    public synchronized void unsubscribe(final RemoteStream stream, final ActionCallback<Void> callback) {
        try {
            if (this.state != RoomState.CONNECTED) {
                // Every error path throws into the one catch at the end, so the callback is told
                // exactly once.
                throw new WoogeenException("Client is not joined to a conference.");
            }
            Log.d(TAG, "UnSubscribe");
            if (remotePCChannels == null || stream == null || stream.getId().equals("")) {
                throw new WoogeenException("Stream is invalid.");
            }
            for (int i = 0; i < remotePCChannels.size(); i++) {
                ConferencePeerConnectionChannel pcc = remotePCChannels.get(i);
                if (pcc.getStreamId().equals(stream.getId())) {

                    try {
                        // If the unsubscribe message fails to send, that is only printed. The
                        // local channel is still closed and removed, and success is reported.
                        socketClient.sendMsg("unsubscribe", stream.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pcc.close();
                    // The method returns right after this removal, so the loop index is never used
                    // on the shortened list.
                    remotePCChannels.remove(pcc);

                    if (callback != null)
                        callback.onSuccess(null);
                    return;
                }
            }
            // The loop returns on a match, so reaching here means no subscribed channel has this id.
            throw new WoogeenException("Invalid remote stream.");
        } catch (WoogeenException e) {
            if (callback != null)
                callback.onFailure(e);
        }
    }

    public void startRecorder(ActionCallback<RecordAck> callback) {
        if (this.state == RoomState.CONNECTED) {
            // Delegates with no options, which sends an empty body. The state check here only
            // repeats the one in the overload.
            startRecorder(null, callback);
        } else {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
            }
        }
    }

    public void startRecorder(RecordOptions opt, final ActionCallback<RecordAck> callback) {
        if (this.state == RoomState.CONNECTED) {
            try {
                JSONObject body = new JSONObject();
                if (opt != null) {
                    // Options with an empty string are left out of the body. Each getter must
                    // return non-null, or equals throws.
                    if (!opt.getRecorderId().equals("")) {
                        body.put("recorderId", opt.getRecorderId());
                    }
                    if (!opt.getAudioStreamId().equals("")) {
                        body.put("audioStreamId", opt.getAudioStreamId());
                    }
                    if (!opt.getVideoStreamId().equals("")) {
                        body.put("videoStreamId", opt.getVideoStreamId());
                    }
                }
                socketClient.sendMsg("startRecorder", body, new Ack() {

                    @Override
                    public void call(Object... arg0) {
                        Log.d(TAG, "startRecorder");
                        if (callback == null)
                            return;

                        try {
                            if (arg0[0].toString().equals("success")) {
                                // On success, the second Ack argument is read as a JSONObject with
                                // host, path and recorderId. A missing key raises JSONException,
                                // which becomes the generic failure below.
                                JSONObject data = (JSONObject) arg0[1];
                                RecordAck result = new RecordAck();
                                result.setHost(data.getString("host"));
                                result.setPath(data.getString("path"));
                                result.setRecorderId(data.getString("recorderId"));
                                callback.onSuccess(result);
                            } else {
                                // On a non-success reply, the second argument's text becomes the
                                // failure message.
                                callback.onFailure(new WoogeenException(arg0[1].toString()));
                            }
                        } catch (JSONException e) {
                            if (callback != null) {
                                callback.onFailure(new WoogeenException("Start recorder failed."));
                            }
                            return;
                        }
                    }
                });
            } catch (WoogeenException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            } catch (JSONException e) {
                // Raised by body.put while building the request, before anything is sent.
                if (callback != null)
                    callback.onFailure(new WoogeenException("Start recorder failed" + e.getMessage()));
            }
        } else {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
            }
        }
    }

    public void stopRecorder(RecordOptions opt, final ActionCallback<RecordAck> callback) {
        if (this.state == RoomState.CONNECTED) {
            try {
                JSONObject args = new JSONObject();
                // A recorder id is required. With null options or an empty id, the call fails
                // before any message is built.
                if (opt == null || opt.getRecorderId().equals("")) {
                    if (callback != null) {
                        callback.onFailure(new WoogeenException("Stop recorder failed. Need options."));
                    }
                    return;
                }
                args.put("recorderId", opt.getRecorderId());
                socketClient.sendMsg("stopRecorder", args, new Ack() {

                    @Override
                    public void call(Object... arg0) {
                        Log.d(TAG, "stopRecorder");
                        if (callback == null)
                            return;

                        try {
                            if (arg0[0].toString().equals("success")) {
                                // Unlike startRecorder, the stop reply is read only for host and
                                // recorderId, so path stays unset in the result.
                                JSONObject data = (JSONObject) arg0[1];
                                RecordAck result = new RecordAck();
                                result.setHost(data.getString("host"));
                                result.setRecorderId(data.getString("recorderId"));
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure(new WoogeenException(arg0[1].toString()));
                            }
                        } catch (JSONException e) {
                            if (callback != null) {
                                callback.onFailure(new WoogeenException("Stop recorder failed."));
                            }
                            return;
                        }
                    }
                });
            } catch (WoogeenException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFailure(new WoogeenException("Stop recorder failed." + e.getMessage()));
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
            }
        }
    }

    /**
     *
     * Disconnects from the server.
     *
     * @param callback
     *            Disconnect result callback.
     *
     */
    public void leave(ActionCallback<Void> callback) {
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
            return;
        }
        Log.d(TAG, "DisConnect");
        // Only the session lists are cleared here, and success is reported without waiting for the
        // server. Channels, pending callbacks and state are handled by onRoomDisconnect.
        socketClient.disconnect();

        users.clear();
        remoteStreams.clear();
        subscribeOptionsHT.clear();
        localStreams.clear();

        if (callback != null)
            callback.onSuccess(null);
    }

    /**
     * Only the join callback is resolved here. state is not touched, so moving to CONNECTED has to
     * happen through changeState.
     */
    void onRoomConnected() {
        if (connectCallback != null) {
            connectCallback.onSuccess(null);
        }
        // Cleared after the call, so a second connect event finds null and reports nothing.
        connectCallback = null;
    }

    void onRoomConnectFailed(Exception ex) {
        // The failed connection is closed, so join can be called again.
        socketClient.disconnect();
        // State must be DISCONNECTED before the callback runs, or a join from inside the callback
        // would be refused.
        changeState(RoomState.DISCONNECTED);
        // Cleared before the failure is told, as the caller may join again at once.
        ActionCallback<Void> callback = connectCallback;
        connectCallback = null;
        if (callback != null) {
            // Only the message of ex is carried over, so a failure with no message reaches the
            // caller with a null message.
            callback.onFailure(new WoogeenException(ex.getMessage()));
        }
    }

    void onStreamRemoved(Stream stream) {
        for (ConferenceClientObserver ob : roomClientObservers) {
            // The cast requires a RemoteStream. Any other Stream subtype throws ClassCastException
            // before the remaining observers are called.
            ob.onStreamRemoved((RemoteStream) stream);
        }
    }

    void onRoomDisconnect() {

        // Index 0 is closed and removed each time until the list is empty. This avoids index
        // shifts that removing during a forward loop would cause.
        while (localPCChannels != null && localPCChannels.size() > 0) {
            ConferencePeerConnectionChannel channel = localPCChannels.get(0);
            channel.close();
            localPCChannels.remove(channel);
        }
        while (remotePCChannels != null && remotePCChannels.size() > 0) {
            ConferencePeerConnectionChannel channel = remotePCChannels.get(0);
            channel.close();
            remotePCChannels.remove(channel);
        }

        // Publishes and subscribes still waiting when the room drops are failed here, so none of
        // their callbacks is left without an answer.
        if (publishCallbacks != null && publishCallbacks.size() > 0) {
            invokeFailureOnAllCallbacks(ConferenceStreamAction.PUBLISH,
                    new WoogeenException("Left conference before publish complete."));
        }
        if (subscribeCallbacks != null && subscribeCallbacks.size() > 0) {
            invokeFailureOnAllCallbacks(ConferenceStreamAction.SUBSCRIBE, new WoogeenException(
                    "Left conference before subscribe complete."));
        }

        // State changes only after channels and callbacks are cleaned up, so a callback that calls
        // join sees DISCONNECTED but no stale channels.
        this.changeState(RoomState.DISCONNECTED);

        users.clear();
        remoteStreams.clear();
        subscribeOptionsHT.clear();
        localStreams.clear();
    }

    void onStreamActionSuccess(ConferenceStreamAction type, Stream stream) {
        switch (type) {
        case PUBLISH:
            // Publish results are found by media stream label and subscribe results by stream id,
            // matching the keys that publish and subscribe stored.
            ActionCallback<Void> callback = publishCallbacks.get(stream.getMediaStream().label());
            if (callback != null) {
                callback.onSuccess(null);
            }
            // Removed after notifying, so a repeated success for the same stream finds no callback
            // and does nothing.
            publishCallbacks.remove(stream.getMediaStream().label());
            break;
        case SUBSCRIBE:
            ActionCallback<RemoteStream> callbackS = subscribeCallbacks.get(stream.getId());
            if (callbackS != null) {
                callbackS.onSuccess((RemoteStream) stream);
            }
            subscribeCallbacks.remove(stream.getId());
            break;
        default:
            break;
        }
    }

    /**
     * streamId is read before the switch, so stream must not be null even for actions that are
     * ignored.
     */
    void onStreamActionFailed(ConferenceStreamAction action, Stream stream, WoogeenException e) {
        String streamId = stream.getId();
        switch (action) {
        case PUBLISH:
            ActionCallback<Void> callback = publishCallbacks.get(stream.getMediaStream().label());
            if (callback != null) {
                callback.onFailure(e);
            }
            publishCallbacks.remove(stream.getMediaStream().label());
            break;
        case SUBSCRIBE:
            ActionCallback<RemoteStream> callbackS = subscribeCallbacks.get(streamId);
            if (callbackS != null) {
                callbackS.onFailure(e);
            }
            subscribeCallbacks.remove(stream.getId());
            break;
        default:
            break;
        }
    }

    /**
     *
     * Invoke the failure callback.
     *
     */
    void invokeFailureOnAllCallbacks(ConferenceStreamAction type, WoogeenException e) {
        switch (type) {
        case PUBLISH:
            if (publishCallbacks != null) {
                // Removing through the iterator lets each entry be dropped while the table is
                // being walked, without a ConcurrentModificationException. The table ends up
                // empty.
                Iterator<Map.Entry<String, ActionCallback<Void>>> it = publishCallbacks.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, ActionCallback<Void>> pair = it.next();
                    if (pair.getValue() != null) {
                        pair.getValue().onFailure(e);
                    }
                    it.remove();
                }
            }
            break;
        case SUBSCRIBE:
            if (subscribeCallbacks != null) {
                Iterator<Map.Entry<String, ActionCallback<RemoteStream>>> it = subscribeCallbacks.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, ActionCallback<RemoteStream>> pair = it.next();
                    if (pair.getValue() != null) {
                        pair.getValue().onFailure(e);
                    }
                    it.remove();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Searches published channels first, then subscribed ones, and hands the callback to the first
     * channel whose stream id matches. With a null stream or no match, the callback is never
     * called.
     */
    private void getConnectionStats(Stream stream, ActionCallback<ConnectionStats> callback) {
        if (stream == null) {
            Log.d(TAG, "Stream is disposed, please try later");
            return;
        }
        String streamId = stream.getId();
        if (localPCChannels != null) {
            for (int i = 0; i < localPCChannels.size(); i++) {
                ConferencePeerConnectionChannel peerConnectionChannel = localPCChannels.get(i);
                if (peerConnectionChannel != null && peerConnectionChannel.getStreamId().equals(streamId)) {
                    peerConnectionChannel.getStats(callback);
                    return;
                }
            }
        } else {
            Log.d(TAG, "There is no peerconnection channel to publish stream");
        }
        if (remotePCChannels != null) {
            for (int i = 0; i < remotePCChannels.size(); i++) {
                ConferencePeerConnectionChannel peerConnectionChannel = remotePCChannels.get(i);
                if (peerConnectionChannel != null && peerConnectionChannel.getStreamId().equals(streamId)) {
                    peerConnectionChannel.getStats(callback);
                    return;
                }
            }
        } else {
            Log.d(TAG, "There is no peerconnection channel to subscribe stream");
        }
        Log.d(TAG, "There is no peerconnection channel to get statistics of the stream");
    }

    /**
     *
     * Send a message in a conference.
     *
     * @param message
     *            The message being sent.
     * @param callback
     *            Message callback.
     *
     */
    public void send(String message, ActionCallback<Void> callback) {
        // A null receiver is sent as "all" by the overload.
        send(message, null, callback);
    }

    /**
     *
     * Send a message in a conference.
     *
     * @param message
     *            The message being sent.
     * @param receiver
     *            The message receiver.
     * @param callback
     *            Message callback.
     *
     */
    public void send(String message, String receiver, ActionCallback<Void> callback) {
        // Checked before the state, so a null message is reported even while disconnected.
        if (message == null) {
            if (callback != null)
                callback.onFailure(new WoogeenException("message cannot be null."));
            return;
        }
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("type", "data");
            data.put("data", message);
            // For example, send("hi", null, cb) sends type "data", data "hi" and receiver "all".
            if (receiver != null) {
                data.put("receiver", receiver);
            } else {
                data.put("receiver", "all");
            }
            socketClient.sendMsg("customMessage", data, new Ack() {

                @Override
                public void call(Object... arg0) {
                    try {
                        if (arg0[0].toString().equals("success")) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                // The server's first Ack argument is added to the failure text.
                                callback.onFailure(new WoogeenException("Send message failed. Server returns: "
                                        + arg0[0].toString()));
                            }
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFailure(new WoogeenException("Send message failed."));
                        }
                    }
                }

            });
        } catch (JSONException e2) {
            if (callback != null) {
                callback.onFailure(new WoogeenException(e2.getLocalizedMessage()));
            }
        } catch (WoogeenException e1) {
            if (callback != null) {
                callback.onFailure(e1);
            }
        }
    }

    void changeState(RoomState state) {
        // Setting the same state again does nothing and logs nothing.
        if (this.state != state) {
            Log.d(TAG, "Change State=" + state);
            this.state = state;
        }
    }

    void removePeerConnectionChannel(String streamId) {
        if (remotePCChannels != null) {
            // One index walks both lists: first the local channels, then the remote ones at offset
            // localPCChannels.size(). For example, with 2 local and 3 remote channels, i = 3
            // selects remote index 1.
            for (int i = 0; i < localPCChannels.size() + remotePCChannels.size(); i++) {
                ConferencePeerConnectionChannel pcc;
                if (i < localPCChannels.size()) {
                    pcc = localPCChannels.get(i);
                } else {
                    pcc = remotePCChannels.get(i - localPCChannels.size());
                }
                if (pcc.getStreamId().equals(streamId)) {
                    pcc.close();
                    String msg;
                    // The list size has not changed since pcc was picked, so this test still
                    // matches the list that pcc came from. That choice decides which list to edit
                    // and which message to send.
                    if (i < localPCChannels.size()) {
                        localPCChannels.remove(pcc);
                        msg = "unpublish";
                    } else {
                        remotePCChannels.remove(pcc);
                        msg = "unsubscribe";
                    }
                    try {
                        // A send failure is only printed, because the channel is already closed
                        // and removed locally.
                        socketClient.sendMsg(msg, streamId);
                    } catch (WoogeenException e) {
                        e.printStackTrace();
                    }

                    return;
                }
            }
        }
    }

    void addLocalPeerConnectionChannel(final ConferencePeerConnectionChannel channel) {
        if (channel != null) {
            if (localPCChannels == null)
                localPCChannels = new ArrayList<ConferencePeerConnectionChannel>();
            // Channels are checked with equals, so adding the same channel twice keeps one entry.
            // A null channel is ignored.
            if (localPCChannels.contains(channel))
                return;
            localPCChannels.add(channel);
        }
    }

    void addRemotePeerConnectionChannel(final ConferencePeerConnectionChannel channel) {
        if (channel != null) {
            if (remotePCChannels == null)
                remotePCChannels = new ArrayList<ConferencePeerConnectionChannel>();
            // Works the same as the local version: a null channel is ignored and the same channel
            // is never listed twice.
            if (remotePCChannels.contains(channel))
                return;
            remotePCChannels.add(channel);
        }
    }

    /**
     *
     * Pause the video of a subscribed stream or local stream. For an
     * unsubscribed stream or unpublished stream it will fail.
     *
     * @param stream
     *            Shall be an published or subscribed one.
     * @param callback
     *            The result callback.
     *
     */
    public void pauseVideo(final Stream stream, final ActionCallback<Void> callback) {
        if (state != RoomState.CONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("client is not connected to any room."));
            }
            return;
        }
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Can't pause the video of a null stream."));
            }
            return;
        }
        Log.d(TAG, "pause the video");
        // Every play and pause method passes the same checks before handing a setting code to
        // processStreamSetting, which does the channel or publish lookup.
        processStreamSetting(stream, MSG_VIDEO_OFF, callback);
    }

    /**
     *
     * Play the video of a subscribed stream or local stream. For an
     * unsubscribed stream or unpublished stream it will fail.
     *
     * @param stream
     *            Shall be an published or subscribed one.
     * @param callback
     *            The result callback.
     *
     */
    public void playVideo(final Stream stream, final ActionCallback<Void> callback) {
        if (state != RoomState.CONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("client is not connected to any room."));
            }
            return;
        }
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Can't play the video of a null stream."));
            }
            return;
        }
        Log.d(TAG, "start to play the video");
        processStreamSetting(stream, MSG_VIDEO_ON, callback);
    }

    /**
     *
     * Pause the audio of a subscribed stream or local stream. For an
     * unsubscribed stream or unpublished stream it will fail.
     *
     * @param stream
     *            Shall be an published or subscribed one.
     * @param callback
     *            The result callback.
     *
     */
    public void pauseAudio(final Stream stream, final ActionCallback<Void> callback) {
        if (state != RoomState.CONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("client is not connected to any room."));
            }
            return;
        }
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Can't pause the audio of a null stream."));
            }
            return;
        }
        Log.d(TAG, "pause the audio.");
        processStreamSetting(stream, MSG_AUDIO_OFF, callback);
    }

    /**
     *
     * Play the audio of a subscribed stream or local stream. For an
     * unsubscribed stream or unpublished stream it will fail.
     *
     * @param stream
     *            Shall be an published or subscribed one.
     * @param callback
     *            The result callback.
     *
     */
    public void playAudio(final Stream stream, final ActionCallback<Void> callback) {
        if (state != RoomState.CONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("client is not connected to any room."));
            }
            return;
        }
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Can't play the audio of a null stream."));
            }
            return;
        }
        Log.d(TAG, "start to play the audio");
        processStreamSetting(stream, MSG_AUDIO_ON, callback);
    }

    private void processStreamSetting(Stream stream, int settingType, final ActionCallback<Void> callback) {
        JSONObject data = null;
        // For remote stream
        if (!(stream instanceof LocalStream)) {
            boolean found = false;
            for (int i = 0; i < remotePCChannels.size(); i++) {
                if (remotePCChannels.get(i).getStreamId().equals(stream.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                if (callback != null) {
                    callback.onFailure(new WoogeenException("the stream is not subscribed."));
                }
                return;
            }
            switch (settingType) {
            case MSG_VIDEO_ON:
                // Remote streams get "in" actions and local ones get "out" actions. For example,
                // pauseVideo on a subscribed stream sends "video-in-off", and pauseAudio on a
                // published one sends "audio-out-off".
                data = mkCtrlPayload("video-in-on", stream.getId());
                break;
            case MSG_VIDEO_OFF:
                data = mkCtrlPayload("video-in-off", stream.getId());
                break;
            case MSG_AUDIO_ON:
                data = mkCtrlPayload("audio-in-on", stream.getId());
                break;
            case MSG_AUDIO_OFF:
                data = mkCtrlPayload("audio-in-off", stream.getId());
                break;
            }
        } else {
            // For local stream
            if (localStreams.contains(stream)) {
                switch (settingType) {
                case MSG_VIDEO_ON:
                    data = mkCtrlPayload("video-out-on", stream.getId());
                    break;
                case MSG_VIDEO_OFF:
                    data = mkCtrlPayload("video-out-off", stream.getId());
                    break;
                case MSG_AUDIO_ON:
                    data = mkCtrlPayload("audio-out-on", stream.getId());
                    break;
                case MSG_AUDIO_OFF:
                    data = mkCtrlPayload("audio-out-off", stream.getId());
                    break;
                }
            } else {
                // We don't permit user play an invalid local stream.
                if (callback != null) {
                    callback.onFailure(new WoogeenException("pause an invalid local stream."));
                }
                return;
            }
        }
        // data stays null for a code outside the four handled ones or when mkCtrlPayload fails,
        // and either case is reported as a failure.
        if (data == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("failed to generate JSON message."));
            }
        } else {
            try {
                socketClient.sendMsg("customMessage", data, new Ack() {
                    @Override
                    public void call(Object... args) {
                        // On a non-success reply, the second Ack argument is added to the failure
                        // text.
                        if (args[0].toString().equals("success")) {
                            if (callback != null)
                                callback.onSuccess(null);
                        } else {
                            if (callback != null)
                                callback.onFailure(new WoogeenException("stream setting failed."
                                        + args[1].toString()));
                        }
                    }
                });
            } catch (WoogeenException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onFailure(new WoogeenException(e.getMessage()));
            }
        }
    }

    /**
     * Builds an object with type "control" and a payload holding streamId and action. Any
     * exception while building it yields null rather than propagating.
     */
    private JSONObject mkCtrlPayload(String action, String streamId) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("type", "control");
            JSONObject payload = new JSONObject();
            payload.put("streamId", streamId);
            payload.put("action", action);
            result.put("payload", payload);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    int getMaxVideoBw() {
        return maxVideoBw;
    }

    int getMaxAudioBw() {
        return maxAudioBw;
    }

    MediaCodec.VideoCodec getVideoCodec() {
        return videoCodec;
    }

    /**
     * Returns the live table rather than a copy, so changes made through it affect later
     * subscribes.
     */
    Hashtable<String, SubscribeOptions> getSubscribeOptionsHT() {
        return subscribeOptionsHT;
    }

    /**
     * Returns the internal list itself, and leave or onRoomDisconnect empty it in place.
     */
    public List<User> getUsers() {
        return users;
    }

    /**
     * Also the live list; callers see addRemoteStream, removeRemoteStream and the clears as they
     * happen.
     */
    public List<RemoteStream> getRemoteStreams() {
        return remoteStreams;
    }
}
