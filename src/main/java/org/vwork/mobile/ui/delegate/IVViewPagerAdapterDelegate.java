/*
 * Builds the page fragments that a VViewPagerAdapter keeps for one pager.
 */
package org.vwork.mobile.ui.delegate;

import android.support.v4.app.Fragment;

import org.vwork.mobile.ui.widget.VViewPager;

public interface IVViewPagerAdapterDelegate {

	Fragment[] createViewPagerFragments(VViewPager pager);
}
