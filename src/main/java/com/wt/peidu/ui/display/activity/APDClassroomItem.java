/*
 * Base list row that shows one teacher in the classroom list. onLoadedView loads the global grade
 * and subject maps that setInfo needs. It also sends taps on the head image to imgHeadClick with
 * the row position. setStar, setInfo and setPhoto are protected helpers; each fills part of the
 * row from a PDTeacher: the level stars, the text details and online state, and the head photo.
 */
package com.wt.peidu.ui.display.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.wt.peidu.R;
import com.wt.peidu.common.configs.PDNetworkConfigs;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.model.PDTeacher;
import com.wt.peidu.wiget.CustomImage;

import java.util.Map;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.classroom_item)
public  abstract class APDClassroomItem extends AVAdapterItem {

	public static final String TAG = "APDClassroomItem";
	@VViewTag(R.id.img_head)
	protected CustomImage mImgHead;
	@VViewTag(R.id.txt_name)
	private TextView mTxtName;
	@VViewTag(R.id.img_start)
	private ImageView mImgStar;
	@VViewTag(R.id.txt_subject_info)
	private TextView mTxtSubjectInfo;
	@VViewTag(R.id.txt_grade_info)
	private TextView mTxtGradeInfo;
	@VViewTag(R.id.txt_school_info)
	private TextView mTxtSchoolInfo;
	@VViewTag(R.id.txt_state)
	private TextView mTxtState;
	@VViewTag(R.id.lay_join)
	protected RelativeLayout mLayJoin;

	@VViewTag(R.id.txt_join_classroom)
	private TextView mTxtJoinClassroom;

	/**
	 * Maps from codes to labels, taken from PDGlobal; setInfo looks up the teacher's grade and
	 * subject codes in them.
	 */
	protected Map<String,String> mGradeMap;
	protected Map<String,String> mSubjectMap;
	/**
	 * Placeholder bitmaps, decoded on the first setPhoto call for this item and reused afterwards.
	 */
	private Bitmap mLoadBitmap;
	private Bitmap mNoLoadBitmap ;


	@Override
	protected void onLoadedView() {
		mGradeMap = PDGlobal.getGradeMap();
		mSubjectMap = PDGlobal.getSubjectMap();
		mImgHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getPosition gives this row's index, so an override can find the tapped teacher.
				imgHeadClick(getPosition());
			}
		});
	};

	/**
	 * 点击老师头像
	 */
	protected void imgHeadClick(int position) {
	}
	protected void setStar(PDTeacher item){

		String str;
		// A missing level counts as "4", which shows four stars.
		if(item.getLevel() != null) {
			str = item.getLevel();
		}else {
			str = "4";
		}
		// Levels "0" and "1" both show one star; any value other than "0" to "5" leaves the image
		// unchanged.
		if(str.equals("0")){
			mImgStar.setImageResource(R.mipmap.start1);
		}else if(str.equals("1")){
			mImgStar.setImageResource(R.mipmap.start1);
		}else if(str.equals("2")){
			mImgStar.setImageResource(R.mipmap.start2);
		}else if(str.equals("3")){
			mImgStar.setImageResource(R.mipmap.start3);
		}else if(str.equals("4")){
			mImgStar.setImageResource(R.mipmap.start4);
		}else if(str.equals("5")){
			mImgStar.setImageResource(R.mipmap.start5);
		}

	}

	protected void setInfo(PDTeacher item){

		// A code that is missing from a map gives null as the label.
		String gradeStr = mGradeMap.get(item.getGrade());
		String subjectStr = mSubjectMap.get(item.getSubject());
		// 初始化科目
		mTxtSubjectInfo.setText(subjectStr);

		// 初始化名字
		mTxtName.setText(item.getUser().getName());

		// 初始化年级
		mTxtGradeInfo.setText(gradeStr);

		// 初始化学校
		mTxtSchoolInfo.setText(item.getSchool());

		//状态
		if(item.getOnlineStatus() == 0){
			// Online status 0 means offline and hides the join label; any other status shows it.
			mTxtState.setText("离线");
			mTxtJoinClassroom.setVisibility(View.GONE);
		}else {
			mTxtJoinClassroom.setVisibility(View.VISIBLE);
			// The student count sets the state text: 0 is free, 1 or 2 show the count, 3 or 4 are
			// busy, and 5 is full; any other count leaves the earlier text.
			if(item.getStudentNum() == 0) {
				mTxtState.setText("空闲");
			}else if(item.getStudentNum() == 1){
				mTxtState.setText("1人");
			}else if(item.getStudentNum() == 2){
				mTxtState.setText("2人");
			}else if(item.getStudentNum() == 3){
				mTxtState.setText("忙碌");
			}else if(item.getStudentNum() == 4){
				mTxtState.setText("忙碌");
			}else if(item.getStudentNum() == 5){
				mTxtState.setText("已满");
			}
		}


	}

	protected void setPhoto(PDTeacher item, Context context){
		//初始化头像
		if(mLoadBitmap == null){
			// Both placeholders come from the same default teacher image; BitmapUtils shows the
			// first while loading and the second if loading fails.
			mLoadBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.teacher_default);
		}

		if(mNoLoadBitmap == null){
			mNoLoadBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.teacher_default);
		}

		// With no photo name no request is made, and the default photo is shown.
		if(item.getUser().getPhoto()!=null && !item.getUser().getPhoto().equals("")){
			//使用xUtils
			String imagePath = PDNetworkConfigs.PHOTO_TEACHER_HEAD + item.getUser().getPhoto();
			// The path is the teacher-photo base from PDNetworkConfigs followed by the photo name.
			Log.d(TAG, "老师头像 11 imagePath = " + imagePath);
			BitmapUtils bitmapUtils = BitmapUtils.create(getContext());
			bitmapUtils.display(mImgHead, imagePath,mLoadBitmap,mNoLoadBitmap);

		} else {
			mImgHead.setImageBitmap(mNoLoadBitmap);
		}
	}
}
