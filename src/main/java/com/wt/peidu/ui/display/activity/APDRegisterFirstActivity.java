/*
 * First step of phone registration. The Next button is enabled only while both the phone and code
 * fields hold non-blank text. The code button validates the phone number, starts a 120-second
 * countdown on itself and asks the subclass to send a code. Next passes the trimmed phone, the
 * code and the countdown runnable to the subclass's register.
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
import com.wt.peidu.utils.CheckPhone;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.mobile.ui.utils.VViewsTag;

/**
 * 第一次输入账号信息
 */
@VLayoutTag(R.layout.register_one)
public abstract class APDRegisterFirstActivity extends PDBaseActivity implements
        IVClickDelegate {
    /**
     * 0：手机号码 1：验证码
     */
    @VViewsTag({R.id.edt_account, R.id.edt_code})
    private EditText[] mEdits;
    @VViewTag(R.id.btn_verification)
    private Button mBtnVerification;
    @VViewTag(R.id.btn_next)
    private Button mBtnRegister;

    private String mStrVerification;
    /**
     * 各EditText是否不为空
     */
    private boolean[] mBool = new boolean[]{false, false, false};

    /**
     * 设置验证码获得后的倒计时间
     */
    private int mResidueSecond = 120;

    @Override
    protected void onLoadedView() {
        PDTitleLayoutController.initTitle(this, getResources().getString(R.string.register), true);

        mStrVerification = getString(R.string.get_code);
        mBtnVerification.setText(mStrVerification);

        edtChangeWatch();
    }

    /**
     * 监听edittext的变化
     */
    private void edtChangeWatch() {
        for (int i = 0; i < 2; i++) {
            final int index = i;
            mEdits[i].addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Whitespace-only text counts as empty. Clearing either field disables Next at
                    // once, while filling one enables Next only if the other is already filled.
                    if (!mEdits[index].getText().toString().trim().isEmpty()) {
                        mBool[index] = true;
                        if (mBool[0] && mBool[1]) {
                            mBtnRegister.setEnabled(true);
                        }
                    } else {
                        mBool[index] = false;
                        mBtnRegister.setEnabled(false);
                    }

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnVerification) {
            getCode();
        } else if (v == mBtnRegister) {
            String phone = mEdits[0].getText().toString().trim();
            String code = mEdits[1].getText().toString().trim();
            register(phone, code, mRunnable);
        }
    }

    /**
     * 获取验证码 防止重复获得验证码
     */
    public void getCode() {
        String phone = mEdits[0].getText().toString().trim();
        // An invalid number only shows a toast: the button stays enabled and no code is requested.
        if (!CheckPhone.isMobileNum(phone)) {
            showToast(getString(R.string.txt_phone));
        } else {
            // The button is disabled and shows 120 right away; the first tick runs one second
            // later.
            mBtnVerification.setEnabled(false);
            mBtnVerification.setText(mResidueSecond + getString(R.string.second));
            postRunnable(mRunnable, 1000L);
            getVerification(phone);

        }
    }

    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Each tick lowers the count and reschedules itself, running from 119 down to 1. The
            // tick that finds 1 restores the button instead of rescheduling, about 120 seconds
            // after the request.
            if (mResidueSecond > 1) {
                mResidueSecond--;
                mBtnVerification.setText(mResidueSecond
                        + getString(R.string.second));
                mBtnVerification.setEnabled(false);
                postRunnable(this, 1000L);
            } else if (mResidueSecond == 1) {
                onRecovery();
            }
        }
    };

    /**
     * 回复到使用验证码状态
     */
    public void onRecovery() {
        // Resetting to 120 lets the next request start a full countdown.
        mBtnVerification.setText(getString(R.string.get_code_again));
        mResidueSecond = 120;
        mBtnVerification.setEnabled(true);
    }

    /**
     * 获取验证码
     */
    protected abstract void getVerification(String phone);

    /**
     * 注册
     */
    protected abstract void register(String phone, String code,
                                     Runnable runnable);

}
