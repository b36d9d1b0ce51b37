package org.vwork.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.vwork.utils.base.VParamKey;
import org.vwork.utils.base.VParams;

/**
 * A page inside a screen: loads the layout tagged on its class, binds its tagged views, then calls
 * {@link #onLoadedView()}; its helpers act through the screen that holds it.
 */
public abstract class AVVirtualActivity extends Fragment implements IVPage {

	private VParams mParams;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onLoadingView();
		View view = inflater.inflate(VViewBinder.layoutOf(getClass()), container, false);
		VViewBinder.bind(this, view);
		onLoadedView();
		return view;
	}

	/** Before the views are bound. */
	protected void onLoadingView() {
	}

	/** After the views are bound. */
	protected void onLoadedView() {
	}

	@Override
	public void onDestroy() {
		getParentActivity().getApp().getNotificationManager().removeListeners(this);
		super.onDestroy();
	}

	public AVActivity getParentActivity() {
		return (AVActivity) getActivity();
	}

	void setTransmitData(VParams params) {
		mParams = params;
	}

	public <T> T getTransmitData(VParamKey<T> key) {
		return mParams == null ? key.getDefault() : mParams.get(key);
	}
}
