/*
 * Mutable student profile that wraps a PDUser with an area, school details, follow-up data, an
 * account balance and class counters. Each accessor reads or writes a single field with no checks,
 * so any reference field may be null. toString includes every field. It prints the nested user,
 * area and called objects through their own toString.
 */
package com.wt.peidu.model;

import java.util.Date;

public class PDStudent {
    private PDUser user;
    private PDArea area;
    private String grade;//年级
    private String school;//学校
    private String level;//等级
    private String userFrom;//用户来源
    /**
     * Boxed and null until set.
     */
    private Double account;//账户余额
    /**
     * Null unless a date has been set; the getter returns this same Date object, so changing it
     * changes the student's record.
     */
    private Date forbiddenDate;//禁用日期
    /**
     * A second PDUser, separate from user, so the student's own account and this one are never the
     * same field.
     */
    private PDUser called;//事件跟进人
    private Date scheduleDate;//约课日期
    private String intentionLevel;//意向等级
    /**
     * userType and onlineStatus are free-form Strings. PDTeacher keeps onlineStatus as an Integer,
     * so the two cannot be compared without conversion.
     */
    private String userType;
    private String onlineStatus;//在线状态
    private String name;
    /**
     * usedTime and leftTime are Strings, so they must be parsed before arithmetic, for example "3"
     * plus "2" joins to "32" rather than adding to 5. No code here keeps the two counters
     * consistent.
     */
    private String usedTime;//已上课程次数
    private String leftTime;//剩余课程次数

    /**
     * The accessors for usedTime sit first, while those for leftTime come after toString at the
     * end of the class.
     */
    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String aUsedTime) {
        usedTime = aUsedTime;
    }

    public PDUser getUser() {
        return user;
    }

    public void setUser(PDUser user) {
        this.user = user;
    }

    public PDArea getArea() {
        return area;
    }

    public void setArea(PDArea area) {
        this.area = area;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    /**
     * null while no balance has been set.
     */
    public Double getAccount() {
        return account;
    }

    public void setAccount(Double account) {
        this.account = account;
    }

    public Date getForbiddenDate() {
        return forbiddenDate;
    }

    public void setForbiddenDate(Date forbiddenDate) {
        this.forbiddenDate = forbiddenDate;
    }

    public PDUser getCalled() {
        return called;
    }

    public void setCalled(PDUser called) {
        this.called = called;
    }

    public Date getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(Date scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getIntentionLevel() {
        return intentionLevel;
    }

    public void setIntentionLevel(String intentionLevel) {
        this.intentionLevel = intentionLevel;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // leftTime is printed before usedTime, the reverse of their declaration order.
        return "PDStudent{" +
                "user=" + user +
                ", area=" + area +
                ", grade='" + grade + '\'' +
                ", school='" + school + '\'' +
                ", level='" + level + '\'' +
                ", userFrom='" + userFrom + '\'' +
                ", account=" + account +
                ", forbiddenDate=" + forbiddenDate +
                ", called=" + called +
                ", scheduleDate=" + scheduleDate +
                ", intentionLevel='" + intentionLevel + '\'' +
                ", userType='" + userType + '\'' +
                ", onlineStatus='" + onlineStatus + '\'' +
                ", name='" + name + '\'' +
                ", leftTime='" + leftTime + '\'' +
                ", usedTime='" + usedTime + '\'' +
                '}';
    }

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }
}
