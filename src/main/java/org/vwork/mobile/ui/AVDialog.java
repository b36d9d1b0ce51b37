package org.vwork.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.vwork.utils.base.VParamKey;
import org.vwork.utils.base.VParams;
import org.vwork.utils.notification.IVNotificationListener;

/**
 * A dialog shown by a screen: loads the layout tagged on its class (or the one set in
 * {@link #onLoadingView()}), binds its tagged views, then calls {@link #onLoadedView()}.
 */
public abstract class AVDialog extends DialogFragment implements IVActivity {

	private VParams mParams;
	private View mContentView;
	private AVActivity mParent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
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
