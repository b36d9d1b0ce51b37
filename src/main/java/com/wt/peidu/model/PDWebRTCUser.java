/*
 * Mutable record of a participant in a WebRTC session: an app id, an rtc id, head and name
 * strings, a grade and a content string. vip, type and the mic-link status are held as ints. The
 * int fields read 0 until set, while the String fields start as null. toString prints every field
 * on one line.
 */
package com.wt.peidu.model;

public class PDWebRTCUser {
    private String id;
    /**
     * rtcid is kept apart from id, and no code here links the two or checks that either is set.
     */
    private String rtcid;
    private String head;
    private String name;
    /**
     * Primitive ints cannot be null, so an unset vip, type or status reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    private int vip;//是否vip
    private int type;//用户类型
    private String grade;//年级
    /**
     * A free-form string held with the user's other fields; nothing here limits its length or
     * content.
     */
    private String content;//内容
    private int status;//连麦状态

    public String getId() {
        return id;
    }

    public void setId(String aId) {
        id = aId;
    }

    public String getRtcid() {
        return rtcid;
    }

    public void setRtcid(String aRtcid) {
        rtcid = aRtcid;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String aHead) {
        head = aHead;
    }

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int aVip) {
        vip = aVip;
    }

    public int getType() {
        return type;
    }

    public void setType(int aType) {
        type = aType;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String aGrade) {
        grade = aGrade;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String aContent) {
        content = aContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int aStatus) {
        status = aStatus;
    }

    @Override
    public String toString() {
        return "PDWebRTCUser{" +
                "id='" + id + '\'' +
                ", rtcid='" + rtcid + '\'' +
                ", head='" + head + '\'' +
                ", name='" + name + '\'' +
                ", vip=" + vip +
                ", type=" + type +
                ", grade='" + grade + '\'' +
                ", content='" + content + '\'' +
                ", status=" + status +
                '}';
    }
}
