/*
 * Logs a student in, then fills PDGlobal through a fixed chain of asynchronous requests: login,
 * teacher list, remaining time, used time and carousel pictures. Each step starts only from the
 * previous step's success branch. PDMainActivity opens and this screen finishes only after the
 * last step succeeds. A failure or a non-"1" key at any step therefore stops the chain and leaves
 * the user here with a dialog or a toast. The grade list is built locally from string resources
 * before the login request is sent. The credentials are written to default shared preferences once
 * the login itself succeeds.
 */
package com.wt.peidu.ui.actualize.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.model.PDLoopPicture;
import com.wt.peidu.model.PDStudent;
import com.wt.peidu.model.PDTeacher;
import com.wt.peidu.ui.display.activity.APDLoginActivity;
import com.wt.peidu.utils.PDShowDialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDLoginActivity extends APDLoginActivity {
    private String TAG = "PDLoginActivity";

    /**
     * username and password are final so the anonymous success handler can still read them to save
     * the credentials.
     */
    @Override
    protected void login(final String username, final String password) {
        // The grade list is set synchronously on every attempt, whether or not the login later
        // succeeds.
        getGrade();
        RequestParams requestParams = new RequestParams();
        requestParams.put("username", username);
        requestParams.put("password", password);
        requestParams.put("mobileLogin","true");// 手机端登录

        PDGlobal.getStudentReqManager().login(requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String s, Throwable arg3) {

                Log.d(TAG, "失败s=" + s);
                PDShowDialogUtils.showDialog(PDLoginActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String s) {
                Log.d(TAG, "成功s=" + s);
                JSONObject json;
                try {
                    json = new JSONObject(s);
                    if (json.getString("key").equals("1")) {

                        showToast(getString(R.string.login_success));
                        // Credentials are saved right after the key check, before the student is
                        // parsed or any follow-up request runs, so they stay stored even if a
                        // later step fails.
                        rememberPassWord(username, password);

                        // "msg" holds the student as a JSON string that fastjson maps onto
                        // PDStudent. PDGlobal keeps the result for the later steps: getLeftTime
                        // reads its user id, and getLeftTime and getUsedTime write their times
                        // onto it.
                        PDStudent pdStudent = JSON.parseObject(json.getString("msg"),PDStudent.class);
                        PDGlobal.setStudent(pdStudent);
                        Log.d(TAG, "student = " + PDGlobal.getStudent().toString());
                        Log.d(TAG, "student = " + json.getString("msg"));
                            // Starts the chain of follow-up requests; nothing after login runs
                            // unless this first one succeeds.
                            getTeacherList();//刷新老师列表
                    } else {
                        Log.d(TAG, "登录失败" + s);
                        showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 刷新老师列表
     */
    private void getTeacherList() {

        RequestParams requestParams = new RequestParams();
        PDGlobal.getStudentReqManager().getTeacherList(requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String s, Throwable arg3) {
                Log.d(TAG, "getTeacherList 失败s=" + s);
                PDShowDialogUtils.showDialog(PDLoginActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String teachers) {
                Log.d(TAG, "getTeacherList 成功s=" + teachers);
                JSONObject json;
                try {
                    json = new JSONObject(teachers);
                    if (json.getString("key").equals("1")) {
                        List<PDTeacher> teachersList = JSON.parseArray(json.getString("msg"), PDTeacher.class);
                        // Each step stores its result in PDGlobal before starting the next, so a
                        // failure later in the chain leaves the earlier values set.
                        PDGlobal.setTeacherList(teachersList);

                        getLeftTime();// 获取剩余辅导时间

                        Log.d(TAG, "getTeacherList 成功s=" + teachers);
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
     * 获取剩余辅导时间
     */
    private void getLeftTime() {
        RequestParams requestParams = new RequestParams();
        // This relies on setStudent having run in login's success branch, which the chain order
        // guarantees before this request is built.
        requestParams.put("id", PDGlobal.getStudent().getUser().getId());
        PDGlobal.getStudentReqManager().getLeftTime(requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String s, Throwable arg3) {
                Log.d(TAG, "getLeftTime 失败s=" + s);
                PDShowDialogUtils.showDialog(PDLoginActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String leftTimes) {
                Log.d(TAG, "getLeftTime 成功s=" + leftTimes);
                JSONObject json;
                try {
                    json = new JSONObject(leftTimes);
                    if (json.getString("key").equals("1")) {
                        String time = json.getString("msg");
                        // The remaining time is kept as the raw "msg" string and is not parsed
                        // into a number.
                        PDGlobal.getStudent().setLeftTime(time);

                        getUsedTime();// 获取已辅导时间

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
     * 获取已经使用的课程时长
     */
    private void getUsedTime() {

        RequestParams requestParams = new RequestParams();
        // Unlike getLeftTime, this request sends no student or user id.
        requestParams.put("pageNo", "-1");
        PDGlobal.getStudentReqManager().getUsedTime(requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String s, Throwable arg3) {
                Log.d(TAG, "getUsedTime 失败=" + s);
                PDShowDialogUtils.showDialog(PDLoginActivity.this, getString(R.string.refresh_fail));

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String usedTimes) {
                Log.d(TAG, "getUsedTime 成功s=" + usedTimes);
                JSONObject json;
                try {
                    json = new JSONObject(usedTimes);
                    if (json.getString("key").equals("1")) {
                        String time = json.getString("msg");
                        PDGlobal.getStudent().setUsedTime(time);

                        getLoopPicture();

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
     * 获取轮播图片
     */
    private void getLoopPicture() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNo", "-1");
        requestParams.put("isMobile", "1");// 获取移动版图片

        PDGlobal.getStudentReqManager().getLoopPicture(requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                Log.d(TAG, "失败" + s);
                PDShowDialogUtils.showDialog(PDLoginActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                Log.d(TAG, "looppicture成功" + s);

                JSONObject json;
                try {
                    json = new JSONObject(s);
                    if (json.getString("key").equals("1")) {

                        List<PDLoopPicture> loopPictures = JSON.parseArray(json.getString("msg"),PDLoopPicture.class);

                        PDGlobal.setLoopPictures(loopPictures);

                        // Reaching this point means every request in the chain succeeded.
                        startActivity(PDMainActivity.class);
                        // finish removes the login screen, so going back from the main screen does
                        // not return here.
                        finish();
                    } else {
                        Log.d(TAG, "注册失败" + s);

                        showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取年级列表
     */
    private void getGrade() {

        // Grades are joined in resource order, primary then middle then high school. With 6, 3 and
        // 3 entries, for example, middle-school grades start at index 6 and high-school grades at
        // index 9 of the stored list.
        String[] primaryList = getContext().getResources().getStringArray(R.array.primary_school_grade);
        String[] middleList = getContext().getResources().getStringArray(R.array.middle_school_grade);
        String[] highList = getContext().getResources().getStringArray(R.array.high_school_grade);
        List<String> allGrades = new ArrayList<>();

        allGrades.addAll(Arrays.asList(primaryList));
        allGrades.addAll(Arrays.asList(middleList));
        allGrades.addAll(Arrays.asList(highList));

        PDGlobal.setGradeList(allGrades);

    }

    //记住密码和自动登录
    private void rememberPassWord(String phone, String password) {
        // Stores an isLogin flag together with the phone and the password in the default shared
        // preferences.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isLogin", true);
        editor.putString("phone", phone);
        editor.putString("password", password);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

}
