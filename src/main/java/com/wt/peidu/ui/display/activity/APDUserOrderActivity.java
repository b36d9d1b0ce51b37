/*
 * Shows the user's orders on a two-page pager, unpaid first and paid second, with two buttons
 * above and a sliding indicator under them. Button i, page i and fragment i line up by index, and
 * onPageChanged keeps the buttons and the indicator in step whichever way the page was changed.
 */
package com.wt.peidu.ui.display.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDTitleLayoutController;
import com.wt.peidu.ui.actualize.activity.PDPaidOrderActivity;
import com.wt.peidu.ui.actualize.activity.PDUnpaidOrderActivity;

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
 * 我的订单
 */
@VLayoutTag(R.layout.user_order)
public class APDUserOrderActivity extends PDBaseActivity implements IVViewPagerAdapterDelegate, IVViewPagerChangeDelegate, IVClickDelegate {
	@VViewTag(R.id.pager)
	private VViewPager mPager;
	@VViewsTag({R.id.btn_unpaid, R.id.btn_paid})
	private Button[] mButtons;
	@VViewTag(R.id.view_tab)
	private ImageView mViewTab;
	
	private int mWidth;

	@Override
	protected void onLoadedView() {
		PDTitleLayoutController.initTitle(this, getString(R.string.order), true);
		/**
		 * 引入适配器
		 */
		VViewPagerAdapter adapter = new VViewPagerAdapter(this, mPager);
		mPager.setAdapter(adapter);
		VOnViewPagerChangeListener listener = new VOnViewPagerChangeListener(this, mPager);
		mPager.setOnPageChangeListener(listener);
		mPager.setCurrentItem(0);
		// The indicator is half the screen wide, one tab's width; on a 1080-pixel screen it is 540
		// wide and slides by 540.
		mWidth = VDisplayUtil.getWidth(getContext());
		ViewGroup.LayoutParams viewParams = mViewTab.getLayoutParams();
		viewParams.width = mWidth/2;
		mViewTab.setLayoutParams(viewParams);
	}

	@Override
	public void onClick(View v) {
		if (v == mButtons[0])
			mPager.setCurrentItem(0);
		else if (v == mButtons[1])
			mPager.setCurrentItem(1);
	}
	@Override
	public Fragment[] createViewPagerFragments(VViewPager viewpager) {
		// Each order screen is wrapped as a fragment through startVirtualActivity; the array order
		// fixes which button shows which page.
		Fragment fragment1 = startVirtualActivity(new PDUnpaidOrderActivity());
		Fragment fragment2 = startVirtualActivity(new PDPaidOrderActivity());
		return new Fragment[]{fragment1,fragment2};
	}
	@Override
	public void onPageChanged(VViewPager page, int preIndex, int curIndex) {
		Animation animation = null;
		// Any previous index other than 0 or 1, such as -1 for the first page shown, means no tab
		// was shown before, and the indicator stays put.
		if(preIndex != 0 && preIndex != 1) {
			preIndex = -1;
			animation = new TranslateAnimation(0, 0, 0, 0);
        }
        // The shown tab's button is disabled and the previous one re-enabled, so only the other
        // tab can be clicked.
        if (preIndex != -1)
        	mButtons[preIndex].setEnabled(true);
		mButtons[curIndex].setEnabled(false);
		// Leaving page 0 slides from 0 to mWidth/2 and leaving page 1 slides back to 0; over 300
		// ms, fill-after keeps the indicator where the animation ends instead of snapping back.
		switch(preIndex) {
        case 0: animation = new TranslateAnimation(0, mWidth/2, 0, 0); break;
        case 1: animation = new TranslateAnimation(mWidth/2, 0, 0, 0); break;
        }
		animation.setFillAfter(true);
        animation.setDuration(300);
        mViewTab.startAnimation(animation);
	}
}
