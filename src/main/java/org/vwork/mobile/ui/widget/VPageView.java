/*
 * Keeps all its page fragments in this frame and switches pages by showing one and hiding the rest
 * in a single fragment transaction. It then tells the change listener the old and new index, with
 * the old index -1 the first time. setAdapter must come before the first setCurrentItem, and the
 * context must be a FragmentActivity.
 */
package org.vwork.mobile.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.vwork.mobile.ui.adapter.VPageViewAdapter;
import org.vwork.mobile.ui.listener.VPageViewChangeListener;

/**
 * Shows one of its pages at a time (no swiping); the change listener hears each switch.
 */
public class VPageView extends FrameLayout {

	private VPageViewAdapter mAdapter;
	private VPageViewChangeListener mChangeListener;
	private int mCurrent = -1;

	public VPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(VPageViewAdapter adapter) {
		mAdapter = adapter;
	}

	public void setChangeListener(VPageViewChangeListener listener) {
		mChangeListener = listener;
	}

	public void setCurrentItem(int item) {
		if (item == mCurrent) {
			return;
		}
		Fragment[] pages = mAdapter.getFragments();
		FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager()
				.beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			// Pages are added to this view's container id only on the first switch, while mCurrent
			// is still -1; later switches only show and hide them.
			if (mCurrent == -1) {
				transaction.add(getId(), pages[i]);
			}
			if (i == item) {
				transaction.show(pages[i]);
			} else {
				transaction.hide(pages[i]);
			}
		}
		// commitAllowingStateLoss lets a switch made after the activity saved its state go through
		// instead of throwing.
		transaction.commitAllowingStateLoss();
		int old = mCurrent;
		mCurrent = item;
		if (mChangeListener != null) {
			mChangeListener.onPageChanged(old, item);
		}
	}
}
