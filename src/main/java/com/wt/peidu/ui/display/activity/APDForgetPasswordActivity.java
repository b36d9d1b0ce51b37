/*
 * Drives a password-reset form with account, verification-code and new-password fields. Three text
 * watchers record which fields are non-empty and enable submit only while all three are filled.
 * The code button starts a 120-second countdown on itself, captures the phone number and asks the
 * subclass to send a code. Submit passes that captured phone, the code and the password to the
 * subclass, then closes the screen.
 */
package com.wt.peidu.ui.display.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDTitleLayoutController;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.mobile.ui.utils.VViewsTag;

@VLayoutTag(R.layout.forget_password)
abstract public class APDForgetPasswordActivity extends PDBaseActivity
		implements IVClickDelegate {
	private String mStrVerification;
	private int mResidueSecond = 120;
	/**
	 * Holds one flag per entry of mEdits, in the same order; a flag is true while that field holds
	 * non-whitespace text.
	 */
	private boolean[] mBool = { false, false, false };
	@VViewsTag({ R.id.edt_account, R.id.edt_code, R.id.edt_password })
	private EditText[] mEdits;
	@VViewTag(R.id.edt_account)
	private EditText mAccount;
	@VViewTag(R.id.btn_verification)
	private Button mBtnVerification;
	@VViewTag(R.id.btn_submit)
	private Button mBtnSubmit;
	private String phone;

	@Override
	protected void onLoadedView() {
		PDTitleLayoutController.initTitle(this, getResources().getString(
				R.string.find_password), true);
		mStrVerification = getString(R.string.get_code);
		mBtnVerification.setText(mStrVerification);
		edtChangeWatch();
	}

	private void edtChangeWatch() {
		for (int i = 0; i < 3; i++) {
			final int index = i;
			mEdits[i].addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Any field turning blank disables submit at once. Submit is re-enabled only
					// by the edit that makes the last of the three fields non-blank.
					if (!mEdits[index].getText().toString().trim().isEmpty()) {
						mBool[index] = true;
						if (mBool[0] == true && mBool[1] == true
								&& mBool[2] == true) {
							mBtnSubmit.setEnabled(true);
						}
					} else {
						mBool[index] = false;
						mBtnSubmit.setEnabled(false);
					}

				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mBtnVerification) {
			getCode();
		} else if (v == mBtnSubmit) {
			String code = mEdits[1].getText().toString().trim();
			String password = mEdits[2].getText().toString().trim();
			// phone is the value read when the code was requested, not the current account text,
			// and it stays null if the code button was never pressed.
			onBtnSubmitClick(phone, code, password);
			finish();
		}
	}

	/**
	 * 倒计时与获取验证码共同在此进行
	 */
	public void getCode() {
		mBtnVerification.setEnabled(false);
		// 获取验证码时直接进入倒计时
		mBtnVerification.setText(mResidueSecond + getString(R.string.second));
		postRunnable(mRunnable, 1000);
		phone = mEdits[0].getText().toString().trim();
		onBtnVerificationClick(phone);
	}

	/**
	 * 获取验证码服务
	 * */
	protected abstract void onBtnVerificationClick(String phone);

	protected abstract void onBtnSubmitClick(String phone, String code,
			String password);

	protected Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Counts down once per second. Starting at 120, the ticks show 119 down to 1, and the
			// tick that finds 1 restores the button instead of reposting, so no further runnable
			// is queued.
			if (mResidueSecond > 1) {
				mResidueSecond--;
				mBtnVerification.setText(mResidueSecond
						+ getString(R.string.second));
				mBtnVerification.setEnabled(false);
				postRunnable(this, 1000);
			} else if (mResidueSecond == 1) {
				onRecovery();
			}
		}
	};

	/**
	 * 当mRunnable运行完后恢复原样
	 */
	public void onRecovery() {
		mBtnVerification.setText(getString(R.string.get_code_again));
		mResidueSecond = 120;
		mBtnVerification.setEnabled(true);
	}
}
