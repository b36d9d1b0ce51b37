/* Stand-in (stubs/) for the WebRTC media engine's class of this name, a device-level library that is not rebuilt: it carries SDP text and fires the callbacks, with no media. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Offers and answers are SDP text naming an audio and a video section; a sending side names its
 * stream with "a=msid:". Once both descriptions are set the connection reports itself connected,
 * and a stream the remote side sends is handed to the observer.
 */
public class PeerConnection {

    /** A STUN/TURN server; the stand-in connects on this machine and uses none. */
    public static class IceServer {
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    /** Callbacks come from one signaling thread, as the engine's do. */
    private static final ExecutorService SIGNALING = Executors.newSingleThreadExecutor();

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<MediaStream>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<IceCandidate>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean closed;

    public PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.observer = observer;
    }

    public void addStream(MediaStream stream) {
        localStreams.add(stream);
    }

    private String describe(SessionDescription.Type type, boolean audio, boolean video) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (MediaStream stream : localStreams) {
            sdp.append("a=msid:").append(stream.label()).append("\r\n");
        }
        if (audio) {
            sdp.append("m=audio 9 RTP/SAVPF 111\r\na=mid:audio\r\n");
        }
        if (video) {
            sdp.append("m=video 9 RTP/SAVPF 100\r\na=mid:video\r\n");
        }
        sdp.append("a=type:").append(type.canonicalForm()).append("\r\n");
        return sdp.toString();
    }

    public void createOffer(final SdpObserver sdpObserver, final boolean audio, final boolean video) {
        SIGNALING.execute(new Runnable() {
            public void run() {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe(SessionDescription.Type.OFFER, audio, video)));
            }
        });
    }

    public void createAnswer(final SdpObserver sdpObserver) {
        SIGNALING.execute(new Runnable() {
            public void run() {
                if (remoteDescription == null) {
                    sdpObserver.onCreateFailure("no remote offer");
                    return;
                }
                String offer = remoteDescription.description;
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                        describe(SessionDescription.Type.ANSWER, offer.contains("m=audio"), offer.contains("m=video"))));
            }
        });
    }

    /**
     * In this stub, setting a description never fails and always yields one fixed loopback
     * candidate before COMPLETE. WebRTC instead checks the SDP, may call onSetFailure, and gathers
     * candidates from the network and the ICE servers.
     */
    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        SIGNALING.execute(new Runnable() {
            public void run() {
                localDescription = sdp;
                sdpObserver.onSetSuccess();
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(new IceCandidate("audio", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
                connectWhenReady();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        SIGNALING.execute(new Runnable() {
            public void run() {
                remoteDescription = sdp;
                sdpObserver.onSetSuccess();
                connectWhenReady();
            }
        });
    }

    /**
     * In this stub, CONNECTED is reported as soon as both descriptions are set, with no
     * connectivity checks, unlike WebRTC, where CONNECTED follows successful ICE checks. Each
     * a=msid: line of the remote SDP becomes a new MediaStream handed to onAddStream.
     */
    private void connectWhenReady() {
        if (closed || localDescription == null || remoteDescription == null) {
            return;
        }
        observer.onSignalingChange(SignalingState.STABLE);
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        for (String line : remoteDescription.description.split("\r\n")) {
            if (line.startsWith("a=msid:")) {
                observer.onAddStream(new MediaStream(line.substring("a=msid:".length())));
            }
        }
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    /**
     * The candidate is only stored and never used. The result only tells whether close has not yet
     * been called.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        remoteCandidates.add(candidate);
        return !closed;
    }

    public void close() {
        closed = true;
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
    }
}
