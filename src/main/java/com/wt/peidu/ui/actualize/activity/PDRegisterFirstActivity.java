/*
 * Drives the first registration step through the student request manager. getVerification asks the
 * server to send a code to a phone number. register checks the number locally, then sends the same
 * number and code type 1 together with the entered code. Both read a JSON reply in which a "key"
 * of "1" means success and a "msg" is shown otherwise. Only a passed check stores the phone on the
 * global user, opens the second step and finishes this screen.
 */
package com.wt.peidu.ui.actualize.activity;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.ui.display.activity.APDRegisterFirstActivity;
import com.wt.peidu.utils.CheckPhone;
import com.wt.peidu.utils.PDShowDialogUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一步：手机号与验证码
 */
public class PDRegisterFirstActivity extends APDRegisterFirstActivity {

    /**
     * Log tag, used only when the code request fails.
     */
    private String TAG = "PDRegisterFirstActivity";

    @Override
    protected void getVerification(String phone) {
        RequestParams params = new RequestParams();
        params.put("phoneNum", phone);
        // Code type 1 is sent here and again in register, so both requests name the same kind of
        // code.
        params.put("codeType", 1);
        PDGlobal.getStudentReqManager().register(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(TAG, "获取验证码失败");
                // A network failure shows a dialog; a reply the server did send is handled in
                // onSuccess instead.
                PDShowDialogUtils.showDialog(PDRegisterFirstActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    if (json.getString("key").equals("1")) {
                        showToast(getString(R.string.send_code));
                    } else {
                        showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks "key" or "msg" ends here with no message
                    // to the user.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 校验验证码，通过后记下手机号并进入第二步
     */
    @Override
    protected void register(final String phone, String code, final Runnable runnable) {
        // The number is checked before any request, so an invalid or null number gets a toast and
        // nothing is sent.
        if (!CheckPhone.isMobileNum(phone)) {
            showToast(getString(R.string.txt_phone));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("phoneNum", phone);
        params.put("codeType", 1);
        params.put("validateCode", code);
        PDGlobal.getStudentReqManager().register(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                PDShowDialogUtils.showDialog(PDRegisterFirstActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    if (json.getString("key").equals("1")) {
                        // The phone is stored before the next screen starts, so the second step
                        // can read it from the global user.
                        PDGlobal.getUser().setPhone(phone);
                        startActivity(PDRegisterSecondActivity.class);
                        // finish() closes this activity, so going back from the second step does
                        // not return to it.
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
