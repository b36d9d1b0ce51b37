/*
 * Shows a pull-to-refresh list of teachers with a picture carousel above it and two dropdown
 * filters, one for grade and one for subject. Rows are read from the global teacher list in
 * PDGlobal. onLoadedView wires the adapter, the refresh listener, the carousel and the popups.
 * Picking a filter item, or pulling down on the list, hands control to the subclass through
 * getTeacherList or onRefreshClassRoomList, and the subclass reports back through refreshSuccess
 * or refreshFailure. Tapping join on a row asks the server for that teacher's status, and
 * layJoinClick then checks whether the student may enter the classroom.
 */
package com.wt.peidu.ui.display.activity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDListScrollListener;
import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.model.PDLoopPicture;
import com.wt.peidu.model.PDTeacher;
import com.wt.peidu.ui.actualize.activity.PDClassroomActivity;
import com.wt.peidu.ui.actualize.activity.PDTeacherInfoActivity;
import com.wt.peidu.ui.actualize.dialog.PDWebDialog;
import com.wt.peidu.utils.ImageLoaderUtils;
import com.wt.peidu.utils.PDShowDialogUtils;
import com.wt.peidu.wiget.ImageCycleView;
import com.wt.peidu.wiget.MServicePullToRefreshListView;
import com.wt.peidu.wiget.PopMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.AVVirtualActivity;
import org.vwork.mobile.ui.adapter.VAdapter;
import org.vwork.mobile.ui.delegate.IVAdapterDelegate;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.utils.notification.IVNotificationListener;

