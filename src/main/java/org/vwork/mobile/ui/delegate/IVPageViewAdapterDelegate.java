/*
 * Builds the page fragments that a VPageViewAdapter caches for one VPageView.
 */
package org.vwork.mobile.ui.delegate;

import android.support.v4.app.Fragment;

import org.vwork.mobile.ui.widget.VPageView;

public interface IVPageViewAdapterDelegate {

	Fragment[] createPageViewFragments(VPageView view);
}
