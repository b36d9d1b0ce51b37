/*
 * Shows the call dialog layout. Clicking either the close or the cancel button closes it through
 * the inherited close().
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

@VLayoutTag(R.layout.dialog_call)
public class APDCallDialog extends AVDialog implements IVClickDelegate {

    @VViewTag(R.id.btn_close)
    private ImageButton mBtnClose;
    @VViewTag(R.id.btn_cancel)
    private Button mBtnCancel;
    @VViewTag(R.id.btn_ok)
    private Button mBtnOk;

    @Override
    public void onClick(View view) {
        // Close and cancel have the same effect. A click on ok matches its own branch, runs no
        // statement there and leaves the dialog open.
        if (view == mBtnClose) {
            close();
        } else if (view == mBtnCancel) {
            close();
        } else if (view == mBtnOk) {
        }
    }
}
