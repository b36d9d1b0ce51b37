/*
 * Gives VAdapter its row count and a new row object whenever one is needed.
 */
package org.vwork.mobile.ui.delegate;

import android.view.View;

import org.vwork.mobile.ui.AVAdapterItem;

public interface IVAdapterDelegate {

	AVAdapterItem createAdapterItem(View parentView, int viewType, int dataType);

	int getAdapterItemCount(View parentView);
}
