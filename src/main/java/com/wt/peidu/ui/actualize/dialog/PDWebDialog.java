/*
 * Shows a URL in a WebView inside a dialog with a close button. Every page, including each link
 * the user follows, goes through loadWebView. That method turns on JavaScript and loads the page.
 * It then adds or removes the "android" JavaScript bridge by comparing the page's host with the
 * host of the configured server address.
 */
package com.wt.peidu.ui.actualize.dialog;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.wt.peidu.R;
import com.wt.peidu.common.configs.PDNetworkConfigs;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

/**
 * 浏览器Dialog
 */
@VLayoutTag(R.layout.dialog_web)
public class PDWebDialog extends AVDialog implements IVClickDelegate {
	
	@VViewTag(R.id.web_view)
	private WebView mWebView;
	
	@VViewTag(R.id.btn_dialog_close)
	private ImageButton mBtnClose;
	
	private String mUrl;
	
	public PDWebDialog(String url){
		mUrl = url;
	}
	
	@Override
	protected void onLoadedView() {
		loadWebView(mUrl);
	}

	@Override
	public void onClick(View v) {
		if(v == mBtnClose){
			close();
		}
	}
	
	private void loadWebView(String url){
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(url);
		// Only the app's own server's pages may call the client; a page of another site may not.
		if (Uri.parse(PDNetworkConfigs.HTTP_ADDRESS).getHost().equals(Uri.parse(url).getHost())) {
			mWebView.addJavascriptInterface(this, "android");//添加js监听 这样html就能调用客户端
		} else {
			mWebView.removeJavascriptInterface("android");
		}
		// Every navigation is routed back into loadWebView and true is returned, so the WebView
		// doesn't load the link itself and the host check runs again for the new page.
		mWebView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {

		    loadWebView(url);
		     return true;
		    }
		 });	
	}
}
