/*
 * Base screen for the Q&A record list. Subclasses fill mAnswerList in loadData, which runs before
 * the title is set and the list adapter is attached. The adapter asks this activity for the row
 * count and the row items. Each item binds the PDSnapUsed at its position through
 * APDAnswerRecordItem.initData.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.ListView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDTitleLayoutController;
import com.wt.peidu.model.PDSnapUsed;

import java.util.List;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.adapter.VAdapter;
import org.vwork.mobile.ui.delegate.IVAdapterDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

/**
 * 答疑列表(扫描信息)
 */
@VLayoutTag(R.layout.answer_record_list)
public abstract class APDAnswerRecordActivity extends PDBaseActivity implements IVAdapterDelegate {

	/**
	 * 答疑列表
	 */
	@VViewTag(R.id.answer_record_list)
	protected ListView mListAnswerRecord;

	/**
	 * 答疑集合
	 */
	protected List<PDSnapUsed> mAnswerList;

	@Override
	protected void onLoadedView() {
		// Called before the adapter is attached, so data assigned here synchronously is counted
		// when the list first lays out.
		loadData();
		PDTitleLayoutController.initTitle(this, "答疑记录", true);
		VAdapter answerAdapter = new VAdapter(this, mListAnswerRecord);
		mListAnswerRecord.setAdapter(answerAdapter);
	}

	@Override
	public AVAdapterItem createAdapterItem(View arg0, int arg1, int arg2) {
		return new PDAnswerRecordItem();
	}

	@Override
	public int getAdapterItemCount(View arg0) {
		// A null list counts as empty, so no rows appear until loadData assigns one.
		return mAnswerList == null ? 0 : mAnswerList.size();
	}

	protected abstract void loadData();

	private class PDAnswerRecordItem extends APDAnswerRecordItem {

		@Override
		public void update(int position) {
			// Leaves the row's views as they are when no list is set.
			if (mAnswerList != null) {
				super.initData(mAnswerList.get(position));
			}
		}

	}

}
