/*
 * Sends one edited profile field to the server and, once it is accepted, copies the value into the
 * cached student and tells listeners. Each of the four change methods builds a single-parameter
 * request for setUserInfo. When the reply's key is "1", it updates PDGlobal's student or its
 * nested user, notifies with the matching PDNotifyTag, then finishes. Any other key shows the
 * server message and keeps the screen open for another try.
 */
package com.wt.peidu.ui.actualize.activity;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.ui.display.activity.APDChangeUserInfoStringActivity;
import com.wt.peidu.utils.PDShowDialogUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDChangeUserInfoStringActivity extends APDChangeUserInfoStringActivity {

	/**
	 * @function ---> 根据子类参数，来进行发送请求准备
	 * @param nickName
	 */
	@Override
	protected void changeNickName(final String nickName) {
		// nickName is final because the anonymous handler reads it later, when the reply arrives.
		RequestParams params = new RequestParams();
		// The nickname is a field of the student itself, so it is posted as "name" and stored with
		// setName on the student, not on its user.
		params.put("name", nickName);
		PDGlobal.getStudentReqManager().setUserInfo(params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				PDShowDialogUtils.showDialog(PDChangeUserInfoStringActivity.this,
						getString(R.string.refresh_fail));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.getString("key").equals("1")) {
						showToast("修改成功昵称");
						// The cache is updated before notifyListener, so listeners that read
						// PDGlobal already see the new nickname.
						PDGlobal.getStudent().setName(nickName);
						notifyListener(PDNotifyTag.NICK_NAME, nickName);
						finish();
					} else {
						showToast(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void changeName(final String name) {
		RequestParams params = new RequestParams();
		// The "user." prefix targets the nested user object, and on success the value is stored on
		// getUser() to match; the nickname, by contrast, goes on the student.
		params.put("user.name", name);
		PDGlobal.getStudentReqManager().setUserInfo(params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				PDShowDialogUtils.showDialog(PDChangeUserInfoStringActivity.this,
						getString(R.string.refresh_fail));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.getString("key").equals("1")) {
						showToast("修改成功姓名");
						PDGlobal.getStudent().getUser().setName(name);
						notifyListener(PDNotifyTag.NAME, name);
						finish();
					} else {
						showToast(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void changeSchool(final String school) {
		RequestParams params = new RequestParams();
		// Like the nickname, the school lives on the student, so it is sent without the "user."
		// prefix.
		params.put("school", school);
		PDGlobal.getStudentReqManager().setUserInfo(params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				PDShowDialogUtils.showDialog(PDChangeUserInfoStringActivity.this,
						getString(R.string.refresh_fail));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.getString("key").equals("1")) {
						showToast("修改成功学校");
						PDGlobal.getStudent().setSchool(school);
						notifyListener(PDNotifyTag.SCHOOL, school);
						finish();
					} else {
						showToast(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void changeQQ(final String qq) {
		RequestParams params = new RequestParams();
		// QQ belongs to the nested user, hence the "user.qq" key here and getUser().setQq on
		// success.
		params.put("user.qq", qq);
		PDGlobal.getStudentReqManager().setUserInfo(params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				PDShowDialogUtils.showDialog(PDChangeUserInfoStringActivity.this,
						getString(R.string.refresh_fail));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.getString("key").equals("1")) {
						showToast("修改成功qq");
						PDGlobal.getStudent().getUser().setQq(qq);
						notifyListener(PDNotifyTag.QQ, qq);
						finish();
					} else {
						showToast(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
}
