/*
 * Second registration screen that takes an account and password, enables the register button only
 * while both are non-blank, and hands grade and register taps to subclass hooks. onLoadedView sets
 * the title and then attaches one text watcher per edit field; the watchers share the mBool flag
 * array, and onClick reads the trimmed field text when the button is tapped.
 */
package com.wt.peidu.ui.display.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDTitleLayoutController;

import org.vwork.mobile.ui.AVActivity;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.mobile.ui.utils.VViewsTag;

@VLayoutTag(R.layout.register_two)
public abstract class APDRegisterSecondActivity extends AVActivity implements IVClickDelegate{

    @VViewTag(R.id.btn_register)
    private Button mBtnRegister;
    @VViewTag(clickable = true, value = R.id.lay_grade)
    private RelativeLayout mLayGrade;
    @VViewsTag({R.id.edt_account, R.id.edt_password})
    private EditText[] mEdits;
    @VViewTag(R.id.txt_user_info_grade)
    protected TextView mTxtGrade;

    /**
     * Non-blank flags indexed like mEdits; the watchers write and read entries 0 and 1.
     */
    private boolean[] mBool = {false, false, false};

    @Override
    protected void onLoadedView() {
        PDTitleLayoutController.initTitle(this, "注册", true);

        edtChangeWatch();
    }

    @Override
    public void onClick(View view) {

        if(view == mLayGrade) {

            onGradeClick();
        } else if (view == mBtnRegister) {
            // Both values are trimmed, so surrounding spaces never reach onRegisterClick.
            String strNickname = mEdits[0].getText().toString().trim();
            String strPassword = mEdits[1].getText().toString().trim();
            onRegisterClick(strNickname, strPassword);

        }
    }

    protected abstract void onGradeClick();


    /**账号和密码输入监听*/
    private void edtChangeWatch() {
        for( int i = 0; i < 2; i ++ ) {
            // Copied into a final local so each anonymous watcher keeps its own field index.
            final int index = i;
            mEdits[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Reads the watched field again and trims it, so input of only spaces counts
                    // as empty.
                    if (!mEdits[index].getText().toString().trim().isEmpty()) {

                        mBool[index] = true;
                        // Both flags must be set: typing an account alone leaves the button as is,
                        // then typing a password enables it; clearing either field later disables
                        // it at once.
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


    protected abstract void onRegisterClick(String strNickname, String strPassword);

}
