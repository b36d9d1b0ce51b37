package org.vwork.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.vwork.utils.base.VParamKey;
import org.vwork.utils.base.VParams;

/**
 * A dialog shown by a screen: loads the layout tagged on its class (or the one set in
 * {@link #onLoadingView()}), binds its tagged views, then calls {@link #onLoadedView()}.
 */
public abstract class AVDialog extends DialogFragment implements IVPage {

	private VParams mParams;
	private View mContentView;
	private AVActivity mParent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a dialog theme with a minimum width: the window keeps its texts whole on narrow screens
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onLoadingView();
		if (mContentView == null) {
			mContentView = inflater.inflate(VViewBinder.layoutOf(getClass()), container, false);
		}
		VViewBinder.bind(this, mContentView);
		onLoadedView();
		return mContentView;
	}

	/** Before the views are bound; the dialog may set its own content view here. */
	protected void onLoadingView() {
	}

	/** After the views are bound. */
	protected void onLoadedView() {
	}

	void setTransmitData(AVActivity parent, VParams params) {
		mParent = parent;
		mParams = params;
	}

	public <T> T getTransmitData(VParamKey<T> key) {
		return mParams == null ? key.getDefault() : mParams.get(key);
	}

	public void setContentView(int layout) {
		mContentView = LayoutInflater.from(getActivity()).inflate(layout, null);
	}

	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}

	public void close() {
		dismissAllowingStateLoss();
	}

	/** The screen that showed this dialog; its helpers still act through it once closed. */
	public AVActivity getParentActivity() {
		return mParent;
	}

	@Override
	public void onDestroy() {
		getParentActivity().getApp().getNotificationManager().removeListeners(this);
		super.onDestroy();
	}
}
