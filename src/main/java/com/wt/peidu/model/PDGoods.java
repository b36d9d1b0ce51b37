/*
 * Mutable bean for a sellable goods item, linked to a user and a sale. It holds a name, a price, a
 * count of uses, an original value, a goods type, a description and a validity window. Each
 * accessor reads or writes its field directly with no checks, so any field may be null. The boxed
 * Double and Integer types let a caller tell an unset field from zero. toString puts every field
 * on one line.
 */
package com.wt.peidu.model;

import java.util.Date;

public class PDGoods {
    private String id;
    private PDUser user;
    private PDSale sale;
    private String name;//活动名称
    /**
     * The price is a Double while value is an Integer, so comparing the two unboxes both, and
     * either one being null throws NullPointerException.
     */
    private Double price;//活动价格
    private Integer num;//次数
    private Integer value;//原价值
    /**
     * The getters return these same Date objects, so a caller who changes one moves this item's
     * start or end date.
     */
    private Date startDate;
    private Date endDate;
    private String goodsType;//商品类型
    private String intro;//商品描述

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PDUser getUser() {
        return user;
    }

    public void setUser(PDUser aUser) {
        user = aUser;
    }

    public PDSale getSale() {
        return sale;
    }

    public void setSale(PDSale sale) {
        this.sale = sale;
    }

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double aPrice) {
        price = aPrice;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer aNum) {
        num = aNum;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer aValue) {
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
        // Concatenation writes a null field as the text null, and user and sale are printed
        // through their own toString.
        return "PDRechargePackage{" +
                "user=" + user +
                ", id='" + id + '\'' +
                ", sale='" + sale + '\'' +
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
