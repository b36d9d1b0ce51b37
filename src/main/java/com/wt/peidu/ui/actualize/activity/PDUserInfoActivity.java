/*
 * Replaces the student's profile photo and supplies the local paths for cached images. A camera
 * file is uploaded, and the returned name is joined to the student-head photo base to form a URL.
 * That URL is sent to the server as "user.photo", and only after the server accepts it is the
 * global student updated and HEAD_STUDENT sent. The cache path and the default head path are built
 * from the constants below, on the external storage root.
 */
package com.wt.peidu.ui.actualize.activity;

import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.common.configs.PDNetworkConfigs;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.ui.display.activity.APDUserInfoActivity;
import com.wt.peidu.utils.FileUploadUtil;
import com.wt.peidu.utils.PDSaveFileToFTPUtil;
import com.wt.peidu.utils.PDShowDialogUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDUserInfoActivity extends APDUserInfoActivity {

    /**
     * The three path constants together give "/Mobile/Cache/img" under the external storage root.
     */
    private static final String W_ROOT_NAME = "/Mobile";
    private static final String W_CACHE_PATH = "/Cache";
    private static final String W_CACHE_IMAGE_PATH = W_CACHE_PATH + "/img";
    public static final String W_DEF_HEAD_NAME = "user_default_photo.png";

    private String TAG = "PDUserInfoActivity";

    @Override
    protected void onLoadedView() {
        // Only delegates; adds no setup of its own.
        super.onLoadedView();
    }

    @Override
    protected void saveCameraPhoto(final File cameraFile) {
        // The upload runs on a worker thread, and only the profile update is posted back to the UI
        // thread. A failed upload is told to the user.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUploadUtil uploadUtil = new FileUploadUtil();
                    // The path segments "Tutor" and "head_student" and the ".jpg" suffix are
                    // passed to the upload helper. Its return value is a name, not a full URL.
                    String photoUrl = PDSaveFileToFTPUtil.saveFile(uploadUtil, cameraFile, new String[] {
                            "Tutor", "head_student"}, ".jpg", true);
                    Log.d(TAG, " photoUrl = " + photoUrl);
                    Log.d(TAG, " cameraFile = " + cameraFile);
                    // The full photo URL is this base plus the returned name, and it is the value
                    // stored locally and sent to the server.
                    final String head = PDNetworkConfigs.PHOTO_STUDENT_HEAD + photoUrl;
                    Log.d(TAG, " head = " + head);
                    // The profile update is started on the UI thread, not from the upload thread.
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            changeStudentPhoto(head);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("上传图片失败，请重新上传");
                }

            }
        }).start();
    }

    /**
     * The cached student photo is updated, and HEAD_STUDENT is sent to listeners, only after the server
     * answers with key "1". A failed or rejected request leaves the local profile as it was.
     */
    private void changeStudentPhoto(final String head) {
        RequestParams rp = new RequestParams();
        // Only the photo field is sent in this request.
        rp.put("user.photo", head);

        PDGlobal.getStudentReqManager().setUserInfo(rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                PDShowDialogUtils.showDialog(PDUserInfoActivity.this,
                        getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.getString("key").equals("1")) {
                        showToast("修改头像成功");
                        // The cached user's photo changes only here. Listeners therefore never see
                        // a photo that the server rejected.
                        PDGlobal.getStudent().getUser().setPhoto(head);
                        notifyListener(PDNotifyTag.HEAD_STUDENT, head);
                    } else {
                        showToast(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected String getCacheImagePath() {
        // With a storage root R this gives R + "/Mobile/Cache/img", with no trailing slash.
        return Environment.getExternalStorageDirectory() + W_ROOT_NAME + W_CACHE_IMAGE_PATH;
    }

    @Override
    protected String getDefHeadFile() {
        // The separator is added here because the cache path has none, giving R +
        // "/Mobile/Cache/img/user_default_photo.png".
        return getCacheImagePath() + "/" + W_DEF_HEAD_NAME;
    }
}
