/*
 * Hosts two swipeable pages, a classroom list and a personal page, with two buttons acting as
 * tabs. The VPageView's adapter and change listener call back into this activity for the page
 * fragments and for page changes. Tab clicks select a page, and the page-change callback disables
 * the current page's button and re-enables the previous one. A separate button opens the
 * question-note dialog.
 */
package com.wt.peidu.ui.display.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.ui.actualize.activity.PDClassroomListActivity;
import com.wt.peidu.ui.actualize.activity.PDPersonalActivity;
import com.wt.peidu.ui.actualize.dialog.PDQuestionNoteDialog;

import org.vwork.mobile.ui.adapter.VPageViewAdapter;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.delegate.IVPageViewAdapterDelegate;
import org.vwork.mobile.ui.delegate.IVPageViewChangeDelegate;
import org.vwork.mobile.ui.listener.VPageViewChangeListener;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.mobile.ui.utils.VViewsTag;
import org.vwork.mobile.ui.widget.VPageView;

@VLayoutTag(R.layout.main)
public class APDMainActivity extends PDBaseActivity
		implements IVPageViewAdapterDelegate, IVPageViewChangeDelegate,
		IVClickDelegate {
	/**
	 * The array order matches page indexes: element 0 selects page 0 and element 1 selects page 1,
	 * and onPageViewChanged indexes this array by page number.
	 */
	@VViewsTag({ R.id.btn_main, R.id.btn_my })
	private Button[] mButtons;

	@VViewTag(R.id.pager_main)
	private VPageView mPagerMain;

	@VViewTag(R.id.btn_question)
	private Button mBtnQuestion;

	protected String TAG = "APDMainActivity";

	@Override
	protected void onLoadedView() {
		VPageViewAdapter adapter = new VPageViewAdapter(this, mPagerMain);
		VPageViewChangeListener change = new VPageViewChangeListener(this,
				mPagerMain);
		mPagerMain.setAdapter(adapter);
		mPagerMain.setChangeListener(change);
		mPagerMain.setCurrentItem(0);
	}

	@Override
	public void onPageViewChanged(VPageView view, int oldNum, int curNum) {
		// The guard skips re-enabling when oldNum is -1, which would not be a valid index into
		// mButtons.
		if (oldNum != -1)
			mButtons[oldNum].setEnabled(true);
		mButtons[curNum].setEnabled(false);
		if (curNum == 0) {
			mButtons[0].setEnabled(false);
		} else if (curNum == 1) {
			mButtons[1].setEnabled(false);
		}

	}

	@Override
	public Fragment[] createPageViewFragments(VPageView view) {
		Fragment[] result = new Fragment[2];
		// There are exactly two fragments, matching the two buttons; adding a page needs a
		// matching button in mButtons, or onPageViewChanged would index past the array.
		result[0] = startVirtualActivity(new PDClassroomListActivity());
		result[1] = startVirtualActivity(new PDPersonalActivity());
		return result;
	}

	@Override
	public void onClick(View view) {
		if (view == mButtons[0]) {
			mPagerMain.setCurrentItem(0);
		} else if (view == mButtons[1]) {
			mPagerMain.setCurrentItem(1);
		} else if (view == mBtnQuestion) {
			showDialog(new PDQuestionNoteDialog());
		}

	}
}
