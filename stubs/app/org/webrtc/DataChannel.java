/* Stand-in (stubs/) for the WebRTC media engine's class of this name, a device-level library that is not rebuilt: it carries SDP text and fires the callbacks, with no media. */
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }
}
