/*
 * A RemoteStream that also keeps a list of resolutions, each a table with "height" and "width"
 * entries added by addSupportedResolution. getSupportedResolutions returns the field's own list,
 * so callers see later additions.
 */
package com.intel.webrtc.conference;

import com.intel.webrtc.base.RemoteStream;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RemoteMixedStream extends RemoteStream {
    private static String TAG = "Woogeen-RemoteMixedStream";
    private List<Hashtable<String, Integer>> supportedResolutions = new ArrayList<Hashtable<String, Integer>>();

    public RemoteMixedStream(String streamId) {
        super(streamId);
    }

    void addSupportedResolution(int height, int width) {
        Hashtable<String, Integer> resolution = new Hashtable<String, Integer>();
        resolution.put("height", height);
        resolution.put("width", width);
        supportedResolutions.add(resolution);
    }

    public List<Hashtable<String, Integer>> getSupportedResolutions() {
        return supportedResolutions;
    }
}
