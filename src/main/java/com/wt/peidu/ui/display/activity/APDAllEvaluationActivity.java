/*
 * Shows evaluations in two tabs, good and bad, as a two-page ViewPager whose pages are the good
 * and bad evaluation virtual activities. The good, bad and back buttons are handled in onClick.
 * Each page change disables the current page's button and re-enables the previous one. It also
 * slides the indicator image, which is half the screen wide, under the selected tab.
 */
package com.wt.peidu.ui.display.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.ui.actualize.activity.PDBadEvaluationActivity;
import com.wt.peidu.ui.actualize.activity.PDGoodEvaluationActivity;
import com.wt.peidu.wiget.CustomImage;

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

/**
 * 评价
 */
@VLayoutTag(R.layout.all_evaluation)
public class APDAllEvaluationActivity extends PDBaseActivity implements IVViewPagerAdapterDelegate , IVViewPagerChangeDelegate , IVClickDelegate{
	
	@VViewTag(R.id.pager)
	private VViewPager mPager;

	@VViewsTag({R.id.btn_good, R.id.btn_bad})
	private Button[] mButtons;
	
	@VViewTag(R.id.img_back)
	private ImageButton mBtnBack;
	
	/**
	 * 该指针随ViewPager滑动
	 */
	@VViewTag(R.id.view_tab)
	private ImageView mViewTab;
	
	/**
	 * 屏幕宽度
	 */
	private int mWidth;
	
	/**
	 * 头像
	 */
	@VViewTag(R.id.img_head)
	private CustomImage mImgHead;
	
	@Override
	protected void onLoadedView() {
		VViewPagerAdapter adapter = new VViewPagerAdapter(this, mPager);
		mPager.setAdapter(adapter);
		VOnViewPagerChangeListener listener = new VOnViewPagerChangeListener(this, mPager);
		mPager.setOnPageChangeListener(listener);
		// 设置当前选项
		mPager.setCurrentItem(0);
		
		// The indicator is half the screen wide because there are two tabs; onPageChanged slides
		// it by the same half width.
		mWidth = VDisplayUtil.getWidth(getContext());
		ViewGroup.LayoutParams lp = mViewTab.getLayoutParams();
		lp.width = mWidth/2;
		mViewTab.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		// mButtons follows the order of the VViewsTag ids, so index 0 is the good tab and page 0,
		// and index 1 is the bad tab and page 1.
		if(v == mButtons[0]){
			mPager.setCurrentItem(0);
		}else if(v == mButtons[1]){
			mPager.setCurrentItem(1);
		}else if(v == mBtnBack){
			this.finish();
		}
	}
	
	@Override
	public Fragment[] createViewPagerFragments(VViewPager arg0) {
		// This order fixes the page indices used by onClick and onPageChanged: good is page 0, bad
		// is page 1.
		return new Fragment[]{
				startVirtualActivity(new PDGoodEvaluationActivity()),
				startVirtualActivity(new PDBadEvaluationActivity())
		};
	}

	@Override
	public void onPageChanged(VViewPager arg0, int oldPosition, int newPosition) {
		Animation animation = null;
		// An old position other than 0 or 1 becomes -1 and gets a zero-length animation, so the
		// re-enable step is skipped and animation is never null when it is started below.
		switch (oldPosition) {
		case 0:case 1:break;
		default:oldPosition = -1;animation = new TranslateAnimation(0, 0, 0, 0);break;
		}
		if (oldPosition!=-1) {
			mButtons[oldPosition].setEnabled(true);
		}
		mButtons[newPosition].setEnabled(false);
		switch (oldPosition) {
		// With a 1080-pixel screen, leaving page 0 moves the indicator from 0 to 540 and leaving
		// page 1 moves it from 540 back to 0.
		case 0:animation = new TranslateAnimation(0, mWidth/2, 0, 0);break;
		case 1:animation = new TranslateAnimation(mWidth/2, 0, 0, 0);break;
		default:break;
		}
		
		// setFillAfter keeps the indicator at its end offset after the 300 ms animation, since a
		// view animation doesn't move the view's layout position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mViewTab.startAnimation(animation);
	}
}
