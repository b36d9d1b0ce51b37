/*
 * Shows the first-run guide pictures and then hands over to login. A tap on any picture but the
 * last advances the flipper: with three children, taps on children 0 and 1 advance and a tap on
 * child 2 ends the guide. Ending it stores isFirst as false in the default preferences, opens
 * PDLoginActivity and closes this screen.
 */
package com.wt.peidu.ui.actualize.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ViewFlipper;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

/**
 * 首次启动的引导页：点一下看下一张，看完后记下已看过并进入登录
 */
@VLayoutTag(R.layout.guide)
public class PDGuideActivity extends PDBaseActivity implements IVClickDelegate {

    @VViewTag(clickable = true, value = R.id.viewFlipper)
    private ViewFlipper mViewFlipper;

    @Override
    public void onClick(View view) {
        if (mViewFlipper.getDisplayedChild() < mViewFlipper.getChildCount() - 1) {
            mViewFlipper.showNext();
        } else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("isFirst", false);
            // commit writes synchronously, so the flag is stored before login opens.
            editor.commit();
            startActivity(PDLoginActivity.class);
            finish();
        }
    }
}
