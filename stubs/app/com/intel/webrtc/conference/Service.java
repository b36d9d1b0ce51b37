/* Stand-in (stubs/) for the conference SDK's class of this name, which is not published: built from the JSON the SDK reads. */
package com.intel.webrtc.conference;

import org.json.JSONObject;

/** A service of the conference manager: {"_id" or "id", "name", "key"}. */
public class Service {

    private final String id;
    private final String name;
    private final String key;

    public Service(JSONObject service) {
        id = service.optString("_id", service.optString("id"));
        name = service.optString("name");
        key = service.optString("key");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
