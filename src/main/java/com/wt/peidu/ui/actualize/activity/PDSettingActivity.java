/*
 * Settings screen that adds app sharing through WeChat, QQ and QZone, plus a manual update check.
 * onLoadedView must run first: it registers the WeChat API against this activity's intent and
 * builds the two QQ listeners that the share dialog and onActivityResult use later. WeChat replies
 * arrive at onResp, which closes the screen, while QQ and QZone results come back through
 * onActivityResult, chosen by request code.
 */
package com.wt.peidu.ui.actualize.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDUpdate;
import com.wt.peidu.ui.actualize.dialog.PDShareAppDialog;
import com.wt.peidu.ui.display.activity.APDSettingActivity;

public class PDSettingActivity extends APDSettingActivity implements IWXAPIEventHandler {

    public static final String TAG = "WBaseEntryActivity";
    private String mWeiXinId;
    private IWXAPI mApi;
    private boolean isExit = false;
    private IUiListener qZoneShareListener;
    private IUiListener qqShareListener;
    /**
     * Any message posted to this handler resets isExit to false.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onLoadedView() {
        super.onLoadedView();
        mWeiXinId = getString(R.string.MOBILE_APP_ID);

        // The API is created with the app id from resources and registered before handleIntent, so
        // a WeChat reply carried in the launch intent is delivered to onResp or onReq on this
        // activity.
        mApi = WXAPIFactory.createWXAPI(this, mWeiXinId, true);
        mApi.registerApp(mWeiXinId);
        mApi.handleIntent(getIntent(), this);

        // Both share listeners only show toasts: success on complete, failure on error, and
        // nothing on cancel.
        qZoneShareListener = new IUiListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError e) {
                showToast(getString(R.string.share_fail));

            }

            @Override
            public void onComplete(Object response) {
                showToast(getString(R.string.share_success));
            }
        };
        qqShareListener = new IUiListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(Object response) {
                showToast(getString(R.string.share_success));
            }

            @Override
            public void onError(UiError e) {
                showToast(getString(R.string.share_fail));
            }
        };

    }

    @Override
    protected void onShareClicked() {
        getInvitationShowDialog();
        Log.d(TAG, "onLayShareClick() is running");
    }

    @Override
    protected void onCheckUpdateClick() {
        //APP更新检测
        PDUpdate update = new PDUpdate(this, true, PDGlobal.getAppType(getContext()), false);
        // The splash screen starts its check with updateApp(true); this one uses false.
        update.updateApp(false);
    }

    /**
     * 微信分享响应
     *
     * @param resp
     */
    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK shows a toast; every other error code falls through without a message, and
        // the screen finishes in all cases.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                showToast(getString(R.string.btn_ok));
                break;
            default:
                break;
        }

        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10103) {//QQ分享返回
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        } else if (resultCode == RESULT_OK && requestCode == 0 && data != null && data.getData() != null) {
            // Handles an OK result with request code 0 that carries a content URI by reading its
            // image data column; the finally block closes the cursor even if the column lookup
            // throws.
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    cursor.getString(column_index);// 读取图片路径
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // This check is separate from the one above, so after the first chain has run, any OK
        // result other than 10104 that carries a data URI, including one with code 0 or 10103,
        // also reaches the else branch below.
        if (requestCode == 10104) {//QQ空间分享返回
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, qZoneShareListener);
            }
        } else if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    cursor.getString(column_index);// 读取图片路径
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 调用分享弹出框
     */
    private void getInvitationShowDialog() {
        // The dialog receives the registered WeChat API and both QQ listeners, so onLoadedView
        // must already have run; showing it also sets "isShow" to true in the default preferences.
        showDialog(new PDShareAppDialog(this, mApi, qqShareListener, qZoneShareListener));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isShow", true);
        editor.commit();
    }


}
