/*
 * Loads a student's question notes from the server twenty at a time. A refresh fetches page 1 and
 * resets paging, while each load-more fetches the page held in mQuestionNumIndex and advances it
 * on success. Both requests send the user id of the student in PDGlobal, so a student must be set
 * before either runs. Parsed pages go to the base class through refreshSuc, and network failures
 * go to refreshFailure. A non-"1" key shows the server's "msg" in a toast instead.
 */
package com.wt.peidu.ui.actualize.activity;

import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.model.PDQuestion;
import com.wt.peidu.ui.display.activity.APDMyQuestionNoteActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDMyQuestionNoteActivity extends APDMyQuestionNoteActivity {
    // Page 1 is the one the screen opens with, so the first page to load is 2.
    private int mQuestionNumIndex = 2;

    /**
     * The page index advances only inside the success branch, so a load-more that fails or is
     * rejected asks for the same page again next time.
     */
    @Override
    protected void onLoadQuestionMoreClick() {

        // 获取更多问题
        RequestParams requestParams = new RequestParams();
        // pageNo and pageSize go in as strings while isMobile goes in as an int; both forms end up
        // in the same request parameters.
        requestParams.put("pageNo", String.valueOf(mQuestionNumIndex));
        requestParams.put("pageSize", "20");
        requestParams.put("isMobile", 1);//移动客户端发出的请求：1
        requestParams.put("student.id", PDGlobal.getStudent().getUser().getId());// 学生id

        PDGlobal.getStudentReqManager().getQuestionNote(requestParams, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Log.d("APDMyQuestionNoteActivity", "失败=" + responseString);
                refreshFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Log.d("APDMyQuestionNoteActivity", "成功=" + responseString);
                JSONObject json = null;
                try {
                    json = new JSONObject(responseString);
                    if (json.getString("key").equals("1")) {
                        String list = json.getString("msg");
                        List<PDQuestion> questionList = JSON.parseArray(list, PDQuestion.class);
                        // The next page goes after the questions already shown.
                        List<PDQuestion> allQuestions = new ArrayList<PDQuestion>(mQuestionList);
                        allQuestions.addAll(questionList);
                        // refreshSuc receives only the new page. The combined list is built from
                        // mQuestionList before that call and assigned after it. Example: with 20
                        // shown and 20 arriving, mQuestionList ends at 40 entries and the index
                        // moves from 2 to 3.
                        refreshSuc(questionList);
                        mQuestionList = allQuestions;
                        mQuestionNumIndex++;
                    } else {

                        showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Clicks that reach this override are ignored.
     */
    @Override
    public void onClick(View aView) {
    }

    /**
     * 刷新问题列表
     */
    @Override
    protected void onQuestionRefreshClick() {

        // 获取问题
        RequestParams requestParams = new RequestParams();
        // Refresh always asks for page 1 with the same size, client flag and student id that
        // load-more uses.
        requestParams.put("pageNo", "1");
        requestParams.put("pageSize", "20");
        requestParams.put("isMobile", 1);//移动客户端发出的请求：1
        requestParams.put("student.id", PDGlobal.getStudent().getUser().getId());// 学生id

        PDGlobal.getStudentReqManager().getQuestionNote(requestParams, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Log.d("APDMyQuestionNoteActivity", "失败=" + responseString);
                refreshFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Log.d("APDMyQuestionNoteActivity", "成功=" + responseString);
                JSONObject json = null;
                try {
                    json = new JSONObject(responseString);
                    if (json.getString("key").equals("1")) {
                        String list = json.getString("msg");
                        List<PDQuestion> questionList = JSON.parseArray(list, PDQuestion.class);
                        // Paging starts again after page 1.
                        mQuestionNumIndex = 2;
                        refreshSuc(questionList);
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
