/*
 * Password change screen that checks the new password against its confirmation and, only when they
 * match exactly, passes the old and new passwords to the subclass through resetPassword.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDTitleLayoutController;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.reset_password)
public abstract class APDResetPassword extends PDBaseActivity implements IVClickDelegate {

    public static final String TAG = "APDResetPassword";

    @VViewTag(R.id.txt_old_password)
    private EditText mOldPassword;
    @VViewTag(R.id.txt_new_password)
    private EditText mNewPassword;
    @VViewTag(R.id.txt_confirm_new_password)
    private EditText mConfirmNewPassword;
    @VViewTag(R.id.btn_reset_password)
    private Button mBtnResetPassword;


    @Override
    protected void onLoadedView() {

        PDTitleLayoutController.initTitle(this, "修改密码", true);

    }

    @Override
    public void onClick(View view) {

        if( view == mBtnResetPassword ) {

            // The strings are compared untrimmed and case-sensitive, so "abc" and "abc " count as
            // different and show the mismatch toast instead of resetting.
            if (!mNewPassword.getText().toString().equals(mConfirmNewPassword.getText().toString())) {

                Toast.makeText(getContext(), "确认密码与新设密码不符，请重新输入", Toast.LENGTH_SHORT).show();

            } else {

                /**重置密码*/
                Toast.makeText(getContext(), "重置密码", Toast.LENGTH_SHORT).show();
                // The old password is not checked here; the subclass receives it as typed,
                // alongside the new one.
                resetPassword(mOldPassword.getText().toString(), mNewPassword.getText().toString());
            }
        }
    }

    public abstract void resetPassword(String oldPassword, String newPassword);
}
