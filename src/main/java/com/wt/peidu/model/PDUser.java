/*
 * A plain data holder for one account, with getters and setters for each field and a toString that
 * prints them all. The same type is reached from a student or teacher through getUser, and its id
 * is the key the other screens compare users by.
 */
package com.wt.peidu.model;

import java.util.Date;

/**
 * A user account, the part a student or teacher shares: login, name, photo and contact.
 */
public class PDUser {
    /**
     * The id is compared with string equals elsewhere, for example to match a conference member or
     * to send user.id in requests.
     */
    private String id;
    private String loginName;//登录名
    private String name;//姓名
    private String photo;//头像文件名
    /**
     * The sex field is a String code, not an enum, so any other text passes through unchecked.
     */
    private String sex;//1 男, 2 女
    private Date birthday;
    private String qq;
    private String phone;//手机号

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Every field is printed, the phone and qq included, so logging a user also writes its
        // contact details. Unset strings show as the text null in quotes, for example name='null'.
        return "PDUser{" +
                "id='" + id + '\'' +
                ", loginName='" + loginName + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday=" + birthday +
                ", qq='" + qq + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
