/*
 * Binds one order to a row: the first goods snapshot's name and value, the order id, the creation
 * date and the real payment prefixed by "-￥". The order is kept in mOrder so subclasses can act on
 * it when the clickable row layout is tapped.
 */
package com.wt.peidu.ui.display.activity;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.model.PDGoodsSnap;
import com.wt.peidu.model.PDOrder;

import java.util.List;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.order_item)
public abstract class APDOrderItem extends AVAdapterItem implements IVClickDelegate{
	@VViewTag(R.id.txt_packages_name)
	public TextView mPackageName;
	@VViewTag(R.id.txt_packages_minutes)
	public TextView mPackageMinute;
	@VViewTag(R.id.txt_order_number)
	public TextView mOrderNumber;
	@VViewTag(R.id.txt_create_time)
	private TextView mCreateTime;
	@VViewTag(R.id.txt_money)
	private TextView mMoneyCost;
	@VViewTag(clickable = true, value=R.id.lay_order_item)
	protected LinearLayout mLayOrderItem;
	@VViewTag(R.id.btn_delete)
	private Button mBtnDelete;
	protected PDOrder mOrder;
	public void initData(PDOrder order){
		mOrder = order;
		List<PDGoodsSnap> goodsSnapList=order.getGoodsSnaps();
		// Only the first goods snapshot is displayed. With a null or empty list, the name and
		// minutes views are emptied.
		if (goodsSnapList != null && goodsSnapList.size() != 0) {
			PDGoodsSnap goodsSnap = goodsSnapList.get(0);
			mPackageName.setText(goodsSnap.getName());
			mPackageMinute.setText(goodsSnap.getValue());
		} else {
			mPackageName.setText("");
			mPackageMinute.setText("");
		}
		
		mOrderNumber.setText(order.getId());
		mCreateTime.setText(order.getCreateDate());
		// For a payReal of 30 this shows -￥30; the value is concatenated as returned, with no
		// number formatting.
		mMoneyCost.setText("-￥" + order.getPayReal());
	}
	
}
