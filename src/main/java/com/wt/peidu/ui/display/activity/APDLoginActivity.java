/*
 * Validates the login form and routes the other buttons. Login requires a non-empty trimmed phone
 * and password and rejects a password whose last character fails the whitespace check. At the
 * first failing check it shows a toast and returns, and only when all checks pass does it call the
 * subclass's login. The forget and register buttons open their activities, and back closes this
 * screen.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.ui.actualize.activity.PDForgetPasswordActivity;
import com.wt.peidu.ui.actualize.activity.PDRegisterFirstActivity;
import com.wt.peidu.utils.StringWhiteSpaceUtil;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.utils.base.VStringUtil;

@VLayoutTag(R.layout.login)
public abstract class APDLoginActivity extends PDBaseActivity
		implements IVClickDelegate {

	@VViewTag(R.id.edt_account)
	private EditText mEdtAccount;

	@VViewTag(R.id.edt_password)
	private EditText mEdtPassword;

	@VViewTag(clickable = true, value = R.id.btn_forget)
	private TextView mTxtForget;

	@VViewTag(R.id.btn_login)
	private Button mBtnLogin;

	@VViewTag(R.id.btn_register)
	private Button mBtnRegister;

	@VViewTag(R.id.btn_back)
	private ImageButton mBtnBack;

	@Override
	protected void onLoadingView() {
		super.onLoadingView();
	}

	@Override
	public void onClick(View v) {
		if (v == mTxtForget) {
			startActivity(PDForgetPasswordActivity.class);
		} else if (v == mBtnLogin) {
			String phone = mEdtAccount.getText().toString().trim();
			String password = mEdtPassword.getText().toString().trim();
			if (VStringUtil.isNullOrEmpty(phone)) {
				showToast(getString(R.string.txt_phone_number));
				return;
			}

			if (VStringUtil.isNullOrEmpty(password)) {
				showToast(getString(R.string.txt_login_password));
				return;
			}
			// The empty check above guarantees that the trimmed password has at least one
			// character, so cTemp.length - 1 is a valid index.
			char[] cTemp = password.toCharArray();
			char endChar = cTemp[cTemp.length - 1];

			// Only the last character is tested. Passwords ending in what StringWhiteSpaceUtil
			// counts as whitespace are rejected before login.
			if (StringWhiteSpaceUtil.checkIsWhiteSpace(endChar)) {
				showToast(getString(R.string.n_password_have_space_input_again));
				return;
			}

			login(phone, password);
		} else if (v == mBtnRegister) {
			startActivity(PDRegisterFirstActivity.class);
		} else if (v == mBtnBack) {
			finish();
		}
	}
	
	/**
	 * Called only with a trimmed, non-empty phone and password, after all three checks have
	 * passed.
	 */
	protected abstract void login(String phone, String password);
}
