/*
 * Plain mutable record of a user's fields, filled only through setters with no checks, plus a
 * readable toString.
 */
package com.wt.whiteboardlibs.modle;

public class PDWebRTCUser {
    /**
     * With no constructor setting them, string fields start as null and int fields as 0 until
     * their setters run, so any getter may return those defaults.
     */
    private String id;
    private String rtcid;
    private String head;
    private String name;
    private int vip;
    private int type;
    private String grade;
    private String content;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRtcid() {
        return rtcid;
    }

    public void setRtcid(String rtcid) {
        this.rtcid = rtcid;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Lists every field; string values are wrapped in single quotes, so a null field prints as
     * 'null', which looks the same as the literal text "null".
     */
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
