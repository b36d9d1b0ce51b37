/*
 * Mutable teacher profile: a PDUser plus teaching details, background text, fees, an area, display
 * flags and live classroom state. The classroom state is a room id, an online status and a student
 * count. Each accessor reads or writes one field with no checks. Flags such as isPass, isTop and
 * isRecommend are Strings, while onlineStatus and studentNum are boxed Integers. Any of them may
 * be null, and callers must handle that before comparing or unboxing.
 */
package com.wt.peidu.model;

import java.util.Date;

public class PDTeacher {
    private PDUser user;
    /**
     * Boxed; getAccount returns it as is and may give null.
     */
    private Double account;//账户余额
    /**
     * grade and subject are single Strings, so how several grades or subjects would be encoded is
     * left to the caller.
     */
    private String grade;//老师带的年级
    private String subject;//老师带的学科
    private String level;//老师等级
    private String school;//学校
    private String intro;//老师介绍
    private String experience;//老师经历
    /**
     * Returned by reference and null unless set, so changing the returned Date changes this
     * teacher's record.
     */
    private Date forbiddenDate;//禁用日期
    /**
     * These flags are Strings whose accepted values are not fixed here, so any text, including
     * null, is stored as is.
     */
    private String isPass; // 是否通过
    private String identity; // 身份
    /**
     * schoolage and classfees are Strings, so numeric use needs parsing, which fails on empty or
     * non-numeric text.
     */
    private String schoolage; // 教龄
    private String classfees; // 课时费
    private String education; // 学历
    private String teachstyle; // 教学风格
    /**
     * A PDArea reference shared with whoever set it, not a copy, so changes to that area show up
     * here.
     */
    private PDArea area;
    private String isTop;//是否置顶
    private String isRecommend;//是否推荐
    private String name;//老师姓名
    /**
     * roomId, onlineStatus and studentNum describe the classroom the teacher is in. Each is set on
     * its own, so no code here keeps them in step.
     */
    private String roomId;//老师所处的教室ID
    /**
     * Boxed: unboxing a null onlineStatus or studentNum into an int throws NullPointerException.
     */
    private Integer onlineStatus;//在线状态
    private Integer studentNum;//教室人数

    /**
     * The accessors for the classroom state come first, ahead of those for the profile fields.
     */
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public Integer getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(Integer studentNum) {
        this.studentNum = studentNum;
    }

    public PDUser getUser() {
        return user;
    }

    public void setUser(PDUser aUser) {
        user = aUser;
    }

    public Double getAccount() {
        return account;
    }

    public void setAccount(Double aAccount) {
        account = aAccount;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String aGrade) {
        grade = aGrade;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String aSubject) {
        subject = aSubject;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String aLevel) {
        level = aLevel;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String aSchool) {
        school = aSchool;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String aIntro) {
        intro = aIntro;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String aExperience) {
        experience = aExperience;
    }

    public Date getForbiddenDate() {
        return forbiddenDate;
    }

    public void setForbiddenDate(Date aForbiddenDate) {
        forbiddenDate = aForbiddenDate;
    }

    public String getIsPass() {
        return isPass;
    }

    public void setIsPass(String aIsPass) {
        isPass = aIsPass;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String aIdentity) {
        identity = aIdentity;
    }

    public String getSchoolage() {
        return schoolage;
    }

    public void setSchoolage(String aSchoolage) {
        schoolage = aSchoolage;
    }

    public String getClassfees() {
        return classfees;
    }

    public void setClassfees(String aClassfees) {
        classfees = aClassfees;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String aEducation) {
        education = aEducation;
    }

    public String getTeachstyle() {
        return teachstyle;
    }

    public void setTeachstyle(String aTeachstyle) {
        teachstyle = aTeachstyle;
    }

    public PDArea getArea() {
        return area;
    }

    public void setArea(PDArea aArea) {
        area = aArea;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String aIsTop) {
        isTop = aIsTop;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String aIsRecommend) {
        isRecommend = aIsRecommend;
    }

    @Override
    public String toString() {
        // The output covers every field except name; a null field prints as null, and user and
        // area print through their own toString.
        return "PDTeacher{" +
                "user=" + user +
                ", account=" + account +
                ", grade='" + grade + '\'' +
                ", subject='" + subject + '\'' +
                ", level='" + level + '\'' +
                ", school='" + school + '\'' +
                ", intro='" + intro + '\'' +
                ", experience='" + experience + '\'' +
                ", forbiddenDate=" + forbiddenDate +
                ", isPass='" + isPass + '\'' +
                ", identity='" + identity + '\'' +
                ", schoolage='" + schoolage + '\'' +
                ", classfees='" + classfees + '\'' +
                ", education='" + education + '\'' +
                ", teachstyle='" + teachstyle + '\'' +
                ", area=" + area +
                ", isTop='" + isTop + '\'' +
                ", isRecommend='" + isRecommend + '\'' +
                ", roomId='" + roomId + '\'' +
                ", onlineStatus=" + onlineStatus +
                ", studentNum=" + studentNum +
                '}';
    }

    /**
     * The name accessors sit after toString; they read and write the name field only.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
