/*
 * Loads the teachers for the grade and subject currently shown and keeps the list in PDGlobal
 * before the classroom list is redrawn. getTeacherList and onRefreshClassRoomList send the same
 * query. The first only invalidates the list and reports failure with a dialog. The second reports
 * through refreshSuccess or refreshFailure. onResume runs that refresh with isShow true each time
 * the screen comes back.
 */
package com.wt.peidu.ui.actualize.activity;

import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.model.PDTeacher;
import com.wt.peidu.ui.display.activity.APDClassroomListActivity;
import com.wt.peidu.utils.PDShowDialogUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDClassroomListActivity extends APDClassroomListActivity {

	private String TAG = PDClassroomListActivity.class.getSimpleName();


	@Override
	protected void getTeacherList() {

		// The labels shown in mTxtGrade and mTxtSubject are turned into request values through the
		// two maps; a label missing from a map gives null for that parameter.
		String grade = mGradeMap.get(mTxtGrade.getText().toString().trim());
		String subject = mSubjectMap.get(mTxtSubject.getText().toString().trim());
		RequestParams params = new RequestParams();
		params.put("pageNo", "-1");
		// Online teachers are listed first, and within each online state higher levels come first.
		params.put("orderBy", "onlineStatus desc, level desc");
		params.put("grade", grade);
		params.put("subject", subject);
		Log.d(TAG, grade + subject);
		PDGlobal.getStudentReqManager().getTeacherList(params,
		new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.d(TAG, "getTeacherList 失败s=" + responseString);
				PDShowDialogUtils.showDialog(PDClassroomListActivity.this, getString(R.string.refresh_fail));

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.d(TAG, "getTeacherList 成功s=" + responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.getString("key").equals("1")) {
						Log.d(TAG, "getTeacherList 成功s=" + responseString);
						List<PDTeacher> teachersList = JSON.parseArray(json.getString("msg"), PDTeacher.class);
						// The parsed list goes only to PDGlobal. The list's adapter is a
						// HeaderViewListAdapter, so the inner BaseAdapter is unwrapped before it
						// is invalidated; the casts throw if either adapter type differs.
						PDGlobal.setTeacherList(teachersList);
						((BaseAdapter) ((HeaderViewListAdapter) mListClassroom.getAdapter()).getWrappedAdapter())
						.notifyDataSetInvalidated();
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
	protected void onBtnShareClick() {
    }

	@Override
	protected void onRefreshClassRoomList(final boolean isShow) {
		// Builds the same grade, subject and ordering query as getTeacherList, so both paths fetch
		// identical lists.
		String grade = mGradeMap.get(mTxtGrade.getText().toString().trim());
		String subject = mSubjectMap.get(mTxtSubject.getText().toString().trim());
		RequestParams params = new RequestParams();
		params.put("pageNo", "-1");
		params.put("orderBy", "onlineStatus desc, level desc");
		params.put("grade", grade);
		params.put("subject", subject);
		Log.d(TAG, grade + subject);
		PDGlobal.getStudentReqManager().getTeacherList(params,
		new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.d(TAG, "getTeacherList 失败s=" + responseString);
				refreshFailure();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.d(TAG, "getTeacherList 成功s=" + responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.getString("key").equals("1")) {
						Log.d(TAG, "getTeacherList 成功s=" + responseString);
						List<PDTeacher> teachersList = JSON.parseArray(json.getString("msg"), PDTeacher.class);
						PDGlobal.setTeacherList(teachersList);
						// isShow is passed through unchanged from the caller; from onResume it is
						// true.
						refreshSuccess(isShow);

					} else {
						showToast(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable JSON is reported through refreshFailure, the same as a network
					// failure.
					refreshFailure();
				}
			}
		});
	}

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume reloads the list each time the screen returns, not only on
        // first launch.
        onRefreshClassRoomList(true);
    }

}
