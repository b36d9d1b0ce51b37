/* Stand-in (stubs/) for the conference SDK's class of this name, which is not published: built from the JSON the SDK reads. */
package com.intel.webrtc.conference;

public class RecordAck {

    private String host;
    private String path;
    private String recorderId;

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRecorderId() {
        return recorderId;
    }

    public void setRecorderId(String recorderId) {
        this.recorderId = recorderId;
    }
}
