/*
 * Mutable record of one use of a goods snapshot: which snapshot, which student and teacher took
 * part, when the use started and ended, and a review flag. Each field is set and read directly,
 * with no checks.
 */
package com.wt.peidu.model;

import java.util.Date;

//商品快照的使用记录
public class PDSnapUsed {
    private PDGoodsSnap snap;
    private PDStudent student;
    private PDTeacher teacher;
    /**
     * Both dates are returned by reference and either may be null until set.
     */
    private Date startDate;
    private Date endDate;
    /**
     * A String rather than a boolean, so whatever the caller stores, including null, is kept as
     * is.
     */
    private String isChecked; // 老师是否已点评完成

    public PDGoodsSnap getSnap() {
        return snap;
    }

    public void setSnap(PDGoodsSnap snap) {
        this.snap = snap;
    }

    public PDStudent getStudent() {
        return student;
    }

    public void setStudent(PDStudent student) {
        this.student = student;
    }

    public PDTeacher getTeacher() {
        return teacher;
    }

    public void setTeacher(PDTeacher teacher) {
        this.teacher = teacher;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }
}
