/*
 * Mutable order record holding the paying user, the coupon used and three payment amounts. It also
 * keeps the payment status, the method, an external serial number and the goods snapshots the
 * order covers. Setters store values as given. No code here ties payTotal, payAccount and payReal
 * together, so any sum rule between them belongs to the code that fills them.
 */
package com.wt.peidu.model;

import java.util.List;

//订单
public class PDOrder {
    private String id;
    private PDUser user;
    private PDCoupon coupon;//使用的优惠券
    private Double payTotal;//支付总额
    private Double payAccount;//用户账户余额支付金额
    private Double payReal;//实际支付金额
    private String payStatus;//支付状态
    private String payType;//支付方式
    private String payNo;//第三方流水号
    /**
     * The list is stored and returned by reference, so adding or removing items through
     * getGoodsSnaps changes this order's snapshots.
     */
    private List<PDGoodsSnap> goodsSnaps;
    /**
     * The creation date is a String, not a Date, so its format is whatever the caller of
     * setCreateDate passes in.
     */
    private String createDate; // 创建日期
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PDUser getUser() {
        return user;
    }

    public void setUser(PDUser user) {
        this.user = user;
    }

    public PDCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(PDCoupon coupon) {
        this.coupon = coupon;
    }

    public Double getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(Double payTotal) {
        this.payTotal = payTotal;
    }

    public Double getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(Double payAccount) {
        this.payAccount = payAccount;
    }

    public Double getPayReal() {
        return payReal;
    }

    public void setPayReal(Double payReal) {
        this.payReal = payReal;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public List<PDGoodsSnap> getGoodsSnaps() {
        return goodsSnaps;
    }

    public void setGoodsSnaps(List<PDGoodsSnap> goodsSnaps) {
        this.goodsSnaps = goodsSnaps;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
