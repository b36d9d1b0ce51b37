/* Stand-in (stubs/) for the conference SDK's base class of this name, which is not published: only the members the SDK calls. */
package com.intel.webrtc.base;

public class RemoteCameraStream extends RemoteStream {

    public RemoteCameraStream(String id) {
        super(id);
    }

    public RemoteCameraStream(String id, String remoteUserId) {
        super(id, remoteUserId);
    }
}
