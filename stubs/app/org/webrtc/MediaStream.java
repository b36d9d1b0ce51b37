/* Stand-in (stubs/) for the WebRTC media engine's class of this name, a device-level library that is not rebuilt: it carries SDP text and fires the callbacks, with no media. */
package org.webrtc;

import java.util.LinkedList;

/** A labelled stream with one audio and one video track (the tracks carry nothing). */
public class MediaStream {

    public final LinkedList<Object> audioTracks = new LinkedList<Object>();
    public final LinkedList<Object> videoTracks = new LinkedList<Object>();
    private final String label;

    public MediaStream(String label) {
        this.label = label;
        audioTracks.add("audio");
        videoTracks.add("video");
    }

    public String label() {
        return label;
    }
}
