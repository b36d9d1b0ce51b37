/*
 * Generic message dialog whose text, button labels and behaviour come from transmitted parameters.
 * onLoadingView reads them into fields and onLoadedView applies them to the bound views, so the
 * fields must be filled before the views use them. onClick routes each click: OK goes through
 * ifClose, which fires the optional close listener and closes only when KEY_CLOSE is true, while
 * the close button's effect depends on the app-exit and back flags.
 */
package com.wt.peidu.ui.actualize.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wt.peidu.R;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.utils.base.VParamKey;

@VLayoutTag(R.layout.dialog_base)
public class PDBaseDialog extends AVDialog implements IVClickDelegate {

	public final static VParamKey<String> KEY_INFO = new VParamKey<String>(null);

	/**
	 * Array order is cancel label first, OK label second, as read in onLoadingView.
	 */
	public final static VParamKey<String[]> KEY_BUTTONS = new VParamKey<String[]>(null);

	public final static VParamKey<Boolean> KEY_ONE_LISTENER = new VParamKey<Boolean>(false);

	public final static VParamKey<Boolean> KEY_APP_EXIT = new VParamKey<Boolean>(false);

	public final static VParamKey<Boolean> KEY_LOGIN = new VParamKey<Boolean>(false);

	public final static VParamKey<IOnCloseListener> KEY_LISTENER = new VParamKey<IOnCloseListener>(null);

	public final static VParamKey<Boolean> KEY_BACK = new VParamKey<Boolean>(false);

	/**
	 * Defaults to true, so OK closes the dialog unless a caller passes false.
	 */
	public final static VParamKey<Boolean> KEY_CLOSE = new VParamKey<Boolean>(true);

	public final static VParamKey<String> KEY_BUTTON = new VParamKey<String>(null);

	private String mInfo;
	private String mOkBtnText;
	private String mCancelBtnText;
	private boolean mOneListener;
	private boolean mAppExit;
	private IOnCloseListener mListener;
	private boolean mLogin;
	private boolean mClose;
	private boolean mBack;
	@VViewTag(R.id.txt)
	private TextView mTxtInfo;
	@VViewTag(R.id.btn_ok)
	private Button mBtnOk;
	@VViewTag(R.id.btn_cancel)
	private Button mBtnCancel;
	@VViewTag(R.id.btn_close)
	private ImageButton mBtnClose;

	@Override
	protected void onLoadingView() {
		mInfo = getTransmitData(KEY_INFO);
		String[] btnArray = getTransmitData(KEY_BUTTONS);
		mListener = getTransmitData(KEY_LISTENER);
		mOneListener = getTransmitData(KEY_ONE_LISTENER);
		mAppExit = getTransmitData(KEY_APP_EXIT);
		mLogin = getTransmitData(KEY_LOGIN);
		String btn = getTransmitData(KEY_BUTTON);
		mBack = getTransmitData(KEY_BACK);
		mClose = getTransmitData(KEY_CLOSE);

		// Without an array, OK gets KEY_BUTTON or the default ok string and no cancel label is
		// set. Example: {"Quit","Stay"} gives cancel "Quit" and OK "Stay", while a one-element
		// array sets only the cancel label and leaves the OK text null.
		if (btnArray == null) {
			if (btn != null) {
				this.mOkBtnText = btn;
			} else {
				this.mOkBtnText = getString(R.string.ok);
			}

		} else {
			if (btnArray.length >= 2) {

				this.mOkBtnText = btnArray[1];
			}
			this.mCancelBtnText = btnArray[0];

		}

	}

	@Override
	protected void onLoadedView() {
		mTxtInfo.setText(mInfo);
		mBtnOk.setText(mOkBtnText);
		// The back key and outside touches cannot dismiss the dialog, so only the button handlers
		// close it.
		setCancelable(false);
		// A null or empty cancel label leaves the cancel button with the visibility the layout
		// gives it.
		if (mCancelBtnText == null || mCancelBtnText.equals("")) {

		} else {
			mBtnCancel.setText(mCancelBtnText);
			mBtnCancel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mBtnOk) {
			ifClose();
		} else if (view == mBtnCancel) // 退出师生端
		{

			if (mAppExit) {
				close();
				finishAll();
			}

			close();
		} else if (view == mBtnClose) {
			// With the app-exit or back flag set, the close button does nothing.
			if (mAppExit) { // 退出程序，不能点叉叉

			} else if (mBack) { // 返回键不能点叉叉
			} else {
				close();
			}
		}
	}

	private void ifClose() {
		if (mListener != null) {
			mListener.onClose();
		}
		if (mClose) {
			close();
		}
	}

	public interface IOnCloseListener {
		void onClose();
	}

}
