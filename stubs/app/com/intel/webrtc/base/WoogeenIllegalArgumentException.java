/* Stand-in (stubs/) for the conference SDK's base class of this name, which is not published: only the members the SDK calls. */
package com.intel.webrtc.base;

public class WoogeenIllegalArgumentException extends WoogeenException {

    public WoogeenIllegalArgumentException(String message) {
        super(message);
    }
}
