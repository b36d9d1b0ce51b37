/* Stand-in (stubs/) for the conference SDK's class of this name, which is not published: built from the JSON the SDK reads. */
package com.intel.webrtc.conference;

import org.json.JSONObject;

/** A room of the conference manager: {"_id" or "id", "name"}. */
public class Room {

    private final String id;
    private final String name;

    public Room(JSONObject room) {
        id = room.optString("_id", room.optString("id"));
        name = room.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
