package com.wt.peidu.model;

import java.util.ArrayList;

public class PDWebRTCUserList extends ArrayList<PDWebRTCUser> {
    /**
     * Not a list element: size(), iteration, equals and hashCode all ignore it.
     */
    private PDWebRTCUser CHAT_MESSAGE;

    public PDWebRTCUser getChatMessage() {
        return CHAT_MESSAGE;
    }

    public void setChatMessage(PDWebRTCUser aCHAT_MESSAGE) {
        CHAT_MESSAGE = aCHAT_MESSAGE;
    }
}
