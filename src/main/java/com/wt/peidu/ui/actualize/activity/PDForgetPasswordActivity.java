/*
 * Resets a forgotten password through three server requests driven by the base screen's button
 * callbacks. The verification button asks for a code to be sent to the phone. The submit button
 * first checks that code and sends the new password only when the server answers with key "1".
 * Each request goes through the shared student request manager and returns a JSON object whose
 * "key" marks success and whose "msg" holds the text to show otherwise. A network failure opens a
 * refresh-failure dialog, while JSON that cannot be parsed is only printed.
 */
package com.wt.peidu.ui.actualize.activity;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.ui.display.activity.APDForgetPasswordActivity;
import com.wt.peidu.utils.CheckPhone;
import com.wt.peidu.utils.PDShowDialogUtils;
import com.wt.peidu.utils.StringWhiteSpaceUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.vwork.utils.base.VStringUtil;

public class PDForgetPasswordActivity extends APDForgetPasswordActivity {

    private String TAG = "PDForgetPasswordActivity";
    @Override
    protected void onBtnVerificationClick(String phone) {
        // The phone is checked locally first, so an invalid number sends no request and only shows
        // a toast.
        if (!CheckPhone.isMobileNum(phone)) {
            showToast(getString(R.string.txt_phone));
            return;
        } else {
            RequestParams params = new RequestParams();
            params.put("phoneNum", phone);
            // The same codeType 2 is sent again when the code is checked in onBtnSubmitClick, so
            // the two requests must change together.
            params.put("codeType", 2);
            // Requesting a code and checking it both call register and differ only in whether
            // validateCode is present.
            PDGlobal.getStudentReqManager().register(params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] aHeaders, String responseString, Throwable aThrowable) {

                    Log.d(TAG, "获取失败");
                    PDShowDialogUtils.showDialog(PDForgetPasswordActivity.this, getString(R.string.refresh_fail));
                }

                @Override
                public void onSuccess(int statusCode, Header[] aHeaders, String responseString) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        // getString throws JSONException when "key" is missing, and the catch
                        // below only prints it, so the user sees nothing in that case.
                        if (json.getString("key").equals("1")) {
                            showToast(getString(R.string.send_code));
                            Log.d(TAG, "获取成功");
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

    /**
     * phone, code and password are final because the anonymous handlers below read them after this
     * method has returned.
     */
    @Override
    protected void onBtnSubmitClick(final String phone, final String code, final String password) {

        if (!CheckPhone.isMobileNum(phone)) {
            showToast(getString(R.string.txt_phone));
            return;
        } else if (VStringUtil.isNullOrEmpty(code)) {
            showToast(getString(R.string.verification_empty));
            return;
        } else {
            char[] cTemp = code.toCharArray();
            // Only the last character is tested: "1234 " ends in a space and is refused, while "
            // 1234" ends in '4' and is sent.
            char endChar = cTemp[cTemp.length - 1];
            if (StringWhiteSpaceUtil.checkIsWhiteSpace(endChar)) {
                showToast(getString(R.string.have_space));
                return;
            } else {
                RequestParams params = new RequestParams();
                params.put("phoneNum", phone);
                params.put("codeType", 2);
                params.put("validateCode", code);
                PDGlobal.getStudentReqManager().register(params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] aHeaders, String responseString, Throwable aThrowable) {

                        Log.d(TAG, "验证失败");
                        PDShowDialogUtils.showDialog(PDForgetPasswordActivity.this, getString(R.string.refresh_fail));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] aHeaders, String responseString) {
                        JSONObject json;
                        try {
                            json = new JSONObject(responseString);

                            if (json.getString("key").equals("1")) {
                                Log.d(TAG, "验证成功" + responseString);
                                // The new password is sent only after the server accepts the code,
                                // so a wrong code never reaches submit.
                                submit(phone, password);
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

    }


    /**
     * 设置新密码
     */
    private void submit(String phone, String password) {
        // The phone number is sent as the login name for the password reset.
        RequestParams requestParams = new RequestParams();
        // 手机号
        requestParams.put("loginName", phone);
        // 新密码
        requestParams.put("newPassword", password);
        PDGlobal.getStudentReqManager().forgetPassword(requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                Log.d(TAG, "提交失败");
                PDShowDialogUtils.showDialog(PDForgetPasswordActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                JSONObject json;
                try {
                    json = new JSONObject(s);
                    if (json.getString("key").equals("1")) {
                        Log.d(TAG, "提交成功" + s);

                        // Nothing here finishes the screen, so it stays open after a successful
                        // reset.
                        showToast(getString(R.string.submit_success));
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
