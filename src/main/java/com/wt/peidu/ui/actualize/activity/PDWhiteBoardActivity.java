/*
 * Student whiteboard screen. It binds the board it is handed to the view and switches the view
 * between read-only and writable from the global status and from class start and finish
 * notifications. A photo the student takes or picks is resized, and its zoomed copy is uploaded on
 * a worker thread. The handler then posts a question note, and on success the picture is added to
 * the board's "Home" screen. As the board's picture and reload observer, the activity downloads
 * picture URLs on background threads and returns each bitmap to the board through a LOAD_BITMAP
 * message.
 */
package com.wt.peidu.ui.actualize.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.common.configs.PDNetworkConfigs;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.ui.display.activity.APDWhiteBoardActivity;
import com.wt.peidu.utils.FileUploadUtil;
import com.wt.peidu.utils.PDSaveFileToFTPUtil;
import com.wt.whiteboardlibs.base.IMBoard;
import com.wt.whiteboardlibs.base.IMBoardPictureObserver;
import com.wt.whiteboardlibs.base.IMBoardReloadObserver;
import com.wt.whiteboardlibs.base.MBoard;
import com.wt.whiteboardlibs.elements.IMPictureElement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.vwork.mobile.ui.utils.VGetPictureUtil;
import org.vwork.utils.base.VListMap;
import org.vwork.utils.base.VParamKey;
import org.vwork.utils.base.VParams;
import org.vwork.utils.notification.IVNotificationListener;

/**
 * 学生-白板
 */
