/*
 * Mutable description of a recharge offer: an activity id, name, price, number of uses, original
 * value, goods type, description and a validity window. Unlike PDGoods, price, num and value are
 * Strings here, so callers must parse them before any arithmetic. That parsing fails on empty or
 * non-numeric text. Accessors store and return fields as given, with no checks.
 */
package com.wt.peidu.model;

import com.intel.webrtc.conference.User;

import java.util.Date;

public class PDRechargePackage {
    /**
     * Typed as the imported conference User rather than PDUser, so this field cannot hold the
     * app's own user model.
     */
    private User user;
    private String activityId;
    private String name;//活动名称
    /**
     * Kept as text; for example, a price of "19.9" must go through Double.parseDouble before it
     * can be added or compared.
     */
    private String price;//活动价格
    private String num;//次数
    private String value;//原价值
    /**
     * The getters return the stored Date objects, so a caller changing one alters this package's
     * validity window.
     */
    private Date startDate;
    private Date endDate;
    private String goodsType;//商品类型
    private String intro;//描述

    public User getUser() {
        return user;
    }

    public void setUser(User aUser) {
        user = aUser;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String aActivityId) {
        activityId = aActivityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String aPrice) {
        price = aPrice;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String aNum) {
        num = aNum;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String aValue) {
        value = aValue;
    }


    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String aGoodsType) {
        goodsType = aGoodsType;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String aIntro) {
        intro = aIntro;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date aStartDate) {
        startDate = aStartDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date aEndDate) {
        endDate = aEndDate;
    }

    @Override
    public String toString() {
        return "PDRechargePackage{" +
                "user=" + user +
                ", activityId='" + activityId + '\'' +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", num='" + num + '\'' +
                ", value='" + value + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", intro='" + intro + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
    }
}
