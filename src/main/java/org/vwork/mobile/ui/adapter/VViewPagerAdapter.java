/*
 * Supplies a VViewPager's pages from one fragment array that the delegate builds in the
 * constructor; position indexes straight into that array and the count is its length.
 */
package org.vwork.mobile.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import org.vwork.mobile.ui.delegate.IVViewPagerAdapterDelegate;
import org.vwork.mobile.ui.widget.VViewPager;

/** The pages the delegate makes for the pager. */
public class VViewPagerAdapter extends FragmentPagerAdapter {

	private final Fragment[] mFragments;

	public VViewPagerAdapter(IVViewPagerAdapterDelegate delegate, VViewPager pager) {
		// The pager's context must be a FragmentActivity, or this cast throws.
		super(((FragmentActivity) pager.getContext()).getSupportFragmentManager());
		mFragments = delegate.createViewPagerFragments(pager);
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}
}
