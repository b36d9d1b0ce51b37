/*
 * Submits a student's evaluation of a teacher. The constructor stores the ids, and the OK handler
 * posts them with the chosen level and the score text box content. The dialog closes when the
 * server answers.
 */
package com.wt.peidu.ui.actualize.dialog;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.ui.display.dialog.APDEvaluationDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDEvaluationDialog extends APDEvaluationDialog {

	private String TAG = "PDEvaluationDialog";

	private String studentId;
	private String teacherId;
	private String snapUsedId;
	public PDEvaluationDialog(String sId, String tId, String snap) {
		studentId = sId;
		teacherId = tId;
		snapUsedId = snap;
	}
	@Override
	protected void onBtnOkClick(String s) {
		showToast("开始");
		RequestParams params = new RequestParams();
		params.put("student.id", studentId);
		params.put("teacher.id", teacherId);
		params.put("level", s);
		params.put("content", mTxtScore.getText().toString());
		params.put("snapUsedId", snapUsedId);
		params.put("isMobile", "1");
		PDGlobal.getStudentReqManager().evaluation(params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A network failure shows a toast and closes the dialog.
						showToast("当前网络不给力，请稍候重试");
						Log.d(TAG, "失败");
						close();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.d(TAG, "成功" + responseString);
						try {
							JSONObject json = new JSONObject(responseString);
							if (json.getString("key").equals("1")) {
								showToast("评价提交成功");
								Log.d(TAG, "成功");
							} else {
								Log.d(TAG, "注册失败" + responseString);
								showToast(json.getString("msg"));
							}
							close();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
}
