/* Stand-in (stubs/) for the conference SDK's base class of this name, which is not published: only the members the SDK calls. */
package com.intel.webrtc.base;

import org.webrtc.MediaStream;

public abstract class RemoteStream extends Stream {

    private final String remoteUserId;

    protected RemoteStream(String id) {
        this(id, "");
    }

    protected RemoteStream(String id, String remoteUserId) {
        this.id = id;
        this.remoteUserId = remoteUserId;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public void setMediaStream(MediaStream mediaStream) {
        this.mediaStream = mediaStream;
    }
}
