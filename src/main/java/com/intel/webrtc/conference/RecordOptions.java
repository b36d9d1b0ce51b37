/*
 * Holds the video stream, audio stream and recorder ids for a recording request, each starting as
 * an empty string. Every setter ignores null, so the getters always return a string.
 */
package com.intel.webrtc.conference;

public class RecordOptions {
    private String videoStreamId;
    private String audioStreamId;
    private String recorderId;

    public RecordOptions() {
        videoStreamId = "";
        audioStreamId = "";
        recorderId = "";
    }

    public void setVideoStreamId(String id) {
        if (id != null) {
            videoStreamId = id;
        }
    }

    public String getVideoStreamId() {
        return videoStreamId;
    }

    public void setAudioStreamId(String id) {
        if (id != null) {
            audioStreamId = id;
        }
    }

    public String getAudioStreamId() {
        return audioStreamId;
    }

    public void setRecorderId(String id) {
        if (id != null) {
            recorderId = id;
        }
    }

    public String getRecorderId() {
        return recorderId;
    }
}
