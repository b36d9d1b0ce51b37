/* Stand-in (stubs/) for the WebRTC media engine's class of this name, a device-level library that is not rebuilt: it carries SDP text and fires the callbacks, with no media. */
package org.webrtc;

public interface SdpObserver {

    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
