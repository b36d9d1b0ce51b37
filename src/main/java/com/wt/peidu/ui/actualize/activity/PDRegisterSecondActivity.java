/*
 * Second registration step: it checks the nickname and password, then runs a chain of asynchronous
 * requests that registers the student, logs in and preloads data before opening the main screen.
 * Each success handler starts the next request only when the reply's "key" field is "1", in this
 * order: saveUser, login, getTeacherList, getLeftTime, getUsedTime, getLoopPicture, then
 * PDMainActivity opens and this screen finishes. Results are shared through PDGlobal. The student
 * parsed at login supplies the id used by getLeftTime and receives the left and used time, and the
 * grade list built in getGrade is what the grade-selection listener indexes into.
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
import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.model.PDLoopPicture;
import com.wt.peidu.model.PDStudent;
import com.wt.peidu.model.PDTeacher;
import com.wt.peidu.ui.actualize.dialog.PDUserGradeDialog;
import com.wt.peidu.ui.display.activity.APDRegisterSecondActivity;
import com.wt.peidu.utils.ChineseStringUtil;
import com.wt.peidu.utils.PDShowDialogUtils;
import com.wt.peidu.utils.StringWhiteSpaceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.vwork.utils.base.VStringUtil;
import org.vwork.utils.notification.IVNotificationListener;

public class PDRegisterSecondActivity extends APDRegisterSecondActivity {
    private String TAG = "PDRegisterSecondActivity";
    /**
     * Grade picked in the dialog, held as a 1-based number in string form; it stays null until a
     * choice arrives, and registration then sends "1".
     */
    private String gradeValue;

    @Override
    protected void onLoadedView() {
        super.onLoadedView();
        getGrade();//获取用户年级列表并保存
        addListener(PDNotifyTag.GRADE_SELECT, new IVNotificationListener() {//接收用户年级选择
            @Override
            public void onNotify(String strID, Object iSender) {
                // The sender carries a 1-based grade number, so "3" becomes index 2, the third
                // entry of the list getGrade built from the primary, middle and high school
                // arrays; a non-numeric or out-of-range value would throw here.
                gradeValue = iSender.toString();
                mTxtGrade.setText(PDGlobal.getGradeList().get(Integer.valueOf(gradeValue) - 1));
            }
        });
    }

    @Override
    protected void onGradeClick() {
        // The chosen grade comes back through the GRADE_SELECT notification registered in
        // onLoadedView, not as a return value.
        showDialog(new PDUserGradeDialog(true));//弹出对话框
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own message;
     * only input that passes every check is sent to saveUser. The nickname must be non-empty, pass
     * the Chinese-name check and be at most 6 characters after trimming; the password must be
     * non-empty, at least 6 characters long and must not end in whitespace.
     */
    @Override
    protected void onRegisterClick(String nickName, String newerPassword) {
        /**
         **判断昵称和密码
         */
        if (newerPassword.getBytes().length != newerPassword.length()) {
            // Reached when the password's byte length under the default charset differs from its
            // character count, which happens as soon as it holds a multi-byte character: under
            // UTF-8, "ab中" is 3 characters but 5 bytes.
            showToast(getString(R.string.password_is_chinese));
        } else if (VStringUtil.isNullOrEmpty(nickName)) {
            PDShowDialogUtils.showDialog(this, getString(R.string.place_input_nick_name));
        } else if (!ChineseStringUtil.checkNameChinese(nickName)) {
            PDShowDialogUtils.showDialog(this, getString(R.string.must_use_chinese));
        } else if (nickName.trim().length() > 6) {
            // Length is counted after trimming, so leading and trailing spaces don't count; a
            // trimmed name of 7 characters is rejected.
            PDShowDialogUtils.showDialog(this, getString(R.string.nick_name_less_than_six));
        } else if (VStringUtil.isNullOrEmpty(newerPassword)) {
            PDShowDialogUtils.showDialog(this, getString(R.string.place_input_password));
        } else if (newerPassword.length() < 6) {
            // Six characters is the minimum accepted, so "abc12" with 5 is rejected here.
            PDShowDialogUtils.showDialog(this, getString(R.string.password_greater_than_six));
        } else {
            char[] cTemp  = newerPassword.toCharArray();
            // Indexing the last character is safe because the checks above guarantee at least 6
            // characters. Only this final character is tested for whitespace, so "abc 123" passes
            // while "abc123 " is rejected.
            char endChar = cTemp[cTemp.length-1];
            if (StringWhiteSpaceUtil.checkIsWhiteSpace(endChar)) {
                PDShowDialogUtils.showDialog(this, getString(R.string.password_have_space_input_again));
            }else{
                if (VStringUtil.isNullOrEmpty(gradeValue)) {//若用户没有选择自己年级，则默认为第一个年级
                    gradeValue = "1";
                }
                RequestParams params = new RequestParams();//新建请求参数管理对象
                // The login name is the phone already held on the global user, and the same phone
                // is used again for the login that follows.
                params.put("user.loginName", PDGlobal.getUser().getPhone());
                params.put("user.newPassword", newerPassword);
                params.put("name", nickName);
                params.put("user.userType", "0");
                params.put("grade", gradeValue);
                params.put("isMobile", "1");
                PDGlobal.getStudentReqManager().saveUser(params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        Log.d(TAG, "失败" + s);
                        // A network failure ends the chain here with a generic refresh-failure
                        // dialog; nothing is retried.
                        PDShowDialogUtils.showDialog(PDRegisterSecondActivity.this, getString(R.string.refresh_fail));
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        Log.d(TAG, "注册成功" + s);
                        JSONObject jsonObjectall = null;
                        try {
                            // JSONObject.getString throws JSONException when "key" or "msg" is
                            // missing, which lands in the catch below and shows the same dialog as
                            // a network error.
                            jsonObjectall = new JSONObject(s);
                            if (jsonObjectall.getString("key").equals("1")) {//key为1表示成功
                                showToast(getString(R.string.register_success));
                                // Logs in with the password just registered instead of asking for
                                // it again; this starts the preload chain.
                                login(PDGlobal.getUser().getPhone(), newerPassword);
                            } else {
                                Log.d(TAG, "注册失败" + s);
                                // When the server rejects the request, its own msg text is shown
                                // and the user stays on this screen to try again.
                                showToast(jsonObjectall.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PDShowDialogUtils.showDialog(PDRegisterSecondActivity.this, getString(R.string.refresh_fail));
                        }
                    }
                });
            }
        }
    }

    /**
     * 用户登陆
     *
     * @param username
     * @param password
     */
    private void login(final String username, final String password) {
        // Sends mobileLogin along with the credentials. On success the credentials are saved, the
        // student is parsed into PDGlobal, and getTeacherList continues the chain.
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        params.put("mobileLogin", "true");
        PDGlobal.getStudentReqManager().login(params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] aHeaders, String s, Throwable aThrowable) {
                Log.d(TAG, "失败s=" + s);
                PDShowDialogUtils.showDialog(PDRegisterSecondActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] aHeaders, String s) {
                Log.d(TAG, "成功s=" + s);
                try {
                    JSONObject jsonObjectall = new JSONObject(s);
                    if (jsonObjectall.getString("key").equals("1")) {//key为1表示成功
                        showToast(getString(R.string.login_success));
                        // Saved before the student is parsed, so the credentials are stored even
                        // if parsing msg below throws.
                        rememberPassWord(username, password);
                        PDStudent pdStudent = JSON.parseObject(jsonObjectall.getString("msg"), PDStudent.class);//解析学生信息
                        PDGlobal.setStudent(pdStudent);//保存用户信息。
                        // From here on PDGlobal.getStudent() is set, and getLeftTime relies on it
                        // for the user id.
                        Log.d(TAG, "student = " + PDGlobal.getStudent().toString());
                        Log.d(TAG, "student = " + jsonObjectall.getString("msg"));
                        getTeacherList();//登陆成功后，获取全部老师
                    } else {
                        Log.d(TAG, "登录失败" + s);
                        showToast(jsonObjectall.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    PDShowDialogUtils.showDialog(PDRegisterSecondActivity.this, getString(R.string.refresh_fail));
                }
            }
        });
    }

    /**
     * Third step of the chain: fetches all teachers with no parameters, stores the parsed list in
     * PDGlobal, then calls getLeftTime. A malformed reply is only printed here, with no dialog, so
     * the chain stops without telling the user.
     */
    private void getTeacherList() {
        RequestParams params = new RequestParams();
        PDGlobal.getStudentReqManager().getTeacherList(params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] aHeaders, String s, Throwable aThrowable) {
                Log.d(TAG, "getTeacherList 失败s=" + s);
                PDShowDialogUtils.showDialog(PDRegisterSecondActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] aHeaders, String s) {
                Log.d(TAG, "getTeacherList 成功s=" + s);
                try {
                    JSONObject jsonObjectall = new JSONObject(s);
                    if (jsonObjectall.getString("key").equals("1")) {//key为1表示成功
                        List<PDTeacher> pdTeacherList = JSON.parseArray(jsonObjectall.getString("msg"), PDTeacher.class);
                        PDGlobal.setTeacherList(pdTeacherList);//保存老师信息到PDGlobal中
                        getLeftTime();
                        Log.d(TAG, "getTeacherList 成功s=" + s);
                    } else {
                        showToast(jsonObjectall.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fourth step: requests the remaining time for the student that login stored in PDGlobal,
     * using that student's user id, stores the msg string on the student, then calls getUsedTime.
     */
    private void getLeftTime() {
        RequestParams params = new RequestParams();
        params.put("id", PDGlobal.getStudent().getUser().getId());
        PDGlobal.getStudentReqManager().getLeftTime(params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] aHeaders, String s, Throwable aThrowable) {
                Log.d(TAG, "getLeftTime 失败s=" + s);
                PDShowDialogUtils.showDialog(PDRegisterSecondActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] aHeaders, String s) {
                Log.d(TAG, "getLeftTime 成功s=" + s);
                try {
                    JSONObject jsonObjectall = new JSONObject(s);
                    if (jsonObjectall.getString("key").equals("1")) {//key为1表示成功
                        String leftTime = jsonObjectall.getString("msg");
                        PDGlobal.getStudent().setLeftTime(leftTime);
                        getUsedTime();
                    } else {
                        showToast(jsonObjectall.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fifth step: requests used time with pageNo "-1" and no student id in the parameters, stores
     * the msg string on the global student, then calls getLoopPicture.
     */
    private void getUsedTime() {
        RequestParams params = new RequestParams();
        params.put("pageNo", "-1");
        PDGlobal.getStudentReqManager().getUsedTime(params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] aHeaders, String s, Throwable aThrowable) {
                Log.d(TAG, "getUsedTime 失败=" + s);
                PDShowDialogUtils.showDialog(PDRegisterSecondActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] aHeaders, String s) {
                Log.d(TAG, "getUsedTime 成功s=" + s);
                try {
                    JSONObject jsonObjectall = new JSONObject(s);
                    if (jsonObjectall.getString("key").equals("1")) {//key为1表示成功
                        String usedTime = jsonObjectall.getString("msg");
                        PDGlobal.getStudent().setUsedTime(usedTime);
                        getLoopPicture();
                    } else {
                        showToast(jsonObjectall.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Last step: fetches carousel pictures and stores them in PDGlobal, and only then opens
     * PDMainActivity and finishes this screen. The main screen therefore opens only after every
     * earlier step succeeded.
     */
    private void getLoopPicture() {
        RequestParams params = new RequestParams();
        params.put("pageNo", "-1");
        params.put("isMobile", "1");
        PDGlobal.getStudentReqManager().getLoopPicture(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d(TAG, "失败" + s);
                PDShowDialogUtils.showDialog(PDRegisterSecondActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.d(TAG, "looppicture成功" + s);
                JSONObject jsonObjectall = null;
                try {
                    jsonObjectall = new JSONObject(s);
                    if (jsonObjectall.getString("key").equals("1")) {
                        List<PDLoopPicture> pdLoopPictures = JSON.parseArray(jsonObjectall.getString("msg"), PDLoopPicture.class);//保存轮播图片
                        PDGlobal.setLoopPictures(pdLoopPictures);
                        startActivity(PDMainActivity.class);
                        finish();
                    } else {
                        Log.d(TAG, "注册失败" + s);
                        showToast(jsonObjectall.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取用户所有年级列表
     */
    private void getGrade() {
        // Joins the primary, middle and high school arrays in that order, so a grade's position in
        // the combined list is its number minus one; the selection listener and the default "1"
        // both depend on this.
        String[] primaryList = getContext().getResources().getStringArray(R.array.primary_school_grade);
        String[] middleList = getContext().getResources().getStringArray(R.array.middle_school_grade);
        String[] highList = getContext().getResources().getStringArray(R.array.high_school_grade);
        List<String> allGrades = new ArrayList<>();
        allGrades.addAll(Arrays.asList(primaryList));
        allGrades.addAll(Arrays.asList(middleList));
        allGrades.addAll(Arrays.asList(highList));
        PDGlobal.setGradeList(allGrades);
    }

    private void rememberPassWord(String username, String password) {
        // Stores a logged-in flag together with the phone and password in the default shared
        // preferences; commit writes them synchronously before returning.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isLogin", true);
        editor.putString("phone", username);
        editor.putString("password", password);
        editor.commit();
    }
}
