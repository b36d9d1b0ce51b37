package org.vwork.mobile.ui.listener;

import org.vwork.mobile.ui.delegate.IVPageViewChangeDelegate;
import org.vwork.mobile.ui.widget.VPageView;

/** Tells the delegate each page change with the page shown before (-1 the first time). */
public class VPageViewChangeListener {

	private final IVPageViewChangeDelegate mDelegate;
	private final VPageView mView;

	public VPageViewChangeListener(IVPageViewChangeDelegate delegate, VPageView view) {
		mDelegate = delegate;
		mView = view;
	}

	public void onPageChanged(int oldNum, int curNum) {
		mDelegate.onPageViewChanged(mView, oldNum, curNum);
	}
}
