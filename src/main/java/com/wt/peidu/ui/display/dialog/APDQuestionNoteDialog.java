/*
 * A dialog that asks where a question picture should come from. The album button passes FILE (1)
 * and the camera button passes CAMERA (0) to the subclass's onBtnClick, and close shuts the
 * dialog.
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

@VLayoutTag(R.layout.question_note)
public abstract class APDQuestionNoteDialog extends AVDialog implements IVClickDelegate {

    public static final int CAMERA = 0;
    public static final int FILE = 1;
    public static final int USE_CAMERA_FILE = 100;
    public static final int USE_TEMP_FILE = 101;
    /**
     * Starts as CAMERA. onClick passes the choice straight to onBtnClick without storing it here,
     * so a subclass that needs the choice kept must assign status itself.
     */
    protected int status = CAMERA;

    @VViewTag(R.id.btn_close)
    private ImageButton mBtnClose;
    @VViewTag(R.id.btn_album)
    private Button mBtnAlbum;
    @VViewTag(R.id.btn_camera)
    private Button mBtnCamera;

    @Override
    public void onClick(View view) {
        if (view == mBtnClose) {
            close();
        } else if (view == mBtnAlbum) {
            onBtnClick(FILE);
        } else if (view == mBtnCamera) {
            onBtnClick(CAMERA);
        }
    }

    /**
     * 按钮点击事件
     *
     * @param status 照相 or 相册
     */
    protected abstract void onBtnClick(int status);
}
