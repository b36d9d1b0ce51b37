/* Stand-in (stubs/) for the conference SDK's base class of this name, which is not published: the
 * fields and calls its subclass uses, run over the media-engine stand-in in org.webrtc. */
package com.intel.webrtc.base;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One peer connection: the subclass drives offers and answers and hears the engine's events through
 * the on...s hooks.
 */
public abstract class PeerConnectionChannel implements PeerConnection.Observer {

    private static final List<PeerConnection.IceServer> ICE_SERVERS = new ArrayList<PeerConnection.IceServer>();

    protected PeerConnection peerConnection = new PeerConnection(ICE_SERVERS, this);
    /** Remote candidates that arrive before the remote description; null once drained. */
    protected LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<IceCandidate>();
    protected boolean hasAudio = true;
    protected boolean hasVideo = true;

    protected final SdpObserver sdpObserver = new SdpObserver() {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            onCreateSuccesss(sdp);
        }

        @Override
        public void onSetSuccess() {
            onSetSuccesss();
        }

        @Override
        public void onCreateFailure(String error) {
            onCreateFailures();
        }

        @Override
        public void onSetFailure(String error) {
            onSetFailures();
        }
    };

    public static void addIceServer(PeerConnection.IceServer server) {
        ICE_SERVERS.add(server);
    }

    /** The stand-in carries no media, so the codec changes nothing. */
    public static void setVideoCodec(MediaCodec.VideoCodec videoCodec) {
    }

    protected void publish(LocalStream stream) throws WoogeenException {
        if (stream.getMediaStream() == null) {
            throw new WoogeenException("The stream has no media.");
        }
        peerConnection.addStream(stream.getMediaStream());
    }

    protected void createOffer() {
        peerConnection.createOffer(sdpObserver, hasAudio, hasVideo);
    }

    protected void createAnswer() {
        peerConnection.createAnswer(sdpObserver);
    }

    protected void getStats() {
        onPeerConnectionStatsReady(peerConnection == null ? null : new ConnectionStats());
    }

    public abstract void close();

    public abstract void onCreateSuccesss(SessionDescription sessionDescription);

    public abstract void onSetSuccesss();

    public abstract void onCreateFailures();

    public abstract void onSetFailures();

    public abstract void onDataChannelMessage(DataChannel.Buffer buffer);

    public abstract void onStateChanges();

    public abstract void onIceCandidates(IceCandidate candidate);

    public abstract void onIceConnectionChanges(PeerConnection.IceConnectionState newState);

    public abstract void onIceGatheringChanges(PeerConnection.IceGatheringState newState);

    public abstract void onErrors();

    public abstract void onSignalingChanges(PeerConnection.SignalingState newState);

    public abstract void onAddStreams(MediaStream mediaStream);

    public abstract void onRemoveStreams(MediaStream mediaStream);

    public abstract void onDataChannels(DataChannel dataChannel);

    public abstract void onRenegotiationNeededs();

    public abstract void onPeerConnectionStatsReady(ConnectionStats connectionStats);

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {
        onSignalingChanges(newState);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        onIceConnectionChanges(newState);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        onIceGatheringChanges(newState);
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        onIceCandidates(candidate);
    }

    @Override
    public void onAddStream(MediaStream stream) {
        onAddStreams(stream);
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
        onRemoveStreams(stream);
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        onDataChannels(dataChannel);
    }

    @Override
    public void onRenegotiationNeeded() {
        onRenegotiationNeededs();
    }
}
