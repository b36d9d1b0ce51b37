/* Stand-in (stubs/) for the conference SDK's class of this name, which is not published: built from the JSON the SDK reads. */
package com.intel.webrtc.conference;

import org.webrtc.PeerConnection;

import java.util.ArrayList;
import java.util.List;

public class ConferenceClientConfiguration {

    private final List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();

    public List<PeerConnection.IceServer> getIceServers() {
        return iceServers;
    }
}