public class PDWhiteBoardActivity extends APDWhiteBoardActivity implements
        IMBoardPictureObserver, IMBoardReloadObserver {

    private String TAG = "PDWhiteBoardActivity";
    /**
     * Starts true and is overwritten from VIEW_READ_ONLY in onLoadedView.
     */
    private boolean mViewReadOnly = true;
    public static final VParamKey<MBoard> CLIENT_ROOM = new VParamKey<>(null);
    public static final VParamKey<Boolean> VIEW_READ_ONLY = new VParamKey<>(false);
    private List list;

    /**
     * Set in onLoadedView and used later by the handler, the upload callbacks and onDestroy, so it
     * must be bound before any of those run.
     */
    protected MBoard mBoard;
    /**
     * mImageFile and mImageZoomFile are set on each camera click. The zoom file is the full image
     * path plus "-zoom", and both are deleted only after the question note succeeds.
     */
    private File mImageFile;
    private String mImagePath;
    private File mImageZoomFile;
    /**
     * Kept in a field so that onActivityResult reads the same options that launched the picture
     * request.
     */
    private VParams mConfigs;
    /**
     * Message code for a downloaded board picture. Code 0 means an uploaded photo is ready for the
     * question note.
     */
    public static final int LOAD_BITMAP = 2;

    /**
     * Created on the activity's thread, so the messages that worker threads send here are handled
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 添加原生图片（上传老师端）
            switch (msg.what) {
                case 0:
                    // msg.obj carries the bitmap that was just uploaded.
                    addStudentQuestion((Bitmap) msg.obj);
                    break;
                case LOAD_BITMAP:
                    Bundle bundle = msg.getData();
                    // Both senders in this class put "Home" into screenTag and tag.
                    mBoard.loadPictureSucceed(null, bundle.getString("screenTag"),
                            bundle.getString("tag"), (Bitmap) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onLoadedView() {

        super.onLoadedView();

        Log.d(TAG, "kuan==" + mBoardView.getWidth() + "gao==" + mBoardView.getHeight());

        // The board comes from the data the activity was started with.
        mBoard = getTransmitData(CLIENT_ROOM);

        mBoardView.bindBoard(mBoard);

        mViewReadOnly = getTransmitData(VIEW_READ_ONLY);

        // Reused if it already exists; otherwise created empty.
        if (list == null) {
            list = new ArrayList();
        } else {
            list.clear();
        }

        bindNotifyListener();
        // Registered here and removed in onDestroy.
        mBoard.addPictureObserver(this);
        mBoard.addReloadObserver(this);

        // The view first takes the global read-only state.
        mBoardView.setPathViewReadonly(PDGlobal.getReadOnlyStatus());

        // The start of a class unlocks the view and the global flag together.
        addListener(PDNotifyTag.START_CLASS, new IVNotificationListener() {
            @Override
            public void onNotify(String s, Object o) {
                // 读写
                mBoardView.setPathViewReadonly(false);
                PDGlobal.setReadOnlyStatus(false);
            }
        });

        // A writable screen clears the global flag. A read-only screen with the global flag also
        // set only shows the raise-hand toast. For example, VIEW_READ_ONLY true with the global
        // flag false skips both branches, and the next check still unlocks the view.
        if (!mViewReadOnly) {
            PDGlobal.setReadOnlyStatus(false);
        } else if (PDGlobal.getReadOnlyStatus()) {
            showToast("没有操作白板的权限,请举手");
        }

        // This is the only place in onLoadedView that unlocks the view. It runs when either branch
        // above has left the global flag false.
        if (!PDGlobal.getReadOnlyStatus()) {
            mBoardView.setPathViewReadonly(false);
        }

        // FINISH_TUTOR only locks the board, while FINISH_CLASS_ROOM also closes the activity.
        addListener(PDNotifyTag.FINISH_TUTOR, new IVNotificationListener() {
            @Override
            public void onNotify(String s, Object o) {
                // 只读
                mBoardView.setPathViewReadonly(true);
                PDGlobal.setReadOnlyStatus(true);
            }
        });

        addListener(PDNotifyTag.FINISH_CLASS_ROOM, new IVNotificationListener() {
            @Override
            public void onNotify(String s, Object o) {
                // 只读
                mBoardView.setPathViewReadonly(true);
                PDGlobal.setReadOnlyStatus(true);
                PDWhiteBoardActivity.this.finish();
            }
        });
    }

    /**
     * Holds the bitmap picked last, so the upload thread can pass it to the handler.
     */
    private Bitmap mBitmap;

    /** Closed, the screen no longer observes the board it was handed. */
    @Override
    protected void onDestroy() {
        // The observers are removed before super so that no callback reaches a destroyed screen.
        mBoard.removePictureObserver(this);
        mBoard.removeReloadObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onBtnCameraClick() {
        // The name is "IMG_" followed by the yyyyMMdd_HHmmss timestamp and ".jpg", so two clicks
        // within one second get the same name.
        mImagePath = getPhotoFileName();

        mImageFile = new File(Environment.getExternalStorageDirectory() + "/ed09", mImagePath);
        File imageFolder = new File(Environment.getExternalStorageDirectory() + "/ed09");
        mImageZoomFile = new File(mImageFile + "-zoom");

        // mkdir creates only the last level. If the folder cannot be made, no picker is shown.
        if (createFolder(imageFolder) == false) {
            showToast("创建文件夹失败");
            return;
        }

        // A new VParams on each click keeps options from an earlier pick from carrying over.
        mConfigs = new VParams();
        AlertDialog ad = new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the camera and index 1 is the album. Both use the same
                        // configuration apart from the CAMERA flag.
                        switch (which) {
                            case 0:
                                mConfigs.set(VGetPictureUtil.CAMERA, true);
                                getPicture(mConfigs);
                                dialog.dismiss();
                                break;
                            case 1:
                                mConfigs.set(VGetPictureUtil.CAMERA, false);
                                getPicture(mConfigs);
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        ad.show();
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Returns true when the path already exists or mkdir succeeds.
     */
    private boolean createFolder(File file) {
        if (!file.exists()) {
            return file.mkdir();
        }
        return true;
    }

    /**
     * Configures VGetPictureUtil: no crop, a zoomed copy at quality 60 and width 800 written to
     * mImageZoomFile, and a thumbnail for the returned bitmap.
     */
    public void getPicture(VParams pConfigs) {
        // 输出文件
        pConfigs.set(VGetPictureUtil.CAMERA_FILE, mImageFile);

        pConfigs.set(VGetPictureUtil.CROP, false);
        pConfigs.set(VGetPictureUtil.CROP_WIDTH, -1);
        pConfigs.set(VGetPictureUtil.CROP_HEIGHT, -1);

        pConfigs.set(VGetPictureUtil.ZOOM_IN, true);
        pConfigs.set(VGetPictureUtil.ZOOM_IN_QUALITY, 60);
        pConfigs.set(VGetPictureUtil.ZOOM_IN_FILE, mImageZoomFile);
        pConfigs.set(VGetPictureUtil.ZOOM_IN_WIDTH, 800);

        pConfigs.set(VGetPictureUtil.THUMBNAIL, true);
        // The thumbnail is 75% of the board view's width; a view 1000 px wide gives 750.
        int imgWidth = (int) (mBoardView.getWidth() * 0.75f);

        pConfigs.set(VGetPictureUtil.THUMBNAIL_WIDTH, imgWidth);

        VGetPictureUtil.getPicture(this, pConfigs);
    }

    /**
     * imgTagBig is set on the upload thread and read later through the handler. mPictureUrl is read
     * again in the note callback.
     */
    private String imgTagBig = "";
    private String mPictureUrl = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The same mConfigs that launched the request are passed back here, so the files set in
        // getPicture are where the result is read.
        VGetPictureUtil.handleActivityResult(this, mConfigs, new VGetPictureUtil.IVGetPictureListener() {

            @Override
            public void onGetSucceed(Bitmap pBitmap) {

                // A null bitmap shows a toast instead of starting any upload.
                if (pBitmap != null) {
                    mBitmap = pBitmap;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // This is the same path as mImageZoomFile. The 800-wide zoomed copy is
                            // uploaded, not the thumbnail bitmap.
                            File fileBig = new File(mImageFile + "-zoom");
                            try {
                                FileUploadUtil uploadUtil = new FileUploadUtil();
                                // The returned name is kept in imgTagBig for addStudentQuestion to
                                // build the picture URL.
                                imgTagBig = PDSaveFileToFTPUtil.saveFile(uploadUtil, fileBig,
                                        new String[]{"Tutor", "board"}, ".jpg", true);
                                Log.d(TAG, "imgTagBig==" + imgTagBig);
                                // The question note request goes out only for a stored picture.
                                if (FileUploadUtil.isUploadSuc == false) {
                                    showToast("上传图片失败，请重新上传");
                                    showToast("imgTagBig = " + imgTagBig);
                                } else {
                                    // The note request and the board update start from the
                                    // handler, not from this worker thread.
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = mBitmap;
                                    mHandler.sendMessage(msg);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                showToast("上传图片失败，请重新上传");
                            }

                        }
                    }).start();

                } else {
                    showToast("辅导已结束，不能上传图片");
                }
            }

            @Override
            public void onGetFailed(String pMessage) {
                Log.d(TAG, "sssssssssss=" + pMessage);
                showToast("拍照失败");
            }

            // Cancelling does nothing, and any files already made stay on disk.
            @Override
            public void onGetCanceled(int pGetType) {

            }
        }, requestCode, resultCode, data);
    }

    private void addStudentQuestion(final Bitmap bitmap) {
        // The picture URL is the question-picture base plus the name stored by the upload thread.
        mPictureUrl = PDNetworkConfigs.PHOTO_QUESTION_PICTURE + imgTagBig;
        Log.d(TAG, "urls" + mPictureUrl);
        // mTeacher comes from the base class and is read without a null check.
        Log.d(TAG, "teacher.id" + mTeacher.getUser().getId());
        RequestParams rp = new RequestParams();
        rp.put("student.id", PDGlobal.getStudent().getUser().getId());
        rp.put("teacher.id", mTeacher.getUser().getId());
        rp.put("isMobile", 1);
        rp.put("picture", mPictureUrl);
        PDGlobal.getStudentReqManager().addQuestionNote(rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d(TAG, "失败" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, final String s){
                Log.d(TAG, s);
                // The view and the board are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The h scales divide the bitmap by the view's width and height. The v
                        // scales swap the view's sides. For a 750x500 bitmap on a 1000x800 view,
                        // hX is 0.75, hY 0.625, vX 0.9375 and vY 0.5.
                        float hXScale = (float) bitmap.getWidth() / mBoardView.getWidth();
                        float hYScale = (float) bitmap.getHeight() / mBoardView.getHeight();
                        float vXScale = (float) bitmap.getWidth() / mBoardView.getHeight();
                        float vYScale = (float) bitmap.getHeight() / mBoardView.getWidth();
                        mBoard.addPicture(null, "Home", "Home", mPictureUrl, 0, 0, hXScale, hYScale, vYScale, vXScale);
                        // The local files go only after the note succeeds, so a failed request
                        // leaves them on disk.
                        mImageFile.delete();
                        mImageZoomFile.delete();
                    }
                });
            }

        });
    }

    private void bindNotifyListener() {
    }

    /**
     * The tags, page, angle and scales it receives are not used. Only the URL is downloaded, and
     * the result is reported with "Home" tags.
     */
    @Override
    public void boardAddPicture(IMBoard board, String screenTag, String tag, final String url, int page, int angle, float hXScale, float hYScale, float vXScale, float vYScale) {
        new Thread() {
            @Override
            public void run() {

                Message msg = new Message();
                msg.what = LOAD_BITMAP;
                Bundle data = new Bundle();
                data.putString("screenTag", "Home");
                data.putString("tag", "Home");
                msg.setData(data);
                // This may be null when the download fails; the message is sent in either case.
                msg.obj = returnBitmap(url);
                Log.d("url==", url);

                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Returns null for a malformed URL, an I/O error or an undecodable stream. Each download thread
     * keeps its own result.
     */
    private Bitmap returnBitmap(String url) {
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (fileUrl == null) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 2 decodes at half width and half height, so a 1600x1200 image
            // becomes 800x600.
            opts.inSampleSize = 2;
            bitmap = BitmapFactory.decodeStream(is, null, opts);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The loading, success and failed callbacks all forward to the view's boardLoadPictureSucceed,
     * which shows whichever bitmap the board supplies.
     */
    @Override
    public void boardLoadingPicture(IMBoard board, String screenTag, String tag, Bitmap loadingBitmap) {
        mBoardView.boardLoadPictureSucceed(board, screenTag, tag, loadingBitmap);
    }

    @Override
    public void boardLoadPictureSucceed(IMBoard board, String screenTag, String tag, Bitmap loadSucceedBitmap) {
        mBoardView.boardLoadPictureSucceed(board, screenTag, tag, loadSucceedBitmap);
    }

    @Override
    public void boardLoadPictureFailed(IMBoard board, String screenTag, String tag, Bitmap loadFailedBitmap) {
        mBoardView.boardLoadPictureSucceed(board, screenTag, tag, loadFailedBitmap);
    }

    @Override
    public void boardRotatePicture(IMBoard board, String screenTag, String tag, int angle) {
        mBoardView.boardRotatePicture(board, screenTag, tag, angle);
    }

    /**
     * One download thread starts per element. Results reach the handler in the order the downloads
     * finish, not in map order.
     */
    @Override
    public void reloadPictures(IMBoard board, String screenTag, VListMap<String, IMPictureElement> pictureElementMap) {
        if (pictureElementMap.count() > 0) {
            for (int i = 0; i < pictureElementMap.count(); i++) {
                // Declared final inside the loop so that each thread captures its own element.
                final IMPictureElement element = pictureElementMap.get(i);
                new Thread() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = LOAD_BITMAP;
                        Bundle data = new Bundle();
                        data.putString("screenTag", "Home");
                        data.putString("tag", "Home");
                        msg.setData(data);
                        msg.obj = returnBitmap(element.getUrl());
                        Log.d("url==", element.getUrl());
                        mHandler.sendMessage(msg);
                    }
                }.start();
            }

        }
    }
}
