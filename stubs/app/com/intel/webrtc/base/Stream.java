/* Stand-in (stubs/) for the conference SDK's base class of this name, which is not published: only the members the SDK calls. */
package com.intel.webrtc.base;

import org.webrtc.MediaStream;

public abstract class Stream {

    protected String id = "";
    protected MediaStream mediaStream;

    public String getId() {
        return id;
    }

    public MediaStream getMediaStream() {
        return mediaStream;
    }
}
