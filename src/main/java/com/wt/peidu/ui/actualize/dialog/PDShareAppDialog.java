/*
 * Shares the app's web page to WeChat chats, the WeChat timeline, QQ friends or Qzone. The WeChat
 * buttons build a webpage message with a logo thumbnail and send it through the IWXAPI passed to
 * the constructor. The QQ buttons fill a Bundle and hand it to a Tencent instance created in
 * onLoadedView, and the caller's listeners receive the results. QQ and Qzone clicks therefore rely
 * on onLoadedView having run first.
 */
package com.wt.peidu.ui.actualize.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.wt.peidu.R;
import com.wt.peidu.common.configs.PDShareLogoConfig;
import com.wt.peidu.ui.display.dialog.APDShareAppDialog;

import java.util.ArrayList;

/**
 * 分享软件到第三方界面
 */
public class PDShareAppDialog extends APDShareAppDialog {

	public static final String TAG = "WShareDialog";
	public Context mContext;
	private IWXAPI mApi;
	private Tencent mTencent;
	private IUiListener qqShareListener;
	private IUiListener qZoneShareListener;

	/**
	 * Stores the host's WeChat API and the two QQ result listeners for later clicks.
	 */
	public PDShareAppDialog(Context context, IWXAPI api, IUiListener qqShareListener, IUiListener qZoneShareListener) {

		this.mApi = api;
		this.mContext = context;
		this.qqShareListener = qqShareListener;
		this.qZoneShareListener = qZoneShareListener;
	}

	@Override
	protected void onLoadedView() {
		super.onLoadedView();
		// 获取appID
		mTencent = Tencent.createInstance(getString(R.string.QQ_APP_ID),
				getActivity().getApplicationContext());

	}

	@Override
	protected void onBtnWxClick() {
		// If the WeChat app is not installed, a failure toast is shown instead of sending.
		if (mApi.isWXAppInstalled()) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = getString(R.string.share_url);
			Log.d(TAG, " webpageUrl = " + webpage.webpageUrl);
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// Chat shares use peidu_name in the title, while the timeline share and the QQ shares
			// use app_name.
			msg.title = getString(R.string.share_iam)
					+ getString(R.string.peidu_name);
			msg.description = getString(R.string.share_info);
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					PDShareLogoConfig.IMG_SHARE);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// WXSceneSession sends to a single chat, while onBtnFriendClick uses WXSceneTimeline.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			mApi.sendReq(req);
		} else {
			showToast(getString(R.string.txt_share_fail));
		}
	}

	@Override
	protected void onBtnFriendClick() {
		if (mApi.isWXAppInstalled()) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = getString(R.string.share_url);
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = getString(R.string.share_iam)
					+ getString(R.string.app_name);
			msg.description = getString(R.string.share_info);
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					PDShareLogoConfig.IMG_SHARE);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			mApi.sendReq(req);
		} else {
			showToast(getString(R.string.txt_share_fail));
		}
	}

	@Override
	protected void onBtnTwitterClick() {
	}

	@Override
	protected void onBtnQQClick() {
		Bundle params = new Bundle();
		params.putString("title",
				getString(R.string.share_iam)
						+ getString(R.string.app_name));
		params.putString("targetUrl",
				getString(R.string.share_url));
		params.putString("summary",
				getString(R.string.share_info));
		params.putString(
				"imageUrl",
				"http://files.example/share_logo/"
						+ PDShareLogoConfig.SHARE_LOGO);
		params.putString("appName",
				getString(R.string.app_name));
		// Bundle keys and the req_type value are passed to the Tencent SDK as literals.
		params.putInt("req_type", 1);
		doShareToQQ(params);
	}

	/**
	 * 好友分享（QQ好友---只能回话到QQ好友）
	 */
	private void doShareToQQ(Bundle params) {
		// If there is no client, the share_fail toast is shown instead of sharing.
		if(mTencent == null){
			showToast(getString(R.string.share_fail));
			return;
		}
		mTencent.shareToQQ(getActivity(), params, qqShareListener);
	}

	protected void onBtnZoneClick() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title",
				getString(R.string.share_iam)
						+ getString(R.string.app_name));
		params.putString("summary",
				getString(R.string.share_info));
		params.putString("targetUrl",
				getString(R.string.share_url));
		ArrayList<String> imageUrls = new ArrayList<String>();
		// 可添加多个图片链接
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

	/**
	 * QQ个人中心分享
	 */
	private void doShareToQzone(Bundle params) {
		mTencent.shareToQzone(getActivity(), params, qZoneShareListener);
	}

	/**
	 * Builds a per-request transaction id from the type prefix and the current millis. For
	 * example, "webpage" at 12345 gives "webpage12345", and a null type gives "12345".
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
