/*
 * Splash screen that only supplies its layout and leaves loading to the base activity.
 */
package com.wt.peidu.ui.display.activity;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;

import org.vwork.mobile.ui.utils.VLayoutTag;

@VLayoutTag(R.layout.splash)
public class APDSplashActivity extends PDBaseActivity {
	@Override
	protected void onLoadingView() {

		super.onLoadingView();
	}
}
