/*
 * Handles the grade picked in the grade dialog in one of two ways chosen at construction. During
 * registration it only passes the value back to listeners with GRADE_SELECT. Otherwise it posts
 * the value to the server as grade and, when the key is "1", notifies listeners with GRADE and the
 * matching grade name. The dialog closes in both cases without waiting for a response.
 */
package com.wt.peidu.ui.actualize.dialog;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.ui.display.dialog.APDUserGradeDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDUserGradeDialog extends APDUserGradeDialog {

	private String TAG = "PDUserGradeDialog";

	/**
	 * Set only by the constructor; true means no server request is made.
	 */
	private boolean mIsRegister = false;

	public PDUserGradeDialog(boolean isRegister) {
		mIsRegister = isRegister;
	}

	@Override
	protected void onBtnOkClick(final String gradeValue) {

		// 注册时只把修改的信息传回
		if (mIsRegister) {
			notifyListener(PDNotifyTag.GRADE_SELECT, gradeValue);
		} else {
			RequestParams params = new RequestParams();
			params.put("grade", gradeValue.trim());
							PDGlobal.getStudentReqManager().setUserInfo(params,
									new TextHttpResponseHandler() {
										
										@Override
										public void onSuccess(int arg0, Header[] arg1,
												String responseString) {
											try {
												JSONObject json = new JSONObject(
														responseString);
												if (json.getString("key").equals("1")) {
													// gradeValue is used as a 1-based index into the
													// global grade list, e.g. "3" selects element 2; a
													// non-numeric value throws NumberFormatException
													// here.
													notifyListener(PDNotifyTag.GRADE,
															PDGlobal.getGradeList().get(
																	Integer.valueOf(gradeValue) - 1));
													showToast("修改年级成功");
												} else {
													showToast(json.getString("msg"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int arg0, Header[] arg1,
												String arg2, Throwable arg3) {
											showToast("修改年级失败");
										}
									});
		}

		close();
	}

}
