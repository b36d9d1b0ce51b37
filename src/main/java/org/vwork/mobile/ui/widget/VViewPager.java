package org.vwork.mobile.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager whose change listener also hears the first page set, so a screen can mark it.
 */
public class VViewPager extends ViewPager {

	private OnPageChangeListener mListener;

	public VViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener);
		mListener = listener;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		if (mListener != null && getCurrentItem() == item) {
			mListener.onPageSelected(item);
		}
	}
}
