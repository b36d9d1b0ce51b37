/*
 * Virtual activity with one list. Its adapter, with this activity as delegate, reports ten rows.
 * Each row is a PDBadEvaluationItem on the evaluation_item layout, whose update defers to the base
 * item.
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

@VLayoutTag(R.layout.bad_evaluation)
public class APDBadEvaluationActivity extends AVVirtualActivity implements IVAdapterDelegate{

	@VViewTag(R.id.list_bad)
	private ListView mListBad;
	
	@Override
	protected void onLoadedView() {
		VAdapter badAdapter = new VAdapter(this, mListBad);
		mListBad.setAdapter(badAdapter);
	}

	@Override
	public AVAdapterItem createAdapterItem(View arg0, int arg1, int arg2) {
		return new PDBadEvaluationItem();
	}

	@Override
	public int getAdapterItemCount(View arg0) {
		// The count is a constant, so the list always shows ten evaluation_item rows.
		return 10;
	}
	
	@VLayoutTag(R.layout.evaluation_item)
	class PDBadEvaluationItem extends AVAdapterItem{

		@Override
		public void update(int position) {
			super.update(position);
		}
	}
}
