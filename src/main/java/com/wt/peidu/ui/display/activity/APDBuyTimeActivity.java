/*
 * Base screen for picking a time package to buy, with four option rows and a buy button.
 * onLoadedView sets the title, hides every option row and calls getGoodsList. Subclasses supply
 * getGoodsList, setGoodsList and onBtnBuyClick. Tapping a row marks it checked, records
 * checkedIndex and shows its price. The buy button hands the checked package to onBtnBuyClick.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDTitleLayoutController;
import com.wt.peidu.model.PDGoods;

import java.util.List;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.mobile.ui.utils.VViewsTag;

/**
 * 选择套餐
 */
@VLayoutTag(R.layout.buy_time)
public abstract class APDBuyTimeActivity extends PDBaseActivity implements IVClickDelegate{
	
	/**
	 * 购买
	 */
	@VViewTag(R.id.btn_buy_time)
	private Button mBtnBuyTime;
	
	/**
	 * 金额
	 */
	@VViewTag(R.id.txt_money)
	protected TextView mMoneyCost;
	
	/**
	 * 时长选择按钮布局集合
	 */
	@VViewsTag(value={R.id.lay_level_1,R.id.lay_level_2,R.id.lay_level_3,R.id.lay_level_4},clickable=true)
	protected RelativeLayout[] mLays;
	
	/**
	 * 时长选择按钮集合
	 */
	@VViewsTag(value={R.id.img_checked_1,R.id.img_checked_2,R.id.img_checked_3,R.id.img_checked_4})
	protected ImageView[] mCheckeds;
	
	/**
	 * Index into mGoodsList of the checked package; it starts at 0, so buying without tapping a
	 * row buys the first package.
	 */
	protected int checkedIndex = 0;
	
	/**
	 * 时长名称集合
	 */
	@VViewsTag(value={R.id.txt_name_level_1,R.id.txt_name_level_2,R.id.txt_name_level_3,R.id.txt_name_level_4})
	protected TextView[] mGoodsNames;
	
	/**
	 * 时长时间集合
	 */
	@VViewsTag(value={R.id.txt_time_level_1,R.id.txt_time_level_2,R.id.txt_time_level_3,R.id.txt_time_level_4})
	protected TextView[] mGoodsTimes;
	
	/**
	 * 时长列表
	 */
	protected List<PDGoods> mGoodsList;
	
	@Override
	protected void onLoadedView() {
		PDTitleLayoutController.initTitle(this, "购买时长", true);
		for(RelativeLayout lay:mLays){
			// Every row starts hidden before getGoodsList runs.
			lay.setVisibility(View.GONE);
		}
		getGoodsList();
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until a non-empty goods list is set, so mGoodsList.get(checkedIndex)
		// is never reached on an empty list.
		if(mGoodsList != null && mGoodsList.size() != 0){
			if(v == mBtnBuyTime){
				onBtnBuyClick(mGoodsList.get(checkedIndex));
			}else{
				// The loop runs over the goods, not the four rows, so the list must hold at most
				// four packages; e.g. with three goods, tapping mLays[1] shows mCheckeds[1], hides
				// marks 0 and 2, sets checkedIndex to 1 and shows the second price.
				for(int i=0;i<mGoodsList.size();i++){
					if (v == mLays[i]) {
						mCheckeds[i].setVisibility(View.VISIBLE);
						checkedIndex = i;
						// toString is called on the price, so each package needs a non-null price.
						mMoneyCost.setText(mGoodsList.get(i).getPrice().toString());
					} else {
						mCheckeds[i].setVisibility(View.GONE);
					}
				}
			}
		}
	}

	
	protected abstract void getGoodsList();
	
	protected abstract void onBtnBuyClick(PDGoods goods);
	
	protected abstract void setGoodsList(List<PDGoods> goodsList);
}
