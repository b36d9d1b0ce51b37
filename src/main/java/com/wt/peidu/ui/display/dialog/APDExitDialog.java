/*
 * An exit confirmation dialog. Close shuts the dialog directly, while the ok and cancel actions
 * are left to subclasses, which must close it themselves if needed.
 */
package com.wt.peidu.ui.display.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.wt.peidu.R;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.dialog_exit)
public abstract class APDExitDialog extends AVDialog implements IVClickDelegate {

    @VViewTag(R.id.btn_cancel)
    private Button mBtnCancel;
    @VViewTag(R.id.btn_close)
    private ImageButton mBtnClose;
    @VViewTag(R.id.btn_ok)
    private Button mBtnOk;

    @Override
    public void onClick(View view) {
        if (view == mBtnCancel) {
            onBtnCancelClick();
        } else if (view == mBtnClose) {
            close();
        } else {
            onBtnOkClick();
        }
    }

    /**
     * 确定按钮的点击事件
     */
    protected abstract void onBtnOkClick();

    /**
     * 取消按钮的点击事件
     */
    protected abstract void onBtnCancelClick();
}
