/*
 * Logs the current account out. OK clears the stored isLogin flag and asks the server to log out,
 * and on either outcome it opens the login screen and finishes the current activity. Cancel only
 * closes the dialog.
 */
package com.wt.peidu.ui.actualize.dialog;

import android.preference.PreferenceManager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.ui.actualize.activity.PDLoginActivity;
import com.wt.peidu.ui.display.dialog.APDExitDialog;

import org.apache.http.Header;

/**
 * 退出当前帐号
 */
public class PDExitDialog extends APDExitDialog {

	@Override
	protected void onBtnOkClick() {
		// 注销，真正退出
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("isLogin", false).commit();
		// The local flag is already cleared before this request, so the device counts as logged
		// out whatever the server answers.
		PDGlobal.getStudentReqManager().logout(new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] aHeaders, String str) {
				startActivity(PDLoginActivity.class);
				finish();

			}

			@Override
			public void onFailure(int statusCode, Header[] aHeaders,
					String str, Throwable aThrowable) {
				startActivity(PDLoginActivity.class);
				finish();
			}
		});
	}

	@Override
	protected void onBtnCancelClick() {
		close();
	}
}
