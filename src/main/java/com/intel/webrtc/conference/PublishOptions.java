package com.intel.webrtc.conference;

import android.util.Log;

import com.intel.webrtc.base.MediaCodec;

/**
 * This class represents options for publishing Local Stream to the server
 * including maximum audio and video bandwidth constraints and preferred
 * video codec.
 */
public class PublishOptions {

    private static final String TAG = "WooGeen-ConferencePublishOptions";

    /**
     * Defaults are 200 kbps video, 30 kbps audio and VP8.
     */
    private int maxVideoBw = 200;
    private int maxAudioBw = 30;
    private MediaCodec.VideoCodec videoCodec = MediaCodec.VideoCodec.VP8;

    /**
     * Get the maximum video bandwidth setting of the publish options.
     * @return The current value of the maximum video bandwidth setting, the
     * unit is kbps.
     */
    public int getMaximumVideoBandwidth() {
        return maxVideoBw;
    }

    /**
     * Set the maximum video bandwidth of the publish options.
     * @param maximumVideoBandwidth The value of the maximum video bandwidth
     * setting that this publish options would be set to. The unit is kbps.
     * @remark The maximum video bandwidth cannot smaller than 30kpbs or greater than 10000kbps.
     * Or this setting will not take effect.
     */
    public void setMaximumVideoBandwidth(int maximumVideoBandwidth) {
        // The bounds are inclusive, so 30 and 10000 are accepted. A value outside them is logged,
        // and the previous setting is kept.
        if (maximumVideoBandwidth < 30) {
            Log.w(TAG, "Maximum video bandwidth cannot smaller than 30k.");
        } else if (maximumVideoBandwidth > 10000) {
            Log.w(TAG, "Maximum video bandwidth cannot bigger than 10M.");
        } else {
            maxVideoBw = maximumVideoBandwidth;
        }
    }

    /**
     * Get the maximum audio bandwidth setting of the publish options.
     * @return The current value of the maximum audio bandwidth setting, the
     * unit is kbps.
     */
    public int getMaximumAudioBandwidth() {
        return maxAudioBw;
    }

    /**
     * Set the maximum audio bandwidth of the publish options.
     * @param maximumAudioBandwidth The value of the maximum audio bandwidth
     * setting that this publish options would be set to. The unit is kbps.
     * @remark The maximum audio bandwidth cannot smaller than 5kpbs or greater than 600kbps.
     * Or this setting will not take effect.
     */
    public void setMaximumAudioBandwidth(int maximumAudioBandwidth) {
        // The bounds are inclusive, so 5 and 600 are accepted. A value outside them only logs a
        // warning.
        if (maximumAudioBandwidth < 5) {
            Log.w(TAG, "Maximum audio bandwidth cannot smaller than 5k.");
        } else if (maximumAudioBandwidth > 600) {
            Log.w(TAG, "Maximum audio bandwidth cannot bigger than 600k.");
        } else {
           maxAudioBw = maximumAudioBandwidth;
        }
    }

    /**
     * Get the video codec setting of the publish options.
     * @return The current value of the video codec setting.
     */
    public MediaCodec.VideoCodec getVideoCodec() {
        return videoCodec;
    }

    /**
     * Set the video codec of the publish options.
     * @param videoCodec The video codec that this publish options would use.
     * @remark If the setting is null, the current setting will not be changed.
     */
    public void setVideoCodec(MediaCodec.VideoCodec videoCodec) {
        // Null is rejected so that getVideoCodec never returns null.
        if (videoCodec == null) {
            Log.w(TAG, "Cannot set video codec to null.");
        } else {
            this.videoCodec = videoCodec;
        }
    }
}
