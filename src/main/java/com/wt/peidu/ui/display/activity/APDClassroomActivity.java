/*
 * Classroom screen with a whiteboard and a three-tab pager whose tab buttons and sliding indicator
 * follow the current page. onLoadedView wires the pager adapter and change listener, sizes the
 * indicator to a third of the screen width, and reads the board height once the board is laid out.
 * Tab taps set the pager page. onPageChanged slides the indicator from the old tab's offset to the
 * new one, disables the current tab button, and clears the unread count when the message tab is
 * shown. Subclasses supply the pages, the back action and the opening of the large whiteboard.
 */
package com.wt.peidu.ui.display.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.whiteboardlibs.view.MBoardView;

import org.vwork.mobile.ui.adapter.VViewPagerAdapter;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.delegate.IVViewPagerAdapterDelegate;
import org.vwork.mobile.ui.delegate.IVViewPagerChangeDelegate;
import org.vwork.mobile.ui.listener.VOnViewPagerChangeListener;
import org.vwork.mobile.ui.utils.VDisplayUtil;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.mobile.ui.utils.VViewsTag;
import org.vwork.mobile.ui.widget.VViewPager;

@VLayoutTag(R.layout.classroom)
public abstract class APDClassroomActivity extends PDBaseActivity implements IVViewPagerAdapterDelegate,IVViewPagerChangeDelegate,IVClickDelegate{

	/**
	 * Tab buttons in page order: indexes 0, 1 and 2 match pager pages 0, 1 and 2, which onClick
	 * and onPageChanged rely on.
	 */
	@VViewsTag(value={R.id.btn_users,R.id.btn_message,R.id.btn_vip},clickable=true)
	private RelativeLayout[] mLays;
	@VViewTag(R.id.btn_full)
	private ImageButton mBtnFull;
	@VViewTag(R.id.board)
	protected MBoardView mBoardView;
	
	@VViewTag(R.id.pager)
	protected VViewPager mPager;
	@VViewTag(R.id.view_tab)
	private ImageView mViewTab;
	
	@VViewTag(R.id.img_back)
	private ImageButton mBtnBack;
	
	/**
	 * Unread message count, reset to 0 along with hiding mTxtUnread whenever page 1 is shown.
	 */
	protected int mUnreadCount=0;
	
	@VViewTag(R.id.txt_unread)
	protected TextView mTxtUnread;
	
	@VViewTag(R.id.txt_title)
	protected TextView mTxtTitle;

	protected Canvas mCanvas;
	/**
	 * Screen width in pixels; the indicator is one third of it, and the tab offsets are multiples
	 * of that third.
	 */
	private int mWidth;
	protected Paint mPaint;
	
	protected int screenWidth;//当前手机的宽度
	protected int screenHeight;//白板区域的高度
	@VViewTag(R.id.rl_large)
	private RelativeLayout mRlLarge;


	
	@Override
	protected void onLoadedView() {
		VViewPagerAdapter adapter = new VViewPagerAdapter(this, mPager);
		mPager.setAdapter(adapter);
		
		VOnViewPagerChangeListener listener = new VOnViewPagerChangeListener(this, mPager);
		mPager.setOnPageChangeListener(listener);
		
		mPager.setCurrentItem(0);
		
		mWidth = VDisplayUtil.getWidth(getContext());
		
		ViewGroup.LayoutParams viewParams = mViewTab.getLayoutParams();
		// On a 1080-pixel-wide screen the indicator is 360 pixels wide, one tab.
		viewParams.width = mWidth / 3;
		mViewTab.setLayoutParams(viewParams);
		
		
		//获得屏幕宽度
		screenWidth = VDisplayUtil.getWidth(getContext());
		
		ViewTreeObserver boardObserver = mBoardView.getViewTreeObserver();
        boardObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout()
			{
				// The listener removes itself on its first call, so the board height is read only
				// once, after layout gives the board a real size.
				mBoardView.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				screenHeight = mBoardView.getHeight();
			}
		});
        
         showToast("" + screenWidth + " " + screenHeight );

         
         
	}
	
	@Override
	public void onClick(View v) {
		if(v == mLays[0]){
			// Each tab button selects the pager page with the same index.
			mPager.setCurrentItem(0);
		}
		else if(v == mLays[1]){
			mPager.setCurrentItem(1);
			// Opening the message tab clears the unread badge and count at once.
			mTxtUnread.setVisibility(View.INVISIBLE);
			mUnreadCount=0;
		}
		else if(v == mLays[2]){
			mPager.setCurrentItem(2);
		}
		else if(v == mBtnBack){
			onBtnBackClick();	
		}
		
		else if(v == mBoardView||v == mBtnFull){
			//白板区域和全屏按钮不在此处理
		}
		else if(v == mRlLarge){
			startWhiteBoardActivity();
		}
	}
	
	protected APDClassroomActivity(){
		
	}
	

	protected abstract void onBtnBackClick();
	protected abstract void startWhiteBoardActivity();
	
	@Override
	public void onPageChanged(VViewPager parent, int oldIndex, int curIndex) {
		Animation anim = null;
		//旧页码无效时从第一页开始
		if(oldIndex != 0 && oldIndex != 1 && oldIndex != 2){
			oldIndex = 0;
			anim = new TranslateAnimation(0, 0, 0, 0);
		}
		switch (oldIndex) {
		case 0:{
				if(curIndex == 1){															
					// Offsets are in pixels from the first tab: with a width of 1080, moving from
					// tab 0 to tab 2 slides the indicator from 0 to 720.
					anim = new TranslateAnimation(0, mWidth / 3, 0, 0);					
				}
				else if(curIndex == 2){
					anim = new TranslateAnimation(0, mWidth / 3 * 2, 0, 0);
				}
			}
			break;
		case 1:{
				if(curIndex == 0){
					anim = new TranslateAnimation(mWidth / 3, 0, 0, 0);
				}
				else if(curIndex == 2){
					anim = new TranslateAnimation(mWidth / 3, mWidth / 3 * 2, 0, 0);													
				}
			}
			break;
		case 2:{
				if(curIndex == 1){
					anim = new TranslateAnimation(mWidth / 3 * 2, mWidth / 3, 0, 0);													
				}
				else if(curIndex == 0){
					anim = new TranslateAnimation(mWidth / 3 * 2, 0, 0, 0);
				}
			}
			break;

		default:
			break;
		}
		
		if(oldIndex != -1){
			// The previous tab button becomes clickable again and the current one is disabled, so
			// only the other two tabs respond to taps.
			mLays[oldIndex].setEnabled(true);
		}
		mLays[curIndex].setEnabled(false);
		if(curIndex == 1){
			mTxtUnread.setVisibility(View.INVISIBLE);
			mUnreadCount=0;
		}
		
		// setFillAfter keeps the indicator at its end offset after the 300 ms animation instead of
		// returning to its start.
		anim.setFillAfter(true);
		anim.setDuration(300);
		
		mViewTab.startAnimation(anim);
		
		
	}

}
