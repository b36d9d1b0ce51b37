package org.vwork.mobile.ui.delegate;

import org.vwork.mobile.ui.widget.VPageView;

public interface IVPageViewChangeDelegate {

	/** oldNum is -1 the first time. */
	void onPageViewChanged(VPageView view, int oldNum, int curNum);
}
