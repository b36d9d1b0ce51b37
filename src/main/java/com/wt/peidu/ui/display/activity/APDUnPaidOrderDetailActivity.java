/*
 * Unpaid order detail screen. A subclass passes a PDOrder to initData, which fills the package
 * name and minutes from the first goods snapshot along with the amount, order id and creation
 * time. Tapping the pay button calls the subclass's payOrder.
 */
package com.wt.peidu.ui.display.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDTitleLayoutController;
import com.wt.peidu.model.PDGoodsSnap;
import com.wt.peidu.model.PDOrder;

import java.util.List;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.unpaid_order_detail)
public abstract class APDUnPaidOrderDetailActivity extends PDBaseActivity implements IVClickDelegate {

    @VViewTag(R.id.txt_packages_name)
    private TextView mPackageName;
    @VViewTag(R.id.txt_packages_minutes)
    private TextView mPackageMinute;
    @VViewTag(R.id.lay_packages_bg)
    private LinearLayout mPackageBg;
    @VViewTag(R.id.txt_money)
    private TextView mMoney;
    @VViewTag(R.id.txt_order_num)
    private TextView mOrderNum;
    @VViewTag(R.id.txt_place_order_time)
    private TextView mPlaceOrderTime;
    @VViewTag(R.id.btn_pay)
    private Button mBtnPay;


    @Override
    protected void onLoadedView() {

        PDTitleLayoutController.initTitle(this, "订单详情", true);

    }

    @Override
    public void onClick(View view) {

        if( view == mBtnPay ) {

            /**点击支付按钮*/
            payOrder();
        }
    }

    protected abstract void payOrder();



    protected void initData(PDOrder item) {

        // A null order closes the screen and returns before any view is touched.
        if(item == null) {

            finish();
            return;

        } else {

            List<PDGoodsSnap> goodsSnap = item.getGoodsSnaps();
            // With no snapshots the name and minute views keep their layout text; otherwise only
            // the first snapshot is shown, even if there are several.
            if(goodsSnap == null || goodsSnap.size() == 0) {

            } else {

                mPackageName.setText(goodsSnap.get(0).getName());
                mPackageMinute.setText(goodsSnap.get(0).getValue());

                Log.d("APDUnPaidOrderDetailActivity","" + goodsSnap.get(0).getGoods());
            }

            // The package background is the same image for every order.
            mPackageBg.setBackgroundResource(R.mipmap.bg_level_3);
            // A minus sign and yuan symbol are prefixed to the paid amount, so a value of 99 shows
            // as -￥99.
            mMoney.setText("-￥" + item.getPayReal());
            mOrderNum.setText(item.getId());
            mPlaceOrderTime.setText(item.getCreateDate());
        }

    }
}
