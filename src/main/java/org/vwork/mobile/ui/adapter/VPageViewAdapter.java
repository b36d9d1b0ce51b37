/*
 * Asks the delegate for a VPageView's pages on the first getFragments call and hands back that
 * same array on every later call.
 */
package org.vwork.mobile.ui.adapter;

import android.support.v4.app.Fragment;

import org.vwork.mobile.ui.delegate.IVPageViewAdapterDelegate;
import org.vwork.mobile.ui.widget.VPageView;

/** The pages the delegate makes for a {@link VPageView}. */
public class VPageViewAdapter {

	private final IVPageViewAdapterDelegate mDelegate;
	private final VPageView mView;
	private Fragment[] mFragments;

	public VPageViewAdapter(IVPageViewAdapterDelegate delegate, VPageView view) {
		mDelegate = delegate;
		mView = view;
	}

	public Fragment[] getFragments() {
		// If the delegate returns null, nothing is cached and it is asked again on the next call.
		if (mFragments == null) {
			mFragments = mDelegate.createPageViewFragments(mView);
		}
		return mFragments;
	}
}
