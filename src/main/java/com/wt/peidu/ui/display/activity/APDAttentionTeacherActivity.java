/*
 * Shows the followed-teachers list in a pull-to-refresh list view titled "我关注的老师". The activity
 * serves as the list's adapter delegate and its refresh listener. It reports six rows, each
 * created as a PDAttentionTeacherItem. Each item binds the teacher item layout's photo, name,
 * status, subject, college, study period, question button and offline image.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDListScrollListener;
import com.wt.peidu.core.PDTitleLayoutController;
import com.wt.peidu.wiget.MServicePullToRefreshListView;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.adapter.VAdapter;
import org.vwork.mobile.ui.delegate.IVAdapterDelegate;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.attention_teacher_list)
public class APDAttentionTeacherActivity extends PDBaseActivity implements
		IVClickDelegate, IVAdapterDelegate, PDListScrollListener.IWOnLoadMoreListener ,MServicePullToRefreshListView.OnRefreshListener{

	/**
	 * 老师列表
	 */
	@VViewTag(R.id.attention_list)
	protected MServicePullToRefreshListView mListAttentionTeacher;

	@Override
	protected void onLoadedView() {
		PDTitleLayoutController.initTitle(this, "我关注的老师", true);
		VAdapter attentionAdapter = new VAdapter(this, mListAttentionTeacher);
		mListAttentionTeacher.setAdapter(attentionAdapter);
		mListAttentionTeacher.setonRefreshListener(true);
		// Registers this activity so a pull on the list calls onRefresh.
		mListAttentionTeacher.setonRefreshListener(this);
	}

	@Override
	public AVAdapterItem createAdapterItem(View arg0, int arg1, int arg2) {
		return new PDAttentionTeacherItem();
	}

	@Override
	public int getAdapterItemCount(View arg0) {
		// The adapter is told there are always six rows.
		return 6;
	}

	@Override
	public void onClick(View v) {
	
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	@Override
	public void onRefresh() {
		
		
	}
	
	/**
	 * A non-static inner class, so each item keeps a reference to the enclosing activity; its
	 * fields are bound by VViewTag from the attention_teacher_item layout.
	 */
	@VLayoutTag(R.layout.attention_teacher_item)
	public class PDAttentionTeacherItem extends AVAdapterItem implements
			IVClickDelegate {

		/**
		 * 老师头像
		 */
		@VViewTag(R.id.img_user_photo)
		private ImageView mUserPhoto;

		/**
		 * 老师名字
		 */
		@VViewTag(R.id.txt_teacher_name)
		private TextView mTeacherName;

		/**
		 * 老师状态
		 */
		@VViewTag(R.id.txt_teacher_status)
		private TextView mTeacherStatus;

		/**
		 * 老师学科
		 */
		@VViewTag(R.id.txt_subject)
		private TextView mTeacherSubject;

		/**
		 * 老师院校
		 */
		@VViewTag(R.id.txt_collage)
		private TextView mTeacherCollage;

		/**
		 * 老师就读时间
		 */
		@VViewTag(R.id.txt_school_period)
		private TextView mTeacherSchoolPeriod;

		/**
		 * 提问按钮
		 */
		@VViewTag(R.id.btn_question)
		private Button mBtnQuestion;

		/**
		 * 离线图片
		 */
		@VViewTag(R.id.img_offline_photo)
		private ImageView mOfflineShelter;

		@Override
		public void update(int arg0) {

		}

		@Override
		public void onClick(View v) {
			if (v == mBtnQuestion) {
				
			}
		}

	}

}
