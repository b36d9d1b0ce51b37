/*
 * Lists paid orders, binding each row through APDOrderItem; tapping a row opens the order detail
 * screen. onLoadedView calls the subclass's loadData before attaching the adapter. Both the item
 * count and row binding accept a null orderList, so no rows appear until it is set.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.ListView;

import com.wt.peidu.R;
import com.wt.peidu.model.PDOrder;
import com.wt.peidu.ui.actualize.activity.PDPaidOrderDetailActivity;

import java.util.List;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.AVVirtualActivity;
import org.vwork.mobile.ui.adapter.VAdapter;
import org.vwork.mobile.ui.delegate.IVAdapterDelegate;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(value = R.layout.paid_order_list)
public abstract class APDPaidOrderActivity extends AVVirtualActivity
		implements IVClickDelegate, IVAdapterDelegate {
	@VViewTag(R.id.paid_order_list)
	protected ListView mListPaidOrder;
	protected List<PDOrder> orderList;
	
	@Override
	protected void onLoadedView() {
		loadData();
		VAdapter adapter = new VAdapter(this, mListPaidOrder);
		mListPaidOrder.setAdapter(adapter);
	}

	@Override
	public AVAdapterItem createAdapterItem(View parentView, int viewType,
			int dataType) {
		return new PDOrderItem();
	}

	@Override
	public int getAdapterItemCount(View parentView) {
		return orderList == null ? 0 : orderList.size();
	}

	protected abstract void loadData();
	
	public class PDOrderItem extends APDOrderItem {

		@Override
		public void update(int position) {
			if(orderList != null){
				PDOrder order = orderList.get(position);
				initData(order);
			}
		}

		@Override
		public void onClick(View v) {
			// Passes the row's bound order to the detail activity under ORDER_DETAIL. mOrder is
			// set by initData, so the row must have been updated before it is tapped.
			APDPaidOrderActivity.this.startActivity(APDPaidOrderActivity.this.createIntent(
					PDPaidOrderDetailActivity.class,
					APDPaidOrderActivity.this.createTransmitData().set(
							PDPaidOrderDetailActivity.ORDER_DETAIL, mOrder)));
		}

	}
	
	@Override
	public void onClick(View v) {

	}

}
