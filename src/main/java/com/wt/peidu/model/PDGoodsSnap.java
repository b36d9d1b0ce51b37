/*
 * A plain data holder for one order's record of a goods item, with no logic beyond getters and
 * setters. It points at the live PDGoods, the buying PDUser and the PDSale, and holds its own
 * name, price, value, type, intro and date range beside them.
 */
package com.wt.peidu.model;

import java.util.Date;

/**
 * The goods as they were when an order bought them.
 */
public class PDGoodsSnap {
    private String id;
    private PDGoods goods;
    private PDUser user;
    private PDSale sale;
    private String name;//套餐名称
    /**
     * A Double rather than a double, so an unset price stays null and unboxing it into arithmetic
     * would throw.
     */
    private Double price;
    /**
     * The value is held as text, not as a number, so any parsing is left to whoever reads it.
     */
    private String value;//时长
    private String goodsType;
    private String intro;
    /**
     * The getters return the stored Date objects themselves, so changing a returned Date also
     * changes this snapshot.
     */
    private Date startDate;
    private Date endDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PDGoods getGoods() {
        return goods;
    }

    public void setGoods(PDGoods goods) {
        this.goods = goods;
    }

    public PDUser getUser() {
        return user;
    }

    public void setUser(PDUser user) {
        this.user = user;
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

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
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
}
