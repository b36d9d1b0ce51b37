/*
 * Saves the sex picked in the sex dialog by sending the chosen index to the server as user.sex.
 * When the response key is "1", it stores the value on the global student's user and passes the
 * index to listeners with the SEX tag. The dialog closes right after the request starts.
 */
package com.wt.peidu.ui.actualize.dialog;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.ui.display.dialog.APDUserSexDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDUserSexDialog extends APDUserSexDialog {

	@Override
	protected void onBtnOkClick(final int index) {
		RequestParams params = new RequestParams();
		// The server value is the index plus one, so index 0 is sent as "1" and index 1 as "2";
		// listeners still receive the zero-based index.
		final String sex = ""+(index+1);
		params.put("user.sex", sex);
			PDGlobal.getStudentReqManager().setUserInfo(params,
					new TextHttpResponseHandler() {
						
						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2,
								Throwable arg3) {
							showToast("修改失败");
						}
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, String responseString) {
							try {
								JSONObject json = new JSONObject(responseString);
								if(json.getString("key").equals("1")){
									showToast("修改成功");										
									// 把修改后的信息保存
									PDGlobal.getStudent().getUser().setSex(sex);
									notifyListener(PDNotifyTag.SEX, index);
								}else {
									showToast(json.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		close();
	}
	

}
