/*
 * Settings screen whose rows are told apart by identity in onClick. Share and version-check taps
 * go to abstract hooks that a subclass implements, while the about row opens the about-us activity
 * directly. onLoadedView only sets the title.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDTitleLayoutController;
import com.wt.peidu.ui.actualize.activity.PDAboutUsActivity;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.setting)
public abstract class APDSettingActivity extends PDBaseActivity implements IVClickDelegate{

    @VViewTag(clickable = true, value = R.id.lay_share_app)
    private RelativeLayout mLayShareApp;
    @VViewTag(clickable = true, value = R.id.lay_evaluate_app)
    private RelativeLayout mLayEvaluateApp;
    @VViewTag(clickable = true, value = R.id.lay_check_version)
    private RelativeLayout mLayCheckVersion;
    @VViewTag(clickable = true, value = R.id.lay_about_us)
    private RelativeLayout mLayAboutUs;
    @VViewTag(R.id.txt_check_version)
    private TextView mCurrentVersion;

    @Override
    protected void onLoadedView() {

        PDTitleLayoutController.initTitle(this, "设置", true);
    }

    @Override
    public void onClick(View view) {

        // Views are compared with ==, so each branch matches only the exact instance bound to that
        // layout id.
        if (view == mLayShareApp) {
            /**分享应用*/
            onShareClicked();

        } else if ( view == mLayEvaluateApp ) {
            /**评价应用*/

        } else if( view == mLayCheckVersion ) {
            /**检查版本*/
            onCheckUpdateClick();
        } else if( view == mLayAboutUs ) {
            /**关于我们*/
            startActivity(PDAboutUsActivity.class);
        }
    }

    //检查版本
    protected abstract void onCheckUpdateClick();

    //分享应用
    protected abstract void onShareClicked();
}
