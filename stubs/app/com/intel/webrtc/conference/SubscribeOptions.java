/* Stand-in (stubs/) for the conference SDK's class of this name, which is not published: built from the JSON the SDK reads. */
package com.intel.webrtc.conference;

import com.intel.webrtc.base.MediaCodec;

/** Audio and video on, no resolution asked, VP8. */
public class SubscribeOptions {

    private boolean audio = true;
    private boolean video = true;

    public boolean hasAudio() {
        return audio;
    }

    public boolean hasVideo() {
        return video;
    }

    public int getResolutionWidth() {
        return 0;
    }

    public int getResolutionHeight() {
        return 0;
    }

    public MediaCodec.VideoCodec getVideoCodec() {
        return MediaCodec.VideoCodec.VP8;
    }
}
