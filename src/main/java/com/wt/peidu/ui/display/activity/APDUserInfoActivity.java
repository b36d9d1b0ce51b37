/*
 * Shows the signed-in student's profile and lets the user edit each field or replace the head
 * photo, while subclasses decide what saving a photo file means and supply the default and cache
 * paths. On load it fills the rows from PDGlobal, prepares a default temp file and a timestamped
 * camera file, and registers notification listeners that refresh single rows when an editor
 * reports a change. Text rows open PDChangeUserInfoStringActivity, sex, date and grade open
 * dialogs, and the photo dialog answers through the USER_PHOTO notification. A gallery pick is
 * saved directly in onActivityResult, while a camera shot is first cropped and the crop is written
 * over mCameraFile before saveCameraPhoto.
 */
package com.wt.peidu.ui.display.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.core.PDTitleLayoutController;
import com.wt.peidu.core.PDUserZoneInfo;
import com.wt.peidu.model.PDUser;
import com.wt.peidu.ui.actualize.activity.PDChangeUserInfoStringActivity;
import com.wt.peidu.ui.actualize.activity.PDResetPasswordActivity;
import com.wt.peidu.ui.actualize.dialog.PDSetUserPhotoDialog;
import com.wt.peidu.ui.actualize.dialog.PDUserDateDialog;
import com.wt.peidu.ui.actualize.dialog.PDUserGradeDialog;
import com.wt.peidu.ui.actualize.dialog.PDUserSexDialog;
import com.wt.peidu.wiget.CustomImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.utils.notification.IVNotificationListener;

@VLayoutTag(R.layout.user_info)
abstract public class APDUserInfoActivity extends PDBaseActivity implements IVClickDelegate {
	private static final String TAG = "APDUserInfoActivity";
	private AlertDialog dialog;
    private String mPath;
	private File mTempFile;
	private File mCameraFile;
	private int status=0;
	private static final int USE_CAMERA_FILE=1;
	private static final int USE_TEMP_FILE=2;

	@VViewTag(R.id.txt_login_account)
	private TextView mTxtLoginAccount;

	// 修改密码
	@VViewTag(clickable=true,value=R.id.lay_change_password)
	private RelativeLayout mLayChangePassword;
	// 昵称
	@VViewTag(clickable=true,value=R.id.lay_user_info_name)
	private RelativeLayout mLayName;
	@VViewTag(R.id.txt_user_info_name)
	private TextView mTxtName;

	// 姓名
	@VViewTag(clickable=true,value=R.id.lay_user_info_real_name)
	private RelativeLayout mLayRealName;
	@VViewTag(R.id.txt_user_info_real_name)
	private TextView mTxtRealName;

	// 性别
	@VViewTag(clickable=true,value=R.id.lay_user_info_sex)
	private RelativeLayout mLaySex;
	@VViewTag(R.id.txt_user_info_sex)
	private TextView mTxtSex;

	// 学校
	@VViewTag(clickable=true,value=R.id.lay_user_info_school)
	private RelativeLayout mLaySchool;
	@VViewTag(R.id.txt_user_info_school)
	private TextView mTxtSchool;

	// 年级
	@VViewTag(clickable=true,value=R.id.lay_user_info_grade)
	private RelativeLayout mLayGrade;
	@VViewTag(R.id.txt_user_info_grade)
	private TextView mTxtGrade;

	// 生日
	@VViewTag(clickable=true, value = R.id.lay_user_info_birthday)
	private RelativeLayout mLayBirthday;
	@VViewTag(R.id.txt_user_info_birthday)
	private TextView mTxtBirthday;

	@VViewTag(clickable=true, value = R.id.lay_qq)
	private RelativeLayout mLayQQ;
	@VViewTag(R.id.txt_user_qq)
	private TextView mTxtQQ;

	// 头像
	@VViewTag(clickable=true, value=R.id.lay_user_info_photo)
	private RelativeLayout mLayPhoto;
	@VViewTag(R.id.img_user_info_photo)
	private CustomImage mImgPhoto;
	/**
	 * Placeholder bitmaps decoded lazily by initPhoto; both come from the same default-photo
	 * resource and are reused on every later photo update.
	 */
	private Bitmap mLoadBitmap;
	private Bitmap mNoLoadBitmap;
	private PDUserZoneInfo userInfo;
	/**
	 * Output size in pixels, 170 wide and 200 high, passed to the camera, gallery and crop intents
	 * alike.
	 */
	private int cropX = 170;
	private int cropY = 200;

