/*
 * Adapter row for one answer note. setInfo loads the note picture and fills in the teacher, dates
 * and status, choosing answered or unanswered by whether the note has a teacher. parseDate formats
 * the dates for display.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.wt.peidu.R;
import com.wt.peidu.model.PDQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

/**
 * 答疑笔记Item布局定义
 */
@VLayoutTag(R.layout.question_note_item)
public class APDQuestionNoteItem extends AVAdapterItem implements
		IVClickDelegate {

	@VViewTag(R.id.txt_teacher_name)
	private TextView mTeacherName;
	@VViewTag(R.id.txt_answer_teacher)
	private TextView mAnswerTeacher;
	@VViewTag(R.id.img_note_picture)
	private ImageView mNotePicture;
	@VViewTag(R.id.txt_note_date)
	private TextView mNoteDate;
	@VViewTag(R.id.txt_answer_date)
	private TextView mAnswerDate;
	@VViewTag(R.id.txt_answer_status)
	private TextView mAnswerStatus;

	protected void setInfo(PDQuestion note) {
		BitmapUtils bitmapUtils = BitmapUtils.create(getContext());
		bitmapUtils.display(mNotePicture, note.getPicture());
		// With a teacher, the answer date comes from the note's update date and the status reads
		// answered. Without one, the teacher and answer-date texts are set to empty strings.
		if (note.getTeacher()!=null){
			mAnswerTeacher.setText(note.getTeacher().getName());
			mAnswerDate.setText(parseDate(note.getUpdateDate()));
			mNoteDate.setText(parseDate(note.getCreateDate()));
			mAnswerStatus.setText("已答疑");
		}else {
			mAnswerTeacher.setText("");
			mAnswerDate.setText("");
			mNoteDate.setText(parseDate(note.getCreateDate()));
			mAnswerStatus.setText("未答疑");
		}

	}

	@Override
	public void onClick(View v) {
	}

	public String parseDate(Date time) {
		// A new formatter is built on each call, using a 24-hour year-month-day hour:minute:second
		// pattern; a null date throws.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(time);
	}
}
