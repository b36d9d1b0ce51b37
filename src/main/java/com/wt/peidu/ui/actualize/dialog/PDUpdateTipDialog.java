/*
 * Update prompt whose text, status flag, listener and login origin are read in onLoadingView and
 * applied in onLoadedView. Status 1 shows the extra tip and makes the first button close the
 * dialog and exit the app. Any other status hides the tip and makes the first button auto-login
 * then close when opened from login, or just close. The second button only notifies the listener
 * and leaves closing to it.
 */
package com.wt.peidu.ui.actualize.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDUpdate;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.utils.base.VParamKey;

/**
 * 自动更新提示框
 */
@VLayoutTag(R.layout.update_tip_dialog)
public class PDUpdateTipDialog extends AVDialog {

	@VViewTag(R.id.btn_one)
	private Button mBtnOne;
	@VViewTag(R.id.btn_two)
	private Button mBtnTwo;
	@VViewTag(R.id.txt_title)
	private TextView mTxtTitle;
	@VViewTag(R.id.txt_content)
	protected TextView mTxtInfo;
	@VViewTag(R.id.txt_tip)
	private TextView mTxtTip;

	private String mInfo;
	private int mStatus;

	private IOnCloseListener mListener;

	private boolean mFromLogin;// 判断是不是用户在登录页面或用户自己手动点击“版本更新”进入的

	public static final VParamKey<String> KEY_INFO = new VParamKey<String>(null);
	/**
	 * Defaults to -1, so a missing flag behaves like any status other than 1.
	 */
	public static final VParamKey<Integer> KEY_FLAG = new VParamKey<Integer>(-1);
	public static final VParamKey<IOnCloseListener> KEY_LISTENER = new VParamKey<IOnCloseListener>(
			null);
	public static final VParamKey<Boolean> KEY_LOGIN = new VParamKey<Boolean>(false);

	@Override
	protected void onLoadingView() {
		super.onLoadingView();

		mInfo = getTransmitData(KEY_INFO);
		mStatus = getTransmitData(KEY_FLAG);
		mListener = getTransmitData(KEY_LISTENER);
		mFromLogin = getTransmitData(KEY_LOGIN);
	}

	@Override
	protected void onLoadedView() {
		super.onLoadedView();

		mTxtTitle.setText(R.string.txt_personal_update);
		mTxtInfo.setText(mInfo);
		mTxtTip.setText(R.string.txt_update_tip);
		if (mStatus != 1) {
			mTxtTip.setVisibility(View.GONE);
		}

		// Listeners are attached after the views are bound, because they use mBtnOne and mBtnTwo.
		setClickListeners();
	}

	private void setClickListeners() {
		if (mStatus != 1) {
			if (mFromLogin) {
				mBtnOne.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View aView) {
						// 自动登录
						PDUpdate update = new PDUpdate(
								getParentActivity(), true,
								PDGlobal.getAppType(getContext()), true);
						update.autoLogin();
						close();
					}
				});
			} else {
				mBtnOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View aView) {
						close();
					}
				});
			}
		} else {
			mBtnOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View aView) {
					close();
					finishAll();
				}
			});
		}
		mBtnTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View aView) {
				if (mListener != null) {
					mListener.onClose();
				}
			}
		});
	}

	public interface IOnCloseListener {
		void onClose();
	}
}
