/* Stand-in (stubs/) for the conference SDK's class of this name, which is not published: built from the JSON the SDK reads. */
package com.intel.webrtc.conference;

import com.intel.webrtc.base.WoogeenException;

import org.json.JSONObject;

/** A member of a room: {"id", "name"}. */
public class User {

    private final String id;
    private final String name;

    public User(JSONObject user) throws WoogeenException {
        id = user.optString("id", null);
        if (id == null) {
            throw new WoogeenException("A user has no id.");
        }
        name = user.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
