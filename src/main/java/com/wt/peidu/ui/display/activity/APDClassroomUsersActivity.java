/*
 * Participant list and hand-up control for a classroom. onLoadedView binds a VAdapter to the list,
 * loads the grade names and subscribes to two notifications that update the ask-status text and
 * the queue count. Each row shows a student's name, a grade name looked up by index, a VIP badge,
 * a status icon with text colours, and a head image. Subclasses supply the user count, the user at
 * each position and the hand-up action.
 */
package com.wt.peidu.ui.display.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.model.PDWebRTCUser;
import com.wt.peidu.wiget.CustomImage;

import java.util.List;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.AVVirtualActivity;
import org.vwork.mobile.ui.adapter.VAdapter;
import org.vwork.mobile.ui.delegate.IVAdapterDelegate;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.utils.notification.IVNotificationListener;

@VLayoutTag(R.layout.user_list)
public abstract class APDClassroomUsersActivity extends AVVirtualActivity
		implements IVAdapterDelegate ,IVClickDelegate {

	public static final String TAG = "APDClassroomUsersActivity";
	@VViewTag(R.id.list_user)
	private ListView mListUser;

	@VViewTag(clickable = true , value = R.id.lay_hand_up)
	private LinearLayout mLayHandUp;

	@VViewTag(R.id.txt_count)
	private TextView mTxtCount;

	@VViewTag(R.id.txt_ask)
	private TextView mTxtAskStatus;


	/**
	 * Grade names indexed by the numeric grade string each user carries; see update.
	 */
	private List<String> mGrades;

	protected VAdapter mAdapter;

	@Override
	protected void onLoadedView() {
		 mAdapter = new VAdapter(this, mListUser);
		mListUser.setAdapter(mAdapter);
		mGrades = PDGlobal.getGradeList();
		bindNotifyListener();
	}

	public void updateUserList() {
		// View.post runs the refresh on the UI thread, so callers on other threads can use this
		// method.
		mListUser.post(new Runnable() {
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Both listeners are registered through the activity's addListener and only change the header
	 * views above the list.
	 */
	private void bindNotifyListener(){
		// Data for STUDENT_ASK_STATUS must be an Integer. A null would fail on unboxing. Status 0 is idle and
		// enables hand-up, 1 is waiting and leaves the button as it is, and 2 is tutoring and
		// disables it.
		addListener(PDNotifyTag.STUDENT_ASK_STATUS, new IVNotificationListener() {
			@Override
			public void onNotify(String s, Object o) {
				int status = (int) o;
				switch (status){
					case 0:
						mTxtAskStatus.setText("提问请举手");
						mLayHandUp.setEnabled(true);
						break;
					case 1:
						mTxtAskStatus.setText("等待辅导...");
						break;
					case 2:
						mTxtAskStatus.setText("辅导中...");
						mLayHandUp.setEnabled(false);
						break;
					default:break;
				}
			}
		});


		// Data for CLASS_ROOM_COUNT is the number of students queued; it must be an Integer.
		addListener(PDNotifyTag.CLASS_ROOM_COUNT, new IVNotificationListener() {

			@Override
			public void onNotify(String s, Object o) {
				// The value goes into the queue sentence; 3, for example, shows as 3 students
				// waiting.
				int num = (int) o;
				mTxtCount.setText("目前有" + num + "位学生正在排队");
			}

		});
	}



	@Override
	public AVAdapterItem createAdapterItem(View view, int index, int viewType) {
		return new PDUserItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		return getUsersCount();
	}

	@Override
	public void onClick(View view) {
		// Hand-up is the only click handled here. Status 2 disables it and status 0 enables it
		// again.
		if (view == mLayHandUp) {
			onHandUpClick();
		}
	}

	@VLayoutTag(R.layout.user_item)
	class PDUserItem extends AVAdapterItem {

		@VViewTag(R.id.img_head)
		private CustomImage mImgHead;

		@VViewTag(R.id.img_vip)
		private ImageView mImgVip;



		@VViewTag(R.id.txt_name)
		private TextView mTxtName;

		@VViewTag(R.id.txt_grade)
		private TextView mTxtGrade;

		@VViewTag(R.id.txt_status)
		private TextView mTxtStatus;

		@VViewTag(R.id.img_hand)
		private ImageView mImgHand;


		private Bitmap mLoadBitmap;
		private Bitmap mNoLoadBitmap;

		@Override
		public void update(int position) {
			super.update(position);

			PDWebRTCUser user = getUser(position);

			mTxtName.setText(user.getName());
			// The grade string is parsed as an index. For example, "3" shows mGrades.get(3). A
			// non-numeric string throws NumberFormatException, and an index outside the list
			// throws IndexOutOfBoundsException.
			mTxtGrade.setText(mGrades.get(Integer.parseInt(user.getGrade())));

			// Only a VIP value of 1 shows the badge. INVISIBLE keeps the badge's space, so rows
			// stay aligned.
			if (user.getVip() == 1) {
				mImgVip.setVisibility(View.VISIBLE);
			} else {
				mImgVip.setVisibility(View.INVISIBLE);
			}
			showStudentStatus(user.getStatus());

			// The placeholders are decoded once per row instance and reused across updates. A null
			// head URL shows the failure placeholder without starting a load.
			if (mLoadBitmap == null) {
				mLoadBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.user_default_photo);
			}
			if (mNoLoadBitmap == null) {
				mNoLoadBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.user_default_photo);
			}

			if (user.getHead() != null) {

				String imagePath = user.getHead();

				Log.d(TAG, "学生头像imagePath = " + user.getName() + "  " + imagePath);
				BitmapUtils.create(getContext()).display(mImgHead, imagePath, mLoadBitmap, mNoLoadBitmap);
			} else {
				mImgHead.setImageBitmap(mNoLoadBitmap);
			}

		}
		/**
		 * Status 0 shows black text with the icon and status hidden. Status 1 shows black text
		 * with the wait icon and text. Status 2 shows orange text with the begin icon and text.
		 * Any other value changes nothing, so a reused row keeps the state it showed before.
		 */
		public void showStudentStatus(int studentStatus){
			switch (studentStatus){
				case  0:
					mTxtName.setTextColor(getResources().getColor(R.color.black));
					mTxtGrade.setTextColor(getResources().getColor(R.color.black));
					mImgHand.setVisibility(View.INVISIBLE);
					mTxtStatus.setVisibility(View.INVISIBLE);
					break;
				case 1:
					mTxtName.setTextColor(getResources().getColor(R.color.black));
					mTxtGrade.setTextColor(getResources().getColor(R.color.black));
					mImgHand.setVisibility(View.VISIBLE);
					mImgHand.setImageResource(R.mipmap.class_wait);
					mTxtStatus.setVisibility(View.VISIBLE);
					mTxtStatus.setText(getString(R.string.wait_class));
					mTxtStatus.setTextColor(getResources().getColor(R.color.black));
					break;
				case 2:
					mTxtName.setTextColor(getResources().getColor(R.color.orange));
					mTxtGrade.setTextColor(getResources().getColor(R.color.orange));
					mImgHand.setVisibility(View.VISIBLE);
					mImgHand.setImageResource(R.mipmap.class_begin);
					mTxtStatus.setVisibility(View.VISIBLE);
					mTxtStatus.setText(getString(R.string.class_begin));
					mTxtStatus.setTextColor(getResources().getColor(R.color.orange));
					break;
				default:
					break;
			}
		}



	}
	protected abstract int getUsersCount();

	protected abstract PDWebRTCUser getUser(int position);

	protected abstract void onHandUpClick();
}
