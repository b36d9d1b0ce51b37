package org.vwork.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.vwork.utils.base.VParamKey;
import org.vwork.utils.base.VParams;
import org.vwork.utils.notification.IVNotificationListener;

/**
 * A page inside a screen: loads the layout tagged on its class, binds its tagged views, then calls
 * {@link #onLoadedView()}; its helpers act through the screen that holds it.
 */
public abstract class AVVirtualActivity extends Fragment implements IVActivity {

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

	@Override
	public void showToast(String text) {
		getParentActivity().showToast(text);
	}

	@Override
	public void showDialog(AVDialog dialog) {
		getParentActivity().showDialog(dialog);
	}

	@Override
	public void showDialog(AVDialog dialog, VParams params) {
		getParentActivity().showDialog(dialog, params);
	}

	@Override
	public void startActivity(Class<?> activity) {
		getParentActivity().startActivity(activity);
	}

	@Override
	public Intent createIntent(Class<?> activity, VParams params) {
		return getParentActivity().createIntent(activity, params);
	}

	@Override
	public VParams createTransmitData() {
		return new VParams();
	}

	@Override
	public <T> VParams createTransmitData(VParamKey<T> key, T value) {
		return new VParams().set(key, value);
	}

	@Override
	public void addListener(String key, IVNotificationListener listener) {
		getParentActivity().getApp().getNotificationManager().addListener(this, key, listener);
	}

	@Override
	public void notifyListener(String key, Object data) {
		getParentActivity().notifyListener(key, data);
	}

	@Override
	public void postRunnable(Runnable runnable, long delay) {
		getParentActivity().postRunnable(runnable, delay);
	}

	@Override
	public void runOnUIThread(Runnable runnable) {
		getParentActivity().runOnUIThread(runnable);
	}

	@Override
	public void finish() {
		getParentActivity().finish();
	}

	@Override
	public void finishAll() {
		getParentActivity().finishAll();
	}
}
