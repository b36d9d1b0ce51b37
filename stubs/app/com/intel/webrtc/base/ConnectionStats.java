/* Stand-in (stubs/) for the conference SDK's base class of this name, which is not published: only the members the SDK calls. */
package com.intel.webrtc.base;

/** What the media-engine stand-in reports of a connection: no media flows, so only its time. */
public class ConnectionStats {

    public final long timeStamp = System.currentTimeMillis();
}
