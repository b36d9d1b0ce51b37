package org.vwork.mobile.ui;

import android.content.Context;
import android.content.Intent;

import org.vwork.utils.base.VParamKey;
import org.vwork.utils.base.VParams;
import org.vwork.utils.notification.IVNotificationListener;

/**
 * What a screen, a page and a dialog all offer: toasts, dialogs, other screens, handed data and
 * the app's notices.
 */
public interface IVActivity {

	Context getContext();

	void showToast(String text);

	void showDialog(AVDialog dialog);

	void showDialog(AVDialog dialog, VParams params);

	void startActivity(Class<?> activity);

	void startActivity(Intent intent);

	Intent createIntent(Class<?> activity, VParams params);

	VParams createTransmitData();

	<T> VParams createTransmitData(VParamKey<T> key, T value);

	void addListener(String key, IVNotificationListener listener);

	void notifyListener(String key, Object data);

	void postRunnable(Runnable runnable, long delay);

	void runOnUIThread(Runnable runnable);

	void finish();

	void finishAll();
}
