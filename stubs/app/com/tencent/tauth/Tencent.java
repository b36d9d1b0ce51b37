/* Stand-in (stubs/) for the QQ open SDK, an outside sign-in/share service that is not rebuilt: the
 * members the app calls. A share goes to the QQ app for a result; its answer comes back through
 * handleResultData to the listener, as with the real SDK. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    /** A share needs a title and a link; QQ answers through the activity's result. */
    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        if (params.getString("title") == null || params.getString("targetUrl") == null) {
            listener.onError(new UiError(-6, "传入参数有误!", null));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(QQ_PACKAGE, "com.tencent.open.agent.AgentActivity");
        intent.putExtras(params);
        intent.putExtra("appid", mAppId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** QQ's answer: {"ret": 0} is done, another ret an error, and no answer a cancel. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("ret", -1) == 0) {
                listener.onComplete(json);
            } else {
                listener.onError(new UiError(json.optInt("ret", -1), json.optString("msg"), response));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "返回数据有误", response));
        }
        return true;
    }
}
