/*
 * Row view for one Q&A record. initData fills in the teacher name, the session length in minutes
 * and seconds, and the start date and time from a PDSnapUsed.
 */
package com.wt.peidu.ui.display.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.model.PDSnapUsed;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

/**
 * 答疑记录每条记录
 * */
@VLayoutTag(R.layout.answer_record_item)
public class APDAnswerRecordItem extends AVAdapterItem {
	
	/**
	 * 老师头像
	 */
	@VViewTag(R.id.img_teacher_photo)
	private ImageView mTeacherPhoto;
	
	/**
	 * 老师信息
	 */
	@VViewTag(R.id.txt_teacher_name)
	private TextView mTeacherName;
	
	/**
	 * 答疑时间
	 */
	@VViewTag(R.id.txt_tutor_time)
	private TextView mTutorTime;
	
	/**
	 * 答疑日期
	 */
	@VViewTag(R.id.txt_tutor_date)
	private TextView mTutorDate;
	
	/**
	 * 老师星级
	 */
	@VViewTag(R.id.img_teacher_star)
	private ImageView mTeacherStar;

	
	protected void initData(PDSnapUsed item) {

		// getTeacher() is used without a null check, so each record passed in needs a teacher.
		mTeacherName.setText(item.getTeacher().getName());
		if(item.getEndDate() != null && item.getStartDate() != null){
			// Duration is end minus start in whole seconds, e.g. 125000 ms gives 125 s, shown as
			// "2分钟5秒"; integer division drops leftover milliseconds.
			long answerTime = (item.getEndDate().getTime() - item.getStartDate().getTime())/1000;
			mTutorTime.setText(answerTime/60 + "分钟" + answerTime%60 + "秒");
		}else{
			// If either date is missing, the time field shows "-1" instead of a duration.
			mTutorTime.setText("-1");
		}
		mTutorDate.setText(item.getStartDate() == null ? "" : parseDate(item.getStartDate()));
	}
	
	public String parseDate(Date time) {
		// A formatter built with just a pattern uses the device's default time zone and locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(time);
	}

}
