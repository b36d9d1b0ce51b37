/*
 * Payment screen for one goods item. onLoadedView reads the PDGoods passed in under GOODS and
 * shows its price as both the total and the amount to pay. onClick turns the checked radio button
 * into a numeric pay type, which the subclass receives in onBtnConfirmPayClick.
 */
package com.wt.peidu.ui.display.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDTitleLayoutController;
import com.wt.peidu.model.PDGoods;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.utils.base.VParamKey;

/**
 * 支付界面
 */

@VLayoutTag(R.layout.payment)
public abstract class APDPaymentActivity extends PDBaseActivity implements
        IVClickDelegate {
    /**
     * Key under which the caller passes the goods to pay for; it is read once in onLoadedView.
     */
    public final static VParamKey<PDGoods> GOODS = new VParamKey<PDGoods>(null);

    protected PDGoods mGoodInfo;

    protected String TAG = "PDPaymentActivity";
    /**
     * 支付的方式
     */
    @VViewTag(R.id.btn_pay_group)
    private RadioGroup mPayGroup;
    /**
     * 支付按钮
     */
    @VViewTag(R.id.btn_confirm_order)
    private Button mBtnPay;
    /**
     * 总价
     */
    @VViewTag(R.id.txt_money)
    protected TextView mTotalMoney;
    /**
     * 折扣
     */
    @VViewTag(R.id.txt_money_discount)
    protected TextView mDiscountMoney;
    /**
     * 实付款
     */
    @VViewTag(R.id.txt_money_paid)
    protected TextView mActualPayMoney;

    @Override
    protected void onLoadedView() {
        PDTitleLayoutController.initTitle(this, "支付订单", true);
        // A missing goods item surfaces as a NullPointerException inside initData and is only
        // logged. In that case the price views keep their layout content and mGoodInfo may be left
        // null.
        try {
            mGoodInfo = getTransmitData(GOODS);
            initData(mGoodInfo);
        } catch (NullPointerException e) {
            Log.e(TAG, "GOODS is null");
        }
    }

    /**
     * 用传入的商品初始化View
     */
    private void initData(PDGoods goods) {
            // No discount is applied here: the full price goes into both the total and the
            // actual-pay views.
            mTotalMoney.setText(goods.getPrice().toString());
            mActualPayMoney.setText(goods.getPrice().toString());
    }


    @Override
    public void onClick(View v) {
        if (v == mBtnPay) {
            // These codes match the ones the paid-order screen decodes: 1 WeChat, 2 Alipay, 3
            // UnionPay. If no listed button is checked, the value stays 1.
            int payType = 1;
            long radioPayID = mPayGroup.getCheckedRadioButtonId();
            // 选择支付方式
            if (radioPayID == R.id.btn_pay_WeChat) {
                payType = 1;
            } else if (radioPayID == R.id.btn_pay_alipay) {
                payType = 2;
            } else if (radioPayID == R.id.btn_pay_union) {
                payType = 3;
            }
            onBtnConfirmPayClick(payType);
        }
    }

    /**
     * 点击确认支付按钮
     */
    protected abstract void onBtnConfirmPayClick(int payType);
}