	@Override
	protected void onLoadedView() {
		PDTitleLayoutController.initTitle(this, "个人资料", true);
		initUserInfo();
		mTempFile=new File(getDefHeadFile());
		// The camera directory is created if missing, because the camera and crop intents are told
		// to write into it.
		mPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                   + "/DCIM/Camera";
		File filepath = new File(mPath);
		if(!filepath.exists()){
			filepath.mkdirs();
		}
		// mCameraFile is named once here, so every camera shot and every crop in this activity's
		// life writes to that same file.
		mCameraFile = new File(filepath,getPhotoFileName());
		bindNotifyListener();

	}

	@Override
	public void onClick(View v) {
		if (v == mLayPhoto) {
			showDialog(new PDSetUserPhotoDialog());
		} else if (v == mLayName) {
			startActivity(createIntent(PDChangeUserInfoStringActivity.class, createTransmitData().set(
					PDChangeUserInfoStringActivity.ITEM_EDIT_NUM, 6).set(
					PDChangeUserInfoStringActivity.ITEM_NAME, "昵称")));
		} else if (v == mLayRealName) {
			startActivity(createIntent(PDChangeUserInfoStringActivity.class, createTransmitData().set(
					PDChangeUserInfoStringActivity.ITEM_EDIT_NUM, 6).set(
					PDChangeUserInfoStringActivity.ITEM_NAME, "姓名")));
		} else if (v == mLaySex) {
			showDialog(new PDUserSexDialog());
		} else if (v == mLayBirthday) {
			showDialog(new PDUserDateDialog());
		} else if (v == mLaySchool) {
			startActivity(createIntent(PDChangeUserInfoStringActivity.class, createTransmitData().set(
					PDChangeUserInfoStringActivity.ITEM_EDIT_NUM, 20).set(
					PDChangeUserInfoStringActivity.ITEM_NAME, "学校")));
		} else if (v == mLayGrade) {
			showDialog(new PDUserGradeDialog(false));
		} else if (v == mLayChangePassword) {
			startActivity(PDResetPasswordActivity.class);
		//添加qq
		} else if (v == mLayQQ) {
			startActivity(createIntent(PDChangeUserInfoStringActivity.class, createTransmitData().set(
					PDChangeUserInfoStringActivity.ITEM_EDIT_NUM, 11).set(
					PDChangeUserInfoStringActivity.ITEM_NAME, "QQ")));

		}
	} 
	/**
	 * 生成头像文件名
	 */
	private String getPhotoFileName() {
        // Names carry time only to the second, so two calls within one second return the same
        // name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }
	/**
	 * Request 100 is a gallery pick written to mTempFile, 101 is a camera shot in mCameraFile, and
	 * 102 is the crop result. A pick, shot or crop backed out of changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if(requestCode==100){
			// The picker was told to write its crop to mTempFile, so the file is decoded to check
			// that something usable arrived; on failure mTempFile falls back to the default head
			// file, and saveCameraPhoto still runs with whichever file is current.
			Bitmap bmp = BitmapFactory.decodeFile(mTempFile.getAbsolutePath());
            if(bmp==null){
            	showToast(getString(R.string.txt_modify_user_choose_photo));
            	mTempFile=new File(getDefHeadFile());
            }else{
            	mImgPhoto.setImageBitmap(bmp);
            }
            Log.d(TAG, "mTempFile"+mTempFile);
            saveCameraPhoto(mTempFile);
		}else if(requestCode==101){
			// A good shot is not saved yet; it goes to the crop screen, and only the crop result
			// (request 102) reaches saveCameraPhoto.
			Bitmap bmp = BitmapFactory.decodeFile(mCameraFile.getAbsolutePath());
            if(bmp!=null){
            	startPhotoZoom(Uri.fromFile(mCameraFile));
            }else{
            	showToast(getString(R.string.txt_modify_user_choose_picture));
            	// A failed capture also falls back to the default head file, and cropping still
            	// starts on it; the crop is written to mCameraFile as usual.
            	startPhotoZoom(Uri.fromFile(new File(getDefHeadFile())));
            }
            Log.d(TAG, "mCameraFile"+mCameraFile);
		}else if(requestCode == 102){
			// The crop returns its bitmap in the intent extras, so without data there is nothing
			// to show or save.
			if (data == null) {
				return;
			} else {
				sentPicToNext(data);
			}
		}
	}
	/**
	 * Shows the cropped bitmap, writes it as PNG over mCameraFile and saves that as the photo.
	 */
	private void sentPicToNext(Intent picdata) {
		// The "data" extra is there because startPhotoZoom asks for return-data.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");

			if(photo==null){
            	showToast(getString(R.string.txt_modify_user_no_picture));
            	return;
            }
            mImgPhoto.setImageBitmap(photo);
			OutputStream os = null;
			try {
				// mCameraFile is overwritten with the crop at full PNG quality, and
				// saveCameraPhoto runs only after compress and flush succeed; an IOException skips
				// the save, and finally closes the stream either way.
				os = new FileOutputStream(mCameraFile);
				photo.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.flush();
				saveCameraPhoto(mCameraFile);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	private void startPhotoZoom(Uri uri) {
		// Launches the system crop screen as request 102 with a 1:1 aspect and a cropX by cropY
		// output, asking both for the bitmap back in the result, which sentPicToNext reads, and
		// for output to mCameraFile.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", cropX);
		intent.putExtra("outputY", cropY);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("output",Uri.fromFile(mCameraFile));
		startActivityForResult(intent, 102);
	}
	/**
	 * Does nothing unless a student with its user is set; the user object is taken once for the
	 * rows below.
	 */
	private void initUserInfo() {
		if (PDGlobal.getStudent() != null && PDGlobal.getStudent().getUser() != null) {
			PDUser user = PDGlobal.getStudent().getUser();
			if(PDGlobal.getStudent().getUser()!=null){
				// The photo is loaded only when a path is set; otherwise the layout's own image
				// stays.
				String imagePath = PDGlobal.getStudent().getUser().getPhoto();
				if(imagePath!=null){
					Log.d(TAG, "imagePath = "+imagePath);
					initPhoto(imagePath);
				}
			}
			Log.d(TAG, "student = "+PDGlobal.getStudent().getUser());
			// The nickname row shows the student's name while the real-name row shows the user's
			// name.
			mTxtName.setText(PDGlobal.getStudent().getName());
			mTxtRealName.setText(user.getName());
			// Stored sex codes are strings: "1" shows 男, "2" shows 女, and anything else or null
			// shows 保密; the SEX notification uses 0 and 1 instead.
			if (user.getSex()!=null) {
				if (user.getSex().equals("1") ) {
					mTxtSex.setText("男");
				} else if (user.getSex().equals("2")) {
					mTxtSex.setText("女");
				} else {
					mTxtSex.setText("保密");
				}
			} else {
				mTxtSex.setText("保密");
			}
			// Birthday is formatted as yyyy-MM-dd by parseDate; a null birthday leaves the row's
			// text as it was.
			if (user.getBirthday()!=null) {
				mTxtBirthday.setText(parseDate(user.getBirthday()));
			}
			mTxtSchool.setText(PDGlobal.getStudent().getSchool());
			// The grade string is a 1-based position in PDGlobal's grade list: grade "3" reads
			// lists[2], the third entry.
			String grade = PDGlobal.getStudent().getGrade();
			Object[] lists = PDGlobal.getGradeList().toArray();
			Object gradeOb = lists[Integer.valueOf(grade) - 1];
			mTxtGrade.setText(gradeOb.toString());
			mTxtLoginAccount.setText(user.getLoginName());
			mTxtQQ.setText(user.getQq());
		}
	}
	/**
	 * Formats a date as year-month-day with dashes, the form the birthday row shows at startup.
	 */
	public String parseDate(Date time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(time);
	}

	/**
	 * Registers one listener per notification tag; each casts the payload to the type its sender
	 * is expected to send (Integer for photo source and sex, String for the rest) and updates one
	 * row.
	 */
	private void bindNotifyListener() {
		// 头像来源：0 拍照，1 相册
		addListener(PDNotifyTag.USER_PHOTO, new IVNotificationListener() {
			@Override
			public void onNotify(String key, Object obj) {
				int type = (Integer) obj;
				switch (type) {
				// Camera: the shot is written to mCameraFile and comes back as request 101 for
				// cropping.
				case 0:
					status=USE_CAMERA_FILE;
					// 指定调用相机拍照后照片的储存路径
					Intent cameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 设置裁剪
					cameraIntent.putExtra("aspectX", 1);
					cameraIntent.putExtra("aspectY", 1);
					cameraIntent.putExtra("outputX", cropX);
					cameraIntent.putExtra("outputY", cropY);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
					startActivityForResult(cameraIntent, 101);
					break;
				case 1:
					status=USE_TEMP_FILE;
					// Gallery: a fresh timestamped mTempFile under getCacheImagePath is made for
					// each pick, so onActivityResult decodes the file this pick wrote; the result
					// comes back as request 100.
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					/** 临时使用文件 **/
					mTempFile=new File(getCacheImagePath() + "/" + getPhotoFileName());
					
				    // 设置裁剪
			    	intent.putExtra("crop", "true");
		            intent.putExtra("aspectX", 1);
		            intent.putExtra("aspectY", 1);
		            intent.putExtra("outputX", cropX);
		            intent.putExtra("outputY", cropY);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
					startActivityForResult(intent, 100);
					break;
				}
			}
		});
		// 昵称
		addListener(PDNotifyTag.NICK_NAME, new IVNotificationListener() {

			@Override
			public void onNotify(String key, Object obj) {
				mTxtName.setText((String) obj);
			}
		});
		// 姓名
		addListener(PDNotifyTag.NAME, new IVNotificationListener() {

			@Override
			public void onNotify(String key, Object obj) {
				mTxtRealName.setText((String) obj);
			}
		});
		// 性别
		addListener(PDNotifyTag.SEX, new IVNotificationListener() {

			@Override
			public void onNotify(String key, Object obj) {
				switch((Integer) obj) {
				case 0:
					mTxtSex.setText("男");
					break;
				case 1:
					mTxtSex.setText("女");
					break;
				default:
					mTxtSex.setText("保密");
					break;
				}
			}
		});
		// 学校
		addListener(PDNotifyTag.SCHOOL, new IVNotificationListener() {

			@Override
			public void onNotify(String key, Object obj) {
				mTxtSchool.setText((String) obj);
			}
		});
		//设置QQ
		addListener(PDNotifyTag.QQ, new IVNotificationListener() {

			@Override
			public void onNotify(String key, Object obj) {
				mTxtQQ.setText((String) obj);
			}
		});
		// 头像
		addListener(PDNotifyTag.HEAD_STUDENT, new IVNotificationListener() {

			@Override
			public void onNotify(String key, Object obj) {
				// A new head path reloads through initPhoto, the same path used at startup.
				String head = (String) obj;
				initPhoto(head);
			}
		});
		// 生日
		addListener(PDNotifyTag.BIRTHDAY, new IVNotificationListener() {

			@Override
			public void onNotify(String key, Object obj) {
				// Birthday and grade arrive as display-ready strings, unlike initUserInfo, which
				// formats the date and looks the grade up in the list.
				mTxtBirthday.setText((String) obj);
			}
		});
		// 年级
		addListener(PDNotifyTag.GRADE, new IVNotificationListener() {

			@Override
			public void onNotify(String key, Object obj) {
				mTxtGrade.setText((String) obj);
			}
		});
	}
	/**
	 * Decodes the two placeholders once and keeps them in fields, then hands the path and both
	 * placeholders to xUtils BitmapUtils, which fills mImgPhoto from that path.
	 */
	private void initPhoto(String head){
		if(mLoadBitmap==null){
			mLoadBitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.user_default_photo);
		}
		if(mNoLoadBitmap==null){
			mNoLoadBitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.user_default_photo);
		}
		BitmapUtils bitmapUtils = BitmapUtils.create(getContext());
		bitmapUtils.display(mImgPhoto, head,mLoadBitmap,mNoLoadBitmap);
	}
	/**
	 * Called with the file holding the new photo: mTempFile after a gallery pick (or the default
	 * head file if that pick failed), mCameraFile after a crop.
	 */
	protected abstract void saveCameraPhoto(File file);
	/**
	 * Path of the file used as the first mTempFile and as the fallback when a gallery pick cannot
	 * be decoded.
	 */
	protected abstract String getDefHeadFile();
	/**
	 * Directory for the temporary file each gallery pick writes into.
	 */
	protected abstract String getCacheImagePath();
}
