package org.vwork.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import org.vwork.utils.base.VParamKey;
import org.vwork.utils.base.VParams;
import org.vwork.utils.notification.IVNotificationListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen: loads the layout tagged on its class, binds its tagged views, then calls
 * {@link #onLoadedView()}. Data handed to it through {@link #createIntent} is read with
 * {@link #getTransmitData}, as the same objects.
 */
public abstract class AVActivity extends FragmentActivity implements IVActivity {

	private static final String EXTRA_TRANSMIT = "org.vwork.transmit";
	private static final Map<String, VParams> TRANSMIT = new HashMap<String, VParams>();
	private static int sTransmitCount;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<Integer, AVDialog> mResultDialogs = new HashMap<Integer, AVDialog>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getApp().onActivityOpened(this);
		onLoadingView();
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		int layout = VViewBinder.layoutOf(getClass());
		if (content.getChildCount() == 0 && layout != 0) {
			setContentView(layout);
		}
		VViewBinder.bind(this, getWindow().getDecorView());
		onLoadedView();
	}

	@Override
	protected void onDestroy() {
		getApp().getNotificationManager().removeListeners(this);
		getApp().onActivityClosed(this);
		TRANSMIT.remove(getIntent().getStringExtra(EXTRA_TRANSMIT));
		super.onDestroy();
	}

	/** Before the views are bound; a screen may set its own content view here. */
	protected void onLoadingView() {
	}

	/** After the views are bound. */
	protected void onLoadedView() {
	}

	public VApplication getApp() {
		return (VApplication) getApplication();
	}

	@Override
	public Context getContext() {
		return this;
	}

	public void showToast(final String text) {
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AVActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showDialog(AVDialog dialog) {
		showDialog(dialog, null);
	}

	@Override
	public void showDialog(AVDialog dialog, VParams params) {
		dialog.setTransmitData(this, params);
		dialog.show(getSupportFragmentManager(), null);
	}

	public void startActivity(Class<?> activity) {
		startActivity(new Intent(this, activity));
	}

	public Intent createIntent(Class<?> activity, VParams params) {
		Intent intent = new Intent(this, activity);
		synchronized (TRANSMIT) {
			String id = String.valueOf(++sTransmitCount);
			TRANSMIT.put(id, params);
			intent.putExtra(EXTRA_TRANSMIT, id);
		}
		return intent;
	}

	public VParams createTransmitData() {
		return new VParams();
	}

	@Override
	public <T> VParams createTransmitData(VParamKey<T> key, T value) {
		return new VParams().set(key, value);
	}

	public <T> T getTransmitData(VParamKey<T> key) {
		VParams params;
		synchronized (TRANSMIT) {
			params = TRANSMIT.get(getIntent().getStringExtra(EXTRA_TRANSMIT));
		}
		return params == null ? key.getDefault() : params.get(key);
	}

	public void postRunnable(Runnable runnable, long delay) {
		mHandler.postDelayed(runnable, delay);
	}

	public void runOnUIThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}

	/**
	 * Starts a screen for its result, which goes to that dialog's onActivityResult even when the
	 * dialog has closed since.
	 */
	public void startActivityForResult(Intent intent, int requestCode, AVDialog dialog) {
		mResultDialogs.put(requestCode, dialog);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AVDialog dialog = mResultDialogs.remove(requestCode);
		if (dialog != null) {
			dialog.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Finishes every open screen. */
	public void finishAll() {
		getApp().finishAll();
	}

	/** A page of this screen: its helpers act through this activity. */
	public Fragment startVirtualActivity(AVVirtualActivity page) {
		return page;
	}

	/** A page of this screen, handed that data. */
	public Fragment startVirtualActivity(AVVirtualActivity page, VParams params) {
		page.setTransmitData(params);
		return page;
	}

	@Override
	public void addListener(String key, IVNotificationListener listener) {
		getApp().getNotificationManager().addListener(this, key, listener);
	}

	public void notifyListener(String key, Object data) {
		getApp().getNotificationManager().notifyListener(key, data);
	}
}
