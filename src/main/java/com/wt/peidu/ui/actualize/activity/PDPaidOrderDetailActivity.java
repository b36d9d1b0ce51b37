/*
 * Shows one order's details: once the view has loaded, it reads the order passed in under
 * ORDER_DETAIL and hands it to initData.
 */
package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.model.PDOrder;
import com.wt.peidu.ui.display.activity.APDPaidOrderDetailActivity;

import org.vwork.utils.base.VParamKey;

public class PDPaidOrderDetailActivity extends APDPaidOrderDetailActivity {
    /**
     * Callers pass the order under this shared key, and getTransmitData reads it back in
     * onLoadedView.
     */
    public static final VParamKey<PDOrder> ORDER_DETAIL = new VParamKey<PDOrder>(null);
    private PDOrder mOrder;

    @Override
    protected void onLoadedView() {
        super.onLoadedView();
        mOrder = getTransmitData(ORDER_DETAIL);
        initData(mOrder); // 初始化数据
    }

}
