package org.vwork.mobile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row: loads the layout tagged on its class, binds its tagged views, calls
 * {@link #onLoadedView()}, and is told each position it shows through {@link #update(int)}.
 */
public abstract class AVAdapterItem {

	private Context mContext;
	private int mPosition;

	public View createView(ViewGroup parent) {
		mContext = parent.getContext();
		View view = LayoutInflater.from(mContext).inflate(VViewBinder.layoutOf(getClass()), parent, false);
		view.setTag(this);
		VViewBinder.bind(this, view);
		onLoadedView();
		return view;
	}

	/** After the views are bound. */
	protected void onLoadedView() {
	}

	/** Shows the row of that position. */
	public void update(int position) {
	}

	/** Called by the adapter with the position it is about to show. */
	public void setPosition(int position) {
		mPosition = position;
	}

	/** The position this row shows. */
	public int getPosition() {
		return mPosition;
	}

	public Context getContext() {
		return mContext;
	}
}
