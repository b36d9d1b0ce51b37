/*
 * Runs the payment in three steps. It places an order on the server for the chosen goods and pay
 * type, passes the returned order to the billing service, then reports the billing result back to
 * the server. Each step starts from the previous step's callback, so a failure at any point stops
 * the chain there.
 */
package com.wt.peidu.ui.actualize.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.model.PDOrder;
import com.wt.peidu.ui.display.activity.APDPaymentActivity;
import com.wt.peidu.utils.PDShowDialogUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import billing.Billing;

/**
 * 支付：先在服务器下单，再交给支付服务，支付结果回报服务器
 */
public class PDPaymentActivity extends APDPaymentActivity {

    @Override
    protected void onBtnConfirmPayClick(final int payType) {
        RequestParams params = new RequestParams();
        params.put("goods.id", mGoodInfo.getId());
        // The order is placed for the signed-in student's user id.
        params.put("user.id", PDGlobal.getStudent().getUser().getId());
        params.put("payType", String.valueOf(payType));
        params.put("isMobile", "1");
        PDGlobal.getStudentReqManager().confirmOrder(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                PDShowDialogUtils.showDialog(PDPaymentActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    // A key of "1" means the order was created, and msg then holds the order JSON.
                    // Any other key means msg holds text to show the user.
                    if (json.getString("key").equals("1")) {
                        final PDOrder order = JSON.parseObject(json.getString("msg"), PDOrder.class);
                        // Pays the order's real amount, not the goods price shown on screen.
                        Billing.pay(order.getId(), order.getPayReal(), payType, new Billing.Callback() {
                            @Override
                            public void onResult(boolean paid, String payNo) {
                                // Reported whether or not the payment went through, so the server
                                // also records unpaid orders.
                                updatePayStatus(order, paid, payNo);
                            }
                        });
                    } else {
                        showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, and the user sees nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 把支付服务的结果告诉服务器
     */
    private void updatePayStatus(PDOrder order, final boolean paid, String payNo) {
        RequestParams params = new RequestParams();
        params.put("id", order.getId());
        // paid becomes payStatus "1", anything else "0".
        params.put("payStatus", paid ? "1" : "0");
        params.put("payNo", payNo);
        PDGlobal.getStudentReqManager().updatePayStatus(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(TAG, "updatePayStatus 失败" + responseString);
                PDShowDialogUtils.showDialog(PDPaymentActivity.this, getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The server's reply body is not read; the toast follows paid alone.
                showToast(paid ? "支付成功" : "订单未支付");
            }
        });
    }
}
