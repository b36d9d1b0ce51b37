/*
 * Fetches the current user's orders filtered by payStatus "1" and shows them in the base class's
 * list. On success, orderList is replaced by the parsed "msg" array and the list is redrawn. When
 * PDGlobal holds no student or no user, no request is sent and a toast asks the user to log in
 * again.
 */
package com.wt.peidu.ui.actualize.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.model.PDOrder;
import com.wt.peidu.ui.display.activity.APDPaidOrderActivity;
import com.wt.peidu.utils.PDShowDialogUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDPaidOrderActivity extends APDPaidOrderActivity {
    protected String TAG = "PDPaidOrderActivity";

    @Override
    protected void loadData() {

        // Both null checks are needed because the id below is read through the student and then
        // its user.
        if (PDGlobal.getStudent() != null && PDGlobal.getStudent().getUser() != null) {
            Log.d(TAG, "loadData");
            RequestParams requestParams = new RequestParams();
            requestParams.put("user.id", PDGlobal.getStudent().getUser().getId());
            requestParams.put("pageNo", "-1");
            requestParams.put("payStatus", "1");
            requestParams.put("isMobile", "1");
            PDGlobal.getStudentReqManager().getOrder(requestParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.d(TAG, "失败" + responseString);
                    PDShowDialogUtils.showDialog(PDPaidOrderActivity.this, getString(R.string.refresh_fail));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    Log.d(TAG, responseString);
                    JSONObject json;
                    try {
                        json = new JSONObject(responseString);
                        if ("1".equals(json.getString("key"))) {
                            // orderList is replaced, not appended to, so every load shows exactly
                            // the server's latest result.
                            orderList = JSON.parseArray(json.getString("msg"), PDOrder.class);
                            // invalidateViews makes the list view redraw its rows from the new
                            // orderList.
                            mListPaidOrder.invalidateViews();
                        } else {
                            showToast(json.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike the other screens' handlers, a JSON parse error here also opens
                        // the refresh-failure dialog.
                        PDShowDialogUtils.showDialog(PDPaidOrderActivity.this, getString(R.string.refresh_fail));
                    }

                }
            });
        }else {
            showToast("用户数据错误，请重新登录");
        }

    }
}
