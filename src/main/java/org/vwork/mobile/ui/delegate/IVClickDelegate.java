package org.vwork.mobile.ui.delegate;

import android.view.View;

/** An owner that hears clicks on the views bound to it. */
public interface IVClickDelegate {

	void onClick(View view);
}
