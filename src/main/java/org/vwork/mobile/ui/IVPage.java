/*
 * Default methods let a dialog or a page inside a screen offer a screen's helpers. Almost all of
 * them pass each call on to getParentActivity(). Only the two createTransmitData defaults build
 * their params locally. addListener registers the listener under the page or dialog itself rather
 * than under the parent.
 */
package org.vwork.mobile.ui;

import android.content.Intent;

import org.vwork.utils.base.VParamKey;
import org.vwork.utils.base.VParams;
import org.vwork.utils.notification.IVNotificationListener;

/**
 * A page or a dialog: its helpers act through the screen that holds it.
 */
public interface IVPage extends IVActivity {

	/**
	 * Every default below apart from the two createTransmitData ones calls through this, so it
	 * must be non-null when they run.
	 */
	AVActivity getParentActivity();

	@Override
	default void showToast(String text) {
		getParentActivity().showToast(text);
	}

	@Override
	default void showDialog(AVDialog dialog) {
		getParentActivity().showDialog(dialog);
	}

	@Override
	default void showDialog(AVDialog dialog, VParams params) {
		getParentActivity().showDialog(dialog, params);
	}

	@Override
	default void startActivity(Class<?> activity) {
		getParentActivity().startActivity(activity);
	}

	@Override
	default Intent createIntent(Class<?> activity, VParams params) {
		return getParentActivity().createIntent(activity, params);
	}

	/**
	 * Needs no parent screen, so it works before the page or dialog is attached.
	 */
	@Override
	default VParams createTransmitData() {
		return new VParams();
	}

	@Override
	default <T> VParams createTransmitData(VParamKey<T> key, T value) {
		return new VParams().set(key, value);
	}

	/** The listener goes when this page or dialog does. */
	@Override
	default void addListener(String key, IVNotificationListener listener) {
		getParentActivity().getApp().getNotificationManager().addListener(this, key, listener);
	}

	@Override
	default void notifyListener(String key, Object data) {
		// Notices go through the parent to the app-wide manager, so listeners on any screen can
		// receive them.
		getParentActivity().notifyListener(key, data);
	}

	@Override
	default void postRunnable(Runnable runnable, long delay) {
		getParentActivity().postRunnable(runnable, delay);
	}

	@Override
	default void runOnUIThread(Runnable runnable) {
		getParentActivity().runOnUIThread(runnable);
	}

	@Override
	default void finish() {
		getParentActivity().finish();
	}

	@Override
	default void finishAll() {
		getParentActivity().finishAll();
	}
}
