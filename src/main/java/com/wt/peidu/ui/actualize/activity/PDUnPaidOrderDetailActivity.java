/*
 * Shows an unpaid order passed in by the caller; on payment it turns the order's first goods
 * snapshot into a PDGoods and hands it to PDPaymentActivity.
 */
package com.wt.peidu.ui.actualize.activity;

import android.util.Log;

import com.wt.peidu.model.PDGoods;
import com.wt.peidu.model.PDGoodsSnap;
import com.wt.peidu.model.PDOrder;
import com.wt.peidu.ui.display.activity.APDUnPaidOrderDetailActivity;

import java.util.List;

import org.vwork.utils.base.VParamKey;

public class PDUnPaidOrderDetailActivity extends APDUnPaidOrderDetailActivity {

    /**
     * Key the caller uses to pass the order in transmit data; onLoadedView reads it before
     * initData, so payOrder assumes mOrder is already set.
     */
    public static final VParamKey<PDOrder> ORDER_DETAIL = new VParamKey<PDOrder>(null);
    private PDOrder mOrder;

    @Override
    protected void onLoadedView() {
        super.onLoadedView();
        mOrder = getTransmitData(ORDER_DETAIL);
        initData(mOrder);
    }

    @Override
    protected void payOrder() {
        List<PDGoodsSnap> goodsSnapList = mOrder.getGoodsSnaps();//直接取订单中的第一个套餐
        Log.d("PDUnPaidOrderDetailActivity",""+(goodsSnapList == null ? 0 : goodsSnapList.size()));
        // With no snapshots, the pay action returns without doing anything or showing a message.
        if (goodsSnapList == null || goodsSnapList.size() == 0) {
            return;
        }
        PDGoodsSnap goodsSnap = goodsSnapList.get(0);
        PDGoods good = new PDGoods();
        good.setPrice(goodsSnap.getPrice());
        good.setId(goodsSnap.getGoods().getId());
        good.setUser(goodsSnap.getUser());
        good.setSale(goodsSnap.getSale());
        good.setName(goodsSnap.getName());
        // The snapshot holds its value as a string, which is parsed to int here; a non-numeric
        // value throws NumberFormatException.
        good.setValue(Integer.parseInt(goodsSnap.getValue()));
        good.setGoodsType(goodsSnap.getGoodsType());
        good.setIntro(goodsSnap.getIntro());
        good.setStartDate(goodsSnap.getStartDate());
        good.setEndDate(goodsSnap.getEndDate());
        Log.d("PDUnPaidOrderDetailActivity",good.toString());
        startActivity(createIntent(PDPaymentActivity.class, createTransmitData().set(PDPaymentActivity.GOODS, good)));

    }
}
