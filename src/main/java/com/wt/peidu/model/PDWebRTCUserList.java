/*
 * An ArrayList of PDWebRTCUser that also carries one extra PDWebRTCUser in chatMessage, kept
 * outside the list's elements.
 */
package com.wt.peidu.model;

import java.util.ArrayList;

public class PDWebRTCUserList extends ArrayList<PDWebRTCUser> {
    /**
     * ArrayList's equals and hashCode ignore this field.
     */
    private PDWebRTCUser chatMessage;

    public PDWebRTCUser getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(PDWebRTCUser aChatMessage) {
        chatMessage = aChatMessage;
    }
}
