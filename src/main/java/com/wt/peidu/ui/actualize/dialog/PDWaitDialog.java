/*
 * Shows a wait dialog that can't be cancelled, with one line of text. The text comes from setText
 * or, if none was set, from the transmitted KEY_TEXT value once the view loads.
 */
package com.wt.peidu.ui.actualize.dialog;

import android.widget.TextView;

import com.wt.peidu.R;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.utils.base.VParamKey;

public class PDWaitDialog extends AVDialog {

	private TextView mTxtView;
	
	private String mTxt;
	
	public static final VParamKey<String> KEY_TEXT = new VParamKey<String>("");
	
	@Override
	protected void onLoadingView() {
		setContentView(R.layout.wait_dialog);
	}

	@Override
	protected void onLoadedView() {
		mTxtView = (TextView)findViewById(R.id.txt_wait);
		// A text set before the view loads wins over the transmitted one.
		if (mTxt == null) {
			mTxt = getTransmitData(KEY_TEXT);
		}
		mTxtView.setText(mTxt);
	}
	
	public void setText(String text){
		mTxt = text;
		// Before the view loads, the text is only kept in mTxt and is applied later in
		// onLoadedView.
		if (mTxtView != null) {
			mTxtView.setText(text);
		}
	}
	
	@Override
	public boolean isCancelable() {
		return false;
	}
}
