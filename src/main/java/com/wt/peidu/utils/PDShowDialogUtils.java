package com.wt.peidu.utils;

import com.wt.peidu.ui.actualize.dialog.PDBaseDialog;
import com.wt.peidu.ui.actualize.dialog.PDUpdateTipDialog;

import org.vwork.mobile.ui.IVActivity;
import org.vwork.utils.base.VParams;

public class PDShowDialogUtils {

	/** A message with an OK button. */
	public static void showDialog(IVActivity activity, String text) {
		activity.showDialog(new PDBaseDialog(), activity.createTransmitData(PDBaseDialog.KEY_INFO, text));
	}

	/**
	 * The update tip: its content, the update status, whether it comes from the start (then its
	 * first button logs in), and what its update button does.
	 */
	public static void showDialogUpdate(IVActivity activity, String content, int status, boolean isLogin,
			PDUpdateTipDialog.IOnCloseListener listener) {
		VParams params = activity.createTransmitData(PDUpdateTipDialog.KEY_INFO, content);
		params.set(PDUpdateTipDialog.KEY_FLAG, status);
		params.set(PDUpdateTipDialog.KEY_LOGIN, isLogin);
		params.set(PDUpdateTipDialog.KEY_LISTENER, listener);
		activity.showDialog(new PDUpdateTipDialog(), params);
	}
}
