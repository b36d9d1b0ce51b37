/*
 * Backs the personal center with two actions. The question book fetches the student's first page
 * of questions from the server and opens PDMyQuestionNoteActivity with that list. Logout shows
 * PDExitDialog.
 */
package com.wt.peidu.ui.actualize.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.model.PDQuestion;
import com.wt.peidu.ui.actualize.dialog.PDExitDialog;
import com.wt.peidu.ui.display.activity.APDMyQuestionNoteActivity;
import com.wt.peidu.ui.display.activity.APDPersonalActivity;
import com.wt.peidu.utils.PDShowDialogUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PDPersonalActivity extends APDPersonalActivity {

    private String TAG = "PDPersonalActivity";

    /**
     * 获取问题本的第一页，再打开问题本
     */
    @Override
    protected void onGetStudentQuestionClick() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNo", "1");
        // Only the first 20 questions are fetched here; any later pages are not requested by this
        // screen.
        requestParams.put("pageSize", "20");
        requestParams.put("isMobile", 1);
        // Questions are requested for the signed-in student's user id.
        requestParams.put("student.id", PDGlobal.getStudent().getUser().getId());
        PDGlobal.getStudentReqManager().getQuestionNote(requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(TAG, "getQuestionNote 失败=" + responseString);
                PDShowDialogUtils.showDialog(PDPersonalActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    // A key of "1" means msg holds a JSON array of questions. Any other key means
                    // msg is text shown as a toast.
                    if (json.getString("key").equals("1")) {
                        List<PDQuestion> questionList = JSON.parseArray(json.getString("msg"), PDQuestion.class);
                        // The question book opens only after the list arrives, with that list
                        // handed over.
                        startActivity(createIntent(PDMyQuestionNoteActivity.class,
                                createTransmitData(APDMyQuestionNoteActivity.QUESTION_LIST, questionList)));
                    } else {
                        showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, and no screen opens.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onLogoutClick() {
        showDialog(new PDExitDialog());
    }
}
