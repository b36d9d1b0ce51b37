/*
 * Lists evaluation entries in a ListView through a VAdapter that asks this activity for its rows.
 * The row count is fixed at 10. Each row only inflates the evaluation_item layout, because update
 * adds nothing to the base behaviour, so the rows show the layout's own content.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.ListView;

import com.wt.peidu.R;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.AVVirtualActivity;
import org.vwork.mobile.ui.adapter.VAdapter;
import org.vwork.mobile.ui.delegate.IVAdapterDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.good_evaluation)
public class APDGoodEvaluationActivity extends AVVirtualActivity
		implements IVAdapterDelegate {
	@VViewTag(R.id.list_good)
	private ListView mListGood;


	@Override
	protected void onLoadedView() {
		VAdapter adapter=new VAdapter(this, mListGood);
		mListGood.setAdapter(adapter);
	}

	@Override
	public AVAdapterItem createAdapterItem(View parentView, int viewType, int dataType) {
		return new PDGoodEvaluationItem();
	}

	@Override
	public int getAdapterItemCount(View parentView) {
		return 10;
	}
	
	@VLayoutTag(R.layout.evaluation_item)
	class PDGoodEvaluationItem extends AVAdapterItem{
		@Override
		public void update(int position) {
			super.update(position);
		}
	}
	
}
