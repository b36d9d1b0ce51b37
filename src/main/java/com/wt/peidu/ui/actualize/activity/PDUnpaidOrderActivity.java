/*
 * Fetches the logged-in student's unpaid orders and shows them in the inherited list. loadData
 * sends the request only when a global student with a user exists. The response handler reads a
 * JSON envelope: a "key" of "1" means "msg" holds the order array, and any other key means "msg"
 * is shown as a toast.
 */
package com.wt.peidu.ui.actualize.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.model.PDOrder;
import com.wt.peidu.ui.display.activity.APDUnpaidOrderActivity;
import com.wt.peidu.utils.PDShowDialogUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDUnpaidOrderActivity extends APDUnpaidOrderActivity {

    protected String TAG = "PDUnpaidOrderActivity";

    @Override
    protected void loadData() {
        // Without a student or user no request is sent, and the toast asks the user to log in
        // again.
        if (PDGlobal.getStudent() != null &&
                PDGlobal.getStudent().getUser() != null) {
            Log.d(TAG, "loadData");
            RequestParams rp = new RequestParams();
            rp.put("user.id", PDGlobal.getStudent().getUser().getId());
            rp.put("pageNo", "-1");
            rp.put("payStatus", "0");
            rp.put("isMobile", "1");

            PDGlobal.getStudentReqManager().getOrder(rp, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Log.d(TAG, "失败" + s);
                    PDShowDialogUtils.showDialog(PDUnpaidOrderActivity.this,
                            getString(R.string.refresh_fail));
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.d(TAG, s);
                    try {
                        JSONObject obj = new JSONObject(s);
                        if ("1".equals(obj.getString("key"))) {
                            // The whole list is replaced, not appended to. invalidateViews then
                            // redraws the visible rows.
                            orderList = JSON.parseArray(obj.getString("msg"), PDOrder.class);
                            mListUnpaidOrder.invalidateViews();
                        } else {
                            showToast(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            showToast("用户数据错误，请重新登录");
        }
    }
}
