/*
 * Passes one VViewPager's page selections on to a change delegate and remembers the last position
 * so each call carries the old and new pages; scroll callbacks do nothing.
 */
package org.vwork.mobile.ui.listener;

import android.support.v4.view.ViewPager;

import org.vwork.mobile.ui.delegate.IVViewPagerChangeDelegate;
import org.vwork.mobile.ui.widget.VViewPager;

/** Tells the delegate each page change with the page shown before (-1 the first time). */
public class VOnViewPagerChangeListener implements ViewPager.OnPageChangeListener {

	private final IVViewPagerChangeDelegate mDelegate;
	private final VViewPager mPager;
	private int mPosition = -1;

	public VOnViewPagerChangeListener(IVViewPagerChangeDelegate delegate, VViewPager pager) {
		mDelegate = delegate;
		mPager = pager;
	}

	@Override
	public void onPageSelected(int position) {
		// A second selection of the current page, which VViewPager's own setCurrentItem can send,
		// is dropped so the delegate hears each change once.
		if (position == mPosition) {
			return;
		}
		int old = mPosition;
		mPosition = position;
		mDelegate.onPageChanged(mPager, old, position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
