/*
 * Shows the about-us screen from the about_us layout, binds its version text view and sets the
 * title bar text to "关于我们".
 */
package com.wt.peidu.ui.display.activity;

import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDTitleLayoutController;

import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.about_us)
public class APDAboutUsActivity extends PDBaseActivity {
	
	@VViewTag(R.id.txt_version)
	private TextView mCurrentVersion;

	
	@Override
	protected void onLoadedView() {
		PDTitleLayoutController.initTitle(this, "关于我们", true);
	}

}