@VLayoutTag(R.layout.classroom_list)
public abstract class APDClassroomListActivity extends AVVirtualActivity
		implements IVClickDelegate, IVAdapterDelegate,
		PDListScrollListener.IWOnLoadMoreListener ,MServicePullToRefreshListView.OnRefreshListener{

	@VViewTag(R.id.img_learn)
	private ImageView mImgLearn;

	@VViewTag(R.id.img_subject)
	private ImageView mImgSubject;

	@VViewTag(clickable = true, value = R.id.lay_grade)
	private RelativeLayout mLayGrade;

	@VViewTag(clickable = true, value = R.id.lay_subject)
	private RelativeLayout mLaySubject;

	@VViewTag(R.id.btn_share)
	private ImageButton mBtnShare;

	@VViewTag(R.id.teacher_list)
	protected MServicePullToRefreshListView mListClassroom;


	@VViewTag(R.id.cycleView)
	private ImageCycleView mCycleView;


	@VViewTag(R.id.txt_grade)
	protected TextView mTxtGrade;

	@VViewTag(R.id.txt_subject)
	protected TextView mTxtSubject;


	private String[] mStrLearns;
	private String[] mStrSubjects;
	private PopMenu mPopMenuGrade;
	private PopMenu mPopMenuSubject;

	protected Map<String, String> mGradeMap;
	protected Map<String, String> mSubjectMap;

	private PDTeacher mTeacher;

	private Handler mHandler;


	private int refreshCount = 0;

	private String TAG = "APDClassroomListActivity";



	/**
	 * mHandler is created here and onRefresh posts to it, so pull-to-refresh relies on this method
	 * having run first.
	 */
	@Override
	protected void onLoadedView() {

		VAdapter adapter = new VAdapter(this, mListClassroom);
		mListClassroom.setAdapter(adapter);
		mListClassroom.setonRefreshListener(true);
		mListClassroom.setonRefreshListener(this);

		mGradeMap = PDGlobal.getGradeMap();
		mSubjectMap = PDGlobal.getSubjectMap();
		mHandler = new Handler();

		initCustomImage();
		initPopupWindow();
	}


	/**
	 * Builds two parallel lists from the global loop pictures, so index i in urlList and in
	 * linkList belong to the same picture; the carousel click handler relies on that pairing. If
	 * there are no loop pictures, the carousel gets empty lists.
	 */
	private void initCustomImage(){
		ArrayList<String> urlList = new ArrayList<String>();
		ArrayList<String> linkList = new ArrayList<String>();
		List<PDLoopPicture> loopPictures = PDGlobal.getLoopPictures();
		for (PDLoopPicture loopPicture : loopPictures) {
			Log.d(TAG,loopPicture.getLinkUrl());
			urlList.add(loopPicture.getPictureUrl());
			linkList.add(loopPicture.getLinkUrl());
		}

		initCarouselView(urlList,linkList);
	}



	/**
	 * The position passed to each popup's click listener indexes the same string array that was
	 * given to addItems, so the popup items and the arrays must stay in the same order.
	 */
	private void initPopupWindow() {
		mStrLearns = getResources().getStringArray(R.array.learn);
		mStrSubjects = getResources().getStringArray(R.array.subject);

		mPopMenuGrade = new PopMenu(getContext(), this);
		mPopMenuSubject = new PopMenu(getContext(), this);

		mPopMenuGrade.addItems(mStrLearns);
		mPopMenuSubject.addItems(mStrSubjects);

		mPopMenuGrade
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The label is set before getTeacherList runs, so a subclass that reads
						// mTxtGrade there sees the new choice.
						mTxtGrade.setText(mStrLearns[position]);
						mPopMenuGrade.dismiss();

						getTeacherList();
					}
				});
		mPopMenuSubject
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						mTxtSubject.setText(mStrSubjects[position]);
						mPopMenuSubject.dismiss();
						getTeacherList();
					}

				});

		// Notification POP_DISMISS re-enables the grade and subject controls that onClick disables
		// while a popup is open.
		getParentActivity().getApp().getNotificationManager()
				.addListener(this, PDNotifyTag.POP_DISMISS, new IVNotificationListener() {
					@Override
					public void onNotify(String key, Object data) {
						mTxtGrade.setEnabled(true);
						mTxtSubject.setEnabled(true);
						mImgLearn.setEnabled(true);
						mImgSubject.setEnabled(true);
					}
				});
	}

	/**
	 *
	 * @param urlList  图片链接
	 * @param linkList 文字链接
	 */
	private void initCarouselView(final ArrayList<String> urlList,final ArrayList<String> linkList){

		// The carousel height is 30% of the screen height. For example, 1920 px gives 1920*3/10 =
		// 576 px; multiplying before dividing keeps 3/10 from truncating to 0 in integer math.
		LinearLayout.LayoutParams cParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,getScreenHeight(getContext())*3/10);
		mCycleView.setLayoutParams(cParams);
		ImageCycleView.ImageCycleViewListener cycleViewListener = new ImageCycleView.ImageCycleViewListener() {

			@Override
			public void onImageClick(int position, View imageView) {
				// The tapped position indexes linkList, which was filled in step with urlList in
				// initCustomImage.
				PDWebDialog dialog = new PDWebDialog(linkList.get(position));
				showDialog(dialog);
			}

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				ImageLoaderUtils.getInstance().loadImage(imageURL,imageView);
			}


		};
		mCycleView.setImageResources(urlList, cycleViewListener);
		mCycleView.startImageCycle();
	}

	/**
	 * Returns 0 for a null context, which gives the carousel zero height.
	 */
	private static int getScreenHeight(Context context) {
		if (context == null) {
			return 0;
		}
		return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
	}


	protected abstract void onBtnShareClick();

	protected abstract void getTeacherList();

	@Override
	public AVAdapterItem createAdapterItem(View view, int index, int viewType) {
		return new PDClassroomItem();
	}

	/**
	 * The count is re-read from the global teacher list on each adapter pass, so the list reflects
	 * whatever a subclass stored there before calling refreshSuccess.
	 */
	@Override
	public int getAdapterItemCount(View view) {
		return PDGlobal.getTeacherList().size();
	}

	/**
	 * Waits 2000 ms on the main-thread handler before asking the subclass to reload the list, with
	 * the success toast enabled.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
			   onRefreshClassRoomList(true);
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

	}


	@Override
	public boolean hasMore() {
		return false;
	}

	/**
	 * Every bound row overwrites the activity-wide mTeacher, so that field holds the last row
	 * bound, not a clicked row. The join handler therefore looks the teacher up again by position.
	 */
	private class PDClassroomItem extends APDClassroomItem {

		@Override
		public void update(final int position) {
			mTeacher = PDGlobal.getTeacherList().get(position);
			Log.d("APDClassroomItem", "111111111111" + mTeacher.toString());

			setInfo(mTeacher);
			setStar(mTeacher);
			setPhoto(mTeacher, getContext());

			// The listener is set again on each update because row views are reused, so the
			// captured position always matches the row currently shown.
			mLayJoin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					checkTeacherStatus(position,PDGlobal.getTeacherList().get(position).getUser().getId());
					// Join stays disabled for 2 s after a tap, so repeated taps in that window
					// send no extra status requests.
					mLayJoin.setEnabled(false);
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							mLayJoin.setEnabled(true);
						}
					};
					handler.postDelayed(runnable, 2000);
				}
			});
		}

		@Override
		protected void imgHeadClick(int position) {
			startActivity(PDTeacherInfoActivity.class);
		}
	}

	/**
	 * Opening a popup disables that filter's label and icon; the POP_DISMISS listener set up in
	 * initPopupWindow enables them again.
	 */
	@Override
	public void onClick(View view) {
		if (view == mLayGrade) {
			mPopMenuGrade.showAsDropDown(view);
			mTxtGrade.setEnabled(false);
			mImgLearn.setEnabled(false);

		} else if (view == mLaySubject) {
			mPopMenuSubject.showAsDropDown(view);
			mTxtSubject.setEnabled(false);
			mImgSubject.setEnabled(false);
		} else if (view == mBtnShare) {
		}
	}

	/**
	 * The list's adapter is a HeaderViewListAdapter wrapping the VAdapter set in onLoadedView, so
	 * it is unwrapped before being invalidated. Success also resets refreshCount to 0.
	 */
	public void refreshSuccess(boolean isShowToast) {
		((BaseAdapter) ((HeaderViewListAdapter) mListClassroom.getAdapter())
				.getWrappedAdapter()).notifyDataSetInvalidated();
		mListClassroom.onRefreshComplete();
		if (isShowToast){
			showToast(getString(R.string.refresh_success));
		}
		refreshCount = 0;
	}

	public void refreshRoomList(boolean showToast){
		onRefreshClassRoomList(showToast);
	}

	/**
	 * The count is incremented first. A count above 3 reloads the list without a toast; otherwise
	 * the refresh is ended, the failure toast is shown and the count goes back to 0.
	 */
	public void refreshFailure() {
		refreshCount++;
		if (refreshCount > 3){
			refreshRoomList(false);
		} else {
			mListClassroom.onRefreshComplete();
			showToast(getString(R.string.refresh_fail));
			refreshCount = 0;
		}
	}

	/**
	 * 刷新老师列表
	 */
	protected abstract void onRefreshClassRoomList(boolean isShowToast);

	/**
	 * The server reply is JSON. A "key" equal to "1" allows joining; any other value shows the
	 * reply's "msg". A missing field or bad JSON shows the failure dialog.
	 */
	protected void checkTeacherStatus(final int position,String teacherID){
		// The teacher id is sent as "id". The row position is captured so the success callback can
		// find the teacher again.
		RequestParams params = new RequestParams();
		params.put("id",teacherID);
		Log.d(TAG, "teacherID = " + teacherID);
		PDGlobal.getStudentReqManager().getTeacherStatus(params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				PDShowDialogUtils.showDialog(APDClassroomListActivity.this,getString(R.string.refresh_fail));
				Log.d(TAG, "teacherID = " + responseString);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);

					if (json.getString("key").equals("1")){
						Log.d(TAG, "getTeacherStatus 成功s=" + responseString);
						layJoinClick(position);
					} else{
						showToast(json.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					PDShowDialogUtils.showDialog(APDClassroomListActivity.this,getString(R.string.refresh_fail));
				}
			}
		});
	}

	/**
	 * The entry rules are checked in order. A teacher with online status 0 is refused. A teacher
	 * with 5 or more students is full. With 3 or 4 students, only a student whose level is "2" may
	 * enter. With 0 to 2 students, anyone enters. For example, 4 students and level "1" shows the
	 * not-VIP toast.
	 */
	public void layJoinClick(int position){
		PDTeacher teacher = PDGlobal.getTeacherList().get(position);
		if (teacher.getOnlineStatus() == 0){
			showToast("老师已离线");
		} else {
			if (teacher.getStudentNum() >= 5){
				showToast("教师已满");
			} else if (teacher.getStudentNum() >= 3){
				if (PDGlobal.getStudent().getLevel().equals("2")){
					startActivity(createIntent(PDClassroomActivity.class,
							createTransmitData(PDClassroomActivity.TEACHER, teacher)));
				} else {
					showToast("教室已满3人,您不是VIP不能进入教室");
				}
			} else {
				startActivity(createIntent(PDClassroomActivity.class,
						createTransmitData(PDClassroomActivity.TEACHER, teacher)));
			}
		}
	}
}
