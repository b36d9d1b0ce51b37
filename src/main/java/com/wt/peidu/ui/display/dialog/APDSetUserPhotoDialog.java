/*
 * Base for the photo-source dialog: its click handler tells the three buttons apart, leaves taking
 * or picking a photo to the subclass, and closes itself only on cancel.
 */
package com.wt.peidu.ui.display.dialog;

import android.view.View;
import android.widget.Button;

import com.wt.peidu.R;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

/**
 * 头像来源：拍照或相册
 */
@VLayoutTag(R.layout.set_user_photo)
public abstract class APDSetUserPhotoDialog extends AVDialog implements IVClickDelegate {

    @VViewTag(R.id.btn_take_photo)
    private Button mBtnTakePhoto;
    @VViewTag(R.id.btn_select_from_album)
    private Button mBtnSelectPhoto;
    @VViewTag(R.id.btn_cancel)
    private Button mBtnCancel;

    @Override
    public void onClick(View view) {
        // Views are compared by reference, so a click from any other view does nothing.
        if (view == mBtnTakePhoto) {
            // Closing the dialog after a choice is left to the subclass.
            onTakePhotoClick();
        } else if (view == mBtnSelectPhoto) {
            onSelectPhotoClick();
        } else if (view == mBtnCancel) {
            close();
        }
    }

    protected abstract void onTakePhotoClick();

    protected abstract void onSelectPhotoClick();
}
