/*
 * An abstract whiteboard screen that shows the teacher passed in by the opening screen and routes
 * clicks on its buttons. onLoadedView reads the teacher stored under TEACHER and loads the
 * teacher's head photo into mImgHead, using a default picture while it loads or if it fails.
 * onClick handles back, the three pen colours, camera, and the previous and next page. Every
 * action except back first checks PDGlobal.getReadOnlyStatus(). Subclasses supply the camera
 * action and can use the protected board view, canvas, paint and screen size.
 */
package com.wt.peidu.ui.display.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lidroid.xutils.BitmapUtils;
import com.wt.peidu.R;
import com.wt.peidu.common.configs.PDNetworkConfigs;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.model.PDTeacher;
import com.wt.peidu.wiget.CustomImage;
import com.wt.whiteboardlibs.view.MBoardView;

import org.vwork.mobile.ui.AVActivity;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.mobile.ui.utils.VViewsTag;
import org.vwork.utils.base.VParamKey;

@VLayoutTag(R.layout.white_board)
public abstract class APDWhiteBoardActivity extends AVActivity implements IVClickDelegate {

    public static final String TAG = "APDWhiteBoardActivity";
    /**
     * Key under which the opening screen passes the teacher; onLoadedView reads it back with
     * getTransmitData.
     */
    public static final VParamKey<PDTeacher> TEACHER = new VParamKey<PDTeacher>(null);
    // 老师对象
    public PDTeacher mTeacher;

    @VViewTag(R.id.btn_camera)
    private Button mBtnCamera;
    // 返回
    @VViewTag(R.id.btn_back)
    private Button mBtnBack;
    // 老师头像
    @VViewTag(R.id.img_head)
    private CustomImage mImgHead;
    // 画板
    @VViewTag(R.id.board)
    protected MBoardView mBoardView;
    // 上一张
    @VViewTag(R.id.btn_up)
    private ImageButton mBtnUp;
    // 下一张
    @VViewTag(R.id.btn_down)
    private ImageButton mBtnDown;
    // 笔的颜色（红、黑、蓝）
    @VViewsTag({R.id.btn_red, R.id.btn_black, R.id.btn_blue})
    private ImageButton[] mButtons;

    /**
     * mCanvas, mPaint, screenWidth and screenHeight are never set in this class; subclasses fill
     * and use them.
     */
    protected Canvas mCanvas;
    protected Paint mPaint;
    protected int screenWidth, screenHeight;
    /**
     * Both bitmaps are decoded from the same teacher_default resource and passed to display as the
     * two fallback images.
     */
    private Bitmap mLoadBitmap, mNoLoadBitmap;

    /**
     * 页面加载完成
     */
    @Override
    protected void onLoadedView() {
        super.onLoadedView();
        mTeacher = getTransmitData(TEACHER);
        // The null checks make each placeholder decode only once per instance, even if
        // onLoadedView runs again.
        if (null == mLoadBitmap)
            mLoadBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.teacher_default);
        if (null == mNoLoadBitmap)
            mNoLoadBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.teacher_default);
        // getUser is called on mTeacher without a check, so a teacher must have been passed under
        // TEACHER. Without a user or a photo, no remote image is requested.
        if (null != mTeacher.getUser() && null != mTeacher.getUser().getPhoto()) {

            // The stored photo name is appended to the base address. For example, photo "a.jpg"
            // gives PHOTO_TEACHER_HEAD + "a.jpg".
            String imagePath = PDNetworkConfigs.PHOTO_TEACHER_HEAD + mTeacher.getUser().getPhoto();
            Log.d(TAG, "imagePath = " + imagePath);
            BitmapUtils.create(getContext()).display(mImgHead, imagePath, mLoadBitmap, mNoLoadBitmap);
        }

    }

    @Override
    public void onClick(View view) {
        // While getReadOnlyStatus() is true, every branch below shows the same no-permission toast
        // and leaves the board unchanged; only back still works.
        if (view == mBtnBack) {
            finish();
        } else if (view == mButtons[0]) {
            if (!PDGlobal.getReadOnlyStatus()) {
                changePen(0);
                mBoardView.setPathStrokeColor(Color.RED);
            } else {
                showToast("没有操作白板的权限");
            }

        } else if (view == mButtons[1]) {
            if (!PDGlobal.getReadOnlyStatus()) {
                changePen(1);
                mBoardView.setPathStrokeColor(Color.BLACK);
            } else {
                showToast("没有操作白板的权限");
            }

        } else if (view == mButtons[2]) {
            if (!PDGlobal.getReadOnlyStatus()) {
                changePen(2);
                mBoardView.setPathStrokeColor(Color.BLUE);
            } else {
                showToast("没有操作白板的权限");
            }

        } else if (view == mBtnCamera) {
            if (PDGlobal.getReadOnlyStatus()) {
                showToast("没有操作白板的权限");
            } else {
                onBtnCameraClick();
            }

        } else if (view == mBtnUp) {
            if (PDGlobal.getReadOnlyStatus()) {
                showToast("没有操作白板的权限");
            } else {
                mBoardView.pageUp();
            }

        } else if (view == mBtnDown) {
            if (PDGlobal.getReadOnlyStatus()) {
                showToast("没有操作白板的权限");
            } else {
                mBoardView.pageDown();
            }

        }
    }

    /**
     * 切换画笔颜色
     *
     * @param index 画笔颜色索引
     */
    private void changePen(int index) {
        // The chosen pen's button is disabled and the other two are re-enabled, which marks the
        // current colour and stops it from being picked twice. For example, index 1 disables black
        // and enables red and blue. The bound of 3 matches the three ids in mButtons.
        for (int i = 0, len = 3; i < len; i++) {
            if (i == index) {
                mButtons[i].setEnabled(false);
            }else{
                mButtons[i].setEnabled(true);
            }
        }
    }

    /**
     * 照相按钮的点击事件
     */
    protected abstract void onBtnCameraClick();
}
