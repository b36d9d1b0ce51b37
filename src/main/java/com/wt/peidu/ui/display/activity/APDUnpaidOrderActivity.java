/*
 * Unpaid order list. onLoadedView asks the subclass to fill orderList, then attaches a VAdapter
 * that reports one row per order and builds a PDOrderItem for each row. Each item fills itself
 * from orderList by position and, when its order layout is tapped, opens the unpaid order detail
 * screen with that order attached.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.ListView;

import com.wt.peidu.R;
import com.wt.peidu.model.PDOrder;
import com.wt.peidu.ui.actualize.activity.PDUnPaidOrderDetailActivity;

import java.util.List;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.AVVirtualActivity;
import org.vwork.mobile.ui.adapter.VAdapter;
import org.vwork.mobile.ui.delegate.IVAdapterDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.unpaid_order_list)
public abstract class APDUnpaidOrderActivity extends AVVirtualActivity implements IVAdapterDelegate {

    @VViewTag(R.id.unpaid_order_list)
    protected ListView mListUnpaidOrder;
    protected List<PDOrder> orderList;

    @Override
    protected void onLoadedView() {

        // Called before the adapter is attached, so an order list filled synchronously is already
        // counted on the first layout.
        loadData();

        VAdapter adapter = new VAdapter(this, mListUnpaidOrder);
        mListUnpaidOrder.setAdapter(adapter);
    }

    protected abstract void loadData();

    @Override
    public int getAdapterItemCount(View view) {
        // A null list yields zero rows instead of a null pointer.
        return orderList == null ? 0 :orderList.size();
    }

    @Override
    public AVAdapterItem createAdapterItem(View itemView, int position,
            int type) {
        return new PDOrderItem();
    }

    public class PDOrderItem extends APDOrderItem {

        @Override
        public void update(int position) {

            if(APDUnpaidOrderActivity.this.orderList != null) {
                initData(APDUnpaidOrderActivity.this.orderList.get(position));
            }
        }

        @Override
        public void onClick(View v) {

            if(v == mLayOrderItem) {

                // The inherited mOrder is sent under the detail activity's ORDER_DETAIL key.
                APDUnpaidOrderActivity.this.startActivity(APDUnpaidOrderActivity.this.createIntent(PDUnPaidOrderDetailActivity.class,
                        APDUnpaidOrderActivity.this.createTransmitData().set(PDUnPaidOrderDetailActivity.ORDER_DETAIL, mOrder)));
            }
        }
    }
}
