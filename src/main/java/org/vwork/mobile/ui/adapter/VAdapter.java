/*
 * Feeds an AdapterView from an IVAdapterDelegate: the delegate gives the row count and builds row
 * objects, each row's view is reused through the view's tag, and every getView call points the row
 * at its position and refreshes it.
 */
package org.vwork.mobile.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.delegate.IVAdapterDelegate;

/**
 * Rows from a delegate: it says how many and makes each row, which is then told its position.
 */
public class VAdapter extends BaseAdapter {

	private final IVAdapterDelegate mDelegate;
	private final AdapterView<?> mView;

	public VAdapter(IVAdapterDelegate delegate, AdapterView<?> view) {
		mDelegate = delegate;
		mView = view;
	}

	@Override
	public int getCount() {
		return mDelegate.getAdapterItemCount(mView);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is reused from the recycled view's tag; with no recycled view or no tag, a new
		// row and its view are made.
		AVAdapterItem item = convertView == null ? null : (AVAdapterItem) convertView.getTag();
		if (item == null) {
			item = mDelegate.createAdapterItem(mView, 0, 0);
			convertView = item.createView(parent);
		}
		item.setPosition(position);
		item.update(position);
		return convertView;
	}
}
