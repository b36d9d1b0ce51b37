/* Stand-in (stubs/) for the conference SDK's base class of this name, which is not published: only the members the SDK calls. */
package com.intel.webrtc.base;

import org.webrtc.MediaStream;

/** A stream of this device: one audio and one video track of the media-engine stand-in. */
public class LocalStream extends Stream {

    private static int sCount;

    public LocalStream() {
        mediaStream = new MediaStream("local-" + (++sCount));
    }

    public void setId(String id) {
        this.id = id;
    }
}
