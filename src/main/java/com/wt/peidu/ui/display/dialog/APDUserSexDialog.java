/*
 * A dialog for choosing sex from a radio group. On ok, the checked button is turned into 0 (man),
 * 1 (woman) or 2 (secret) and passed to the subclass's onBtnOkClick. Cancel closes the dialog.
 */
package com.wt.peidu.ui.display.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.wt.peidu.R;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.user_sex_select)
public abstract class APDUserSexDialog extends AVDialog implements IVClickDelegate {

    // 取消按钮
    @VViewTag(R.id.btn_cancel)
    private Button mBtnCancel;
    // 确定按钮
    @VViewTag(R.id.btn_ok)
    private Button mBtnOk;
    @VViewTag(R.id.btn_sex)
    private RadioGroup mRadioGroup;

    @Override
    public void onClick(View view) {
        if (view == mBtnOk) {
            // If no button is checked, getCheckedRadioButtonId returns -1, which matches no case,
            // so index stays 0, the same value as man.
            int index = 0;
            switch (mRadioGroup.getCheckedRadioButtonId()) {
                case R.id.rb_man:
                    index = 0;
                    break;
                case R.id.rb_woman:
                    index = 1;
                    break;
                case R.id.rb_secret:
                    index = 2;
                    break;
            }
            onBtnOkClick(index);
        } else if (view == mBtnCancel) {
            close();
        }
    }

    /**
     * 确定按钮的点击事件
     *
     * @param position 点击的是那个选项
     */
    protected abstract void onBtnOkClick(int position);
}
