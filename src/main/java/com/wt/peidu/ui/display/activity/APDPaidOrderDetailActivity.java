/*
 * Shows a paid order's details. onLoadedView sets the title bar, and subclasses pass the order
 * into initData. initData fills in the amount, order number, times, transaction number, payment
 * method and the first goods snapshot. A null order closes the screen instead.
 */
package com.wt.peidu.ui.display.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDTitleLayoutController;
import com.wt.peidu.model.PDGoodsSnap;
import com.wt.peidu.model.PDOrder;

import java.util.List;

import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

/**
 * 已支付小订单
 */
@VLayoutTag(R.layout.paid_order_detail)
public abstract class APDPaidOrderDetailActivity extends PDBaseActivity {
    @VViewTag(R.id.txt_money)
    private TextView mMoney;
    @VViewTag(R.id.txt_order_num)
    private TextView mOrderNum;
    @VViewTag(R.id.txt_place_order_time)
    private TextView mPlaceOrderTime;
    @VViewTag(R.id.txt_transaction_num)
    private TextView mTransactionNum;
    @VViewTag(R.id.txt_pay_time)
    private TextView mPayTime;
    @VViewTag(R.id.txt_payment_method)
    private TextView mPaymentMethod;
    @VViewTag(R.id.lay_packages_bg)
    private LinearLayout mPackageBg;
    /**
     * 服务包名字
     */
    @VViewTag(R.id.txt_packages_name)
    private TextView mPackageName;
    /**
     * 服务包分钟数
     */
    @VViewTag(R.id.txt_packages_minutes)
    private TextView mPackageMinute;

    @Override
    protected void onLoadedView() {
        PDTitleLayoutController.initTitle(this, "订单详情", true);
    }

    /**
     * 根据订单初始化View，订单为空时关闭界面
     */
    protected void initData(PDOrder order) {
        // A null order ends the activity, so none of the views below are touched.
        if (order == null) {
            finish();
        } else {
            List<PDGoodsSnap> goodsSnapList = order.getGoodsSnaps();
            // With no snapshots, the package name and minutes keep whatever the layout holds.
            // Otherwise only the first snapshot is shown, even if the list has more.
            if (goodsSnapList == null || goodsSnapList.size() == 0) {
            } else {
                mPackageName.setText(goodsSnapList.get(0).getName());
                mPackageMinute.setText(goodsSnapList.get(0).getValue());
            }
            mPackageBg.setBackgroundResource(R.mipmap.bg_level_3);
            // The paid amount is shown as money spent, for example a payReal of 30 becomes "-￥30".
            mMoney.setText("-￥"+order.getPayReal());
            mOrderNum.setText(order.getId());
            mPlaceOrderTime.setText(order.getCreateDate());
            mTransactionNum.setText(order.getPayNo());
            mPayTime.setText(order.getCreateDate());
            String payType = "";
            // The pay type string is parsed as an int, so a non-numeric value throws
            // NumberFormatException. Codes 1, 2 and 3 map to WeChat Pay, Alipay and UnionPay; any
            // other number leaves the method text empty.
            switch (Integer.parseInt(order.getPayType())) {
                case 1:
                    payType = "微信支付";
                    break;
                case 2:
                    payType = "支付宝支付";
                    break;
                case 3:
                    payType = "银联支付";
                    break;

            }
            mPaymentMethod.setText(payType
            );
        }
    }

}
