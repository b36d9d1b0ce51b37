/*
 * Submits the user's feedback text through the student request manager and closes the screen when
 * the reply's key is "1". Both outcomes toast the server's "msg". On any other key the screen
 * stays open with the text, so it can be sent again.
 */
package com.wt.peidu.ui.actualize.activity;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.ui.display.activity.APDFeedBackActivity;
import com.wt.peidu.utils.PDShowDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFeedBackActivity extends APDFeedBackActivity {
	/**
	 * @function 提交意见反馈
	 */
	@Override
	protected void onBtnSubmitClick(String opinion) {
		RequestParams params = new RequestParams();
		params.put("content", opinion);
		// The type and isMobile values are fixed strings sent with every submission.
		params.put("type", "1");
		params.put("isMobile", "1");
		    PDGlobal.getStudentReqManager().feedBack(params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode,
							org.apache.http.Header[] headers,
							String responseString, Throwable throwable) {
						PDShowDialogUtils.showDialog(
								PDFeedBackActivity.this,
								getString(R.string.refresh_fail));

					}

					@Override
					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers,
							String responseString) {
						try {
							JSONObject json = new JSONObject(
									responseString);
							if (json.getString("key").equals("1")) {
								showToast(json.getString("msg"));
								finish();
							} else {
								showToast(json.getString("msg"));
							}
						} catch (JSONException e) {
							// Unparseable replies are only logged and leave the screen open with
							// no message.
							e.printStackTrace();
						}
					}
				});

	}
	
 
}
