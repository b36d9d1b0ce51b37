/*
 * Mutable record of a question tied to a student and a teacher, both PDUser, with a picture string
 * and its creation and update times. Accessors read and write their fields directly, and toString
 * prints each field, writing a missing one as null.
 */
package com.wt.peidu.model;

import java.util.Date;

public class PDQuestion {
    private PDUser student;
    private PDUser teacher;
    /**
     * Stored as a plain string with no format check, so it may hold any text or null.
     */
    private String picture;
    /**
     * The getters hand back the stored Date objects themselves, so changing one changes this
     * question's timestamps.
     */
    private Date updateDate;
    private Date createDate;

    public PDUser getStudent() {
        return student;
    }

    public void setStudent(PDUser aStudent) {
        student = aStudent;
    }

    public PDUser getTeacher() {
        return teacher;
    }

    public void setTeacher(PDUser aTeacher) {
        teacher = aTeacher;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String aPicture) {
        picture = aPicture;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date aUpdateDate) {
        updateDate = aUpdateDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date aCreateDate) {
        createDate = aCreateDate;
    }

    @Override
    public String toString() {
        return "PDQuestion{" +
                "student=" + student +
                ", teacher=" + teacher +
                ", picture='" + picture + '\'' +
                ", updateDate=" + updateDate +
                ", createDate=" + createDate +
                '}';
    }
}
