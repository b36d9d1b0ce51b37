package org.vwork.mobile.ui.delegate;

import org.vwork.mobile.ui.widget.VViewPager;

public interface IVViewPagerChangeDelegate {

	/** oldPosition is -1 the first time. */
	void onPageChanged(VViewPager pager, int oldPosition, int newPosition);
}
