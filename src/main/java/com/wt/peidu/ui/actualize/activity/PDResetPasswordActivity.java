/*
 * Sends the old and new password to the password-change endpoint and acts on the reply. The screen
 * closes only when the reply's "key" is "1"; a server rejection shows the server's msg, and
 * network or parse errors show a generic refresh-failure dialog.
 */
package com.wt.peidu.ui.actualize.activity;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.ui.display.activity.APDResetPassword;
import com.wt.peidu.utils.PDShowDialogUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDResetPasswordActivity extends APDResetPassword {

    @Override
    public void resetPassword(String oldPsd, String newPsd) {

        RequestParams params = new RequestParams();
        params.put("oldPassword", oldPsd);
        params.put("newPassword", newPsd);

        PDGlobal.getStudentReqManager().modifyPassWord(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] aHeaders, String s, Throwable aThrowable) {
                Log.d("APDResetPassword", "失败 s = " + s);
                PDShowDialogUtils.showDialog(PDResetPasswordActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] aHeaders, String s) {
                JSONObject jsonObjectall = null;
                try {
                    jsonObjectall = new JSONObject(s);
                    // Apart from the toast, closing the screen is the only sign of success; for
                    // any other key the user stays on the screen to try again.
                    if (jsonObjectall.getString("key").equals("1")) {
                        Log.d("APDResetPassword", "修改成功" + s);
                        showToast("修改成功");
                        finish();
                    } else {
                        Log.d("APDResetPassword", "修改失败" + jsonObjectall.getString("msg"));
                        showToast(jsonObjectall.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    PDShowDialogUtils.showDialog(PDResetPasswordActivity.this, getString(R.string.refresh_fail));
                }
            }
        });
    }
}
