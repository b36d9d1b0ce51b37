/*
 * Lets a student take or pick a picture for a question note and upload it. A button click prepares
 * a timestamped file in the ed09 folder on external storage, asks VGetPictureUtil for a picture
 * and closes. onActivityResult receives the result with the same mConfigs and uploads the zoomed
 * copy on a worker thread. On success it messages mHandler, which posts the picture's URL to the
 * server. mConfigs, mImageFile and imgTagBig are shared across these steps, so onBtnClick must run
 * before the result arrives.
 */
package com.wt.peidu.ui.actualize.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.common.configs.PDNetworkConfigs;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.ui.display.dialog.APDQuestionNoteDialog;
import com.wt.peidu.utils.FileUploadUtil;
import com.wt.peidu.utils.PDSaveFileToFTPUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.vwork.mobile.ui.utils.VGetPictureUtil;
import org.vwork.utils.base.VParams;

/**
 * 学生提出问题
 */
public class PDQuestionNoteDialog extends APDQuestionNoteDialog {

	private String imgTagBig = "";
	private File mImageFile;

	private String TAG = "PDQuestionNoteDialog";
	private String mImagePath;

	private File mImageZoomFile;

	private Bitmap mBitmap;

	private VParams mConfigs;

	private String mPictureUrl = "";

	@Override
	protected void onBtnClick(int flag) {
		mImagePath = getPhotoFileName();
		mImageFile = new File(Environment.getExternalStorageDirectory()
				+ "/ed09", mImagePath);
		File cacheFile = new File(Environment.getExternalStorageDirectory()
				+ "/ed09");
		// The zoomed copy sits next to the original with a -zoom suffix, e.g. name.jpg-zoom.
		mImageZoomFile = new File(mImageFile + "-zoom");
		// createFolder makes only the last directory level, so the external storage root must
		// already exist.
		boolean isCreateFile = createFolder(cacheFile);
		if (!isCreateFile) {
			showToast("创建文件夹失败");
		} else {
			mConfigs = new VParams();
			switch (flag) {
			case 0: // 拍照
				mConfigs.set(VGetPictureUtil.CAMERA, true);
				getPicture(mConfigs);
				close();
				break;

			case 1:
				mConfigs.set(VGetPictureUtil.CAMERA, false);
				getPicture(mConfigs);
				close();
				break;
			}
		}

	}

	/**
	 * Asks for an uncropped picture saved at full size to mImageFile. It also asks for a copy
	 * scaled to width 800 at quality 60 in mImageZoomFile and a 75-wide thumbnail.
	 */
	public void getPicture(VParams configs) {
		configs.set(VGetPictureUtil.CAMERA_FILE, mImageFile);
		configs.set(VGetPictureUtil.CROP, false);
		configs.set(VGetPictureUtil.CROP_WIDTH, -1);
		configs.set(VGetPictureUtil.CROP_HEIGHT, -1);
		configs.set(VGetPictureUtil.ZOOM_IN, true);
		configs.set(VGetPictureUtil.ZOOM_IN_QUALITY, 60);
		configs.set(VGetPictureUtil.ZOOM_IN_FILE, mImageZoomFile);
		configs.set(VGetPictureUtil.ZOOM_IN_WIDTH, 800);
		configs.set(VGetPictureUtil.THUMBNAIL, true);
		configs.set(VGetPictureUtil.THUMBNAIL_WIDTH, 75);
		VGetPictureUtil.getPicture(this, configs);
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reuses mConfigs from onBtnClick so the helper knows which files were requested.
		VGetPictureUtil.handleActivityResult(this, mConfigs,
				new VGetPictureUtil.IVGetPictureListener() {

					@Override
					public void onGetSucceed(Bitmap bitmap) {
						// A null bitmap shows the session-ended toast and uploads nothing.
						if (bitmap != null) {
							mBitmap = bitmap;
							// 开始上传
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Uploads the -zoom file named in getPicture, under the
									// Tutor/board path with a .jpg extension.
									File fileBig = new File(mImageFile
											+ "-zoom");
									try {
										FileUploadUtil fileUploadUtil = new FileUploadUtil();
										String[] path = new String[2];
										path[0] = "Tutor";
										path[1] = "board";
										imgTagBig = PDSaveFileToFTPUtil
												.saveFile(
														fileUploadUtil,
														fileBig,
														path,
														".jpg",
														true);
										Log.d(TAG, "imgTagBig==" + imgTagBig);
										// Success is read from the static
										// FileUploadUtil.isUploadSuc flag after the save call, not
										// from the returned tag.
										if (!FileUploadUtil.isUploadSuc) {
											showToast("上传图片失败，请重新上传");
											showToast("imgTagBig = " + imgTagBig);
										} else {
											// Message 0 passes control to mHandler, which then
											// posts the question record of the stored picture.
											Message message = mHandler
													.obtainMessage();
											message.what = 0;
											mHandler.sendMessage(message);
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
					public void onGetFailed(String err) {
						Log.d(TAG, "sssssssssss=" + err);
						showToast("拍照失败");
					}

					@Override
					public void onGetCanceled(int requestCode) {
					}
				}, requestCode, resultCode, data);
	}

	/**
	 * This no-argument Handler is bound to the looper of the thread that creates the dialog.
	 * addStudentQuestion therefore runs there, not on the upload thread.
	 */
	final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				addStudentQuestion();
			}
		}
	};

	/**
	 * 将题目上传到服务器
	 */
	private void addStudentQuestion() {
		// The picture URL is the configured question-picture prefix plus the tag from the upload.
		// imgTagBig is written on the upload thread before the message is sent.
		mPictureUrl = PDNetworkConfigs.PHOTO_QUESTION_PICTURE + imgTagBig;
		Log.d(TAG, "urls" + mPictureUrl);
		RequestParams params = new RequestParams();
		params.put("student.id", PDGlobal.getStudent().getUser().getId());
		params.put("isMobile", 1);
		params.put("picture", mPictureUrl);

		PDGlobal.getStudentReqManager().addQuestionNote(params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.d(TAG, "成功=" + responseString);
						showToast("问题本上传成功");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.d(TAG, "失败=" + responseString);
						showToast("问题本上传失败");
					}

				});
	}

	/**
	 * Names follow IMG_yyyyMMdd_HHmmss.jpg, so two calls in the same second give the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Returns true when the folder already exists or mkdir succeeds.
	 */
	private boolean createFolder(File file) {
		if (!file.exists()) {
			return file.mkdir();
		}
		return true;
	};
}
