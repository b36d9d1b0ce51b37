/*
 * Loads the signed-in student's answer records from the server and hands them to the inherited
 * list. loadData first checks the global student, then posts the request through the shared
 * student request manager. When the reply's key is "1", it replaces mAnswerList and redraws
 * mListAnswerRecord; any other key shows the server's message as a toast.
 */
package com.wt.peidu.ui.actualize.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.model.PDSnapUsed;
import com.wt.peidu.ui.display.activity.APDAnswerRecordActivity;
import com.wt.peidu.utils.PDShowDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PDAnswerRecordActivity extends APDAnswerRecordActivity{

	private String TAG = PDAnswerRecordActivity.class.getSimpleName();
	
	@Override
	protected void loadData() {

		// Both the student and its user must exist because the request is keyed by the user id;
		// without them nothing is sent.
		if (PDGlobal.getStudent() == null || PDGlobal.getStudent().getUser() == null) {
			showToast("用户数据错误，请重新登录");
			return ;
		}
		RequestParams params = new RequestParams();
		params.put("student.id", PDGlobal.getStudent().getUser().getId());
		params.put("pageNo", "-1");
		params.put("isMobile", "1");
		PDGlobal.getStudentReqManager().getAnswerRecord(params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,
					String responseString, Throwable throwable) {
				Log.d(TAG,"失败"+responseString );
				PDShowDialogUtils.showDialog(PDAnswerRecordActivity.this, getString(R.string.refresh_fail));
				
			}
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers,
					String responseString) {
				Log.d(TAG, responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					if ("1".equals(json.getString("key"))) {
						// On success the "msg" field holds the record array, while on other keys
						// the same field carries a text message.
						mAnswerList = JSON.parseArray(json.getString("msg"), PDSnapUsed.class);
						mListAnswerRecord.invalidateViews();
					}else{
						showToast(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	

}
