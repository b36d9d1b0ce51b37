/*
 * An update dialog. The subclass gets the progress bar to drive, and the later-update button is
 * its only handled control; its action, including closing, is left to onBtnCancelUpdateClick.
 */
package com.wt.peidu.ui.display.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.wt.peidu.R;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.update_dialog)
public abstract class APDUpdateDialog extends AVDialog implements IVClickDelegate {

    @VViewTag(R.id.btn_cancel_update)
    private Button mBtnCancelUpdate; // 稍后更新
    /**
     * Protected so that subclasses can set the download progress on it.
     */
    @VViewTag(R.id.pro_bar)
    protected ProgressBar mProgressBar;

    @Override
    public void onClick(View view) {
        if (view == mBtnCancelUpdate) {
            onBtnCancelUpdateClick();
        }
    }

    protected abstract void onBtnCancelUpdateClick();
}
