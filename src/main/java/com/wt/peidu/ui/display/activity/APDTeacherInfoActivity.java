/*
 * Teacher profile screen that binds profile text, a head image, and four-element groups of star,
 * name, info and time views, then handles button taps in onClick. Back closes the screen, the more
 * button opens the full evaluation list, and the consult button shows a phone-call dialog. Nothing
 * in this class writes to the bound views.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.ui.actualize.activity.PDAllEvaluationActivity;
import com.wt.peidu.ui.actualize.dialog.PDCallDialog;
import com.wt.peidu.wiget.CustomImage;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.mobile.ui.utils.VViewsTag;

@VLayoutTag(R.layout.teacher_info)
public class APDTeacherInfoActivity extends PDBaseActivity implements IVClickDelegate {

    @VViewTag(R.id.img_head)
    private CustomImage mImgHead;
    @VViewTag(R.id.txt_name)
    private TextView mTxtName;
    @VViewTag(R.id.txt_address)
    private TextView mTxtAddress;
    @VViewTag(R.id.txt_age)
    private TextView mTxtAge;
    @VViewTag(R.id.txt_rate)
    private TextView mTxtRate;
    @VViewTag(R.id.txt_duration)
    private TextView mTxtDuration;
    @VViewTag(R.id.img_attention)
    private ImageView mImgAttention;
    @VViewTag(R.id.txt_attention_count)
    private TextView mTxtCount;
    @VViewTag(R.id.subject_info)
    private TextView mTxtSubject;
    @VViewTag(R.id.txt_introduce)
    private TextView mTxtIntroduce;
    @VViewTag(R.id.txt_experience_info)
    private TextView mTxtExperience;
    @VViewTag(R.id.txt_teacher_info)
    private TextView mTxtTeacherInfo;
    /**
     * Each array holds four views in the order of its listed ids, so index 0 is the first id in
     * every group.
     */
    @VViewsTag({R.id.img_start1, R.id.img_start2, R.id.img_start3, R.id.img_start4})
    private ImageView[] mImgStars;
    @VViewsTag({R.id.txt_name1, R.id.txt_name2, R.id.txt_name3, R.id.txt_name4})
    private TextView[] mTxtNames;
    @VViewTag(R.id.txt_evaluation)
    private TextView mTxtEvaluation;
    @VViewsTag({R.id.txt_info1, R.id.txt_info2, R.id.txt_info3, R.id.txt_info4})
    private TextView[] mTxtInfos;
    @VViewsTag({R.id.txt_time1, R.id.txt_time2, R.id.txt_time3, R.id.txt_time4})
    private TextView[] mTxtTimes;
    @VViewTag(R.id.btn_back)
    private Button mBtnBack;
    @VViewTag(R.id.btn_share)
    private Button mBtnShare;
    @VViewTag(R.id.btn_consult)
    private Button mBtnConsult;
    @VViewTag(R.id.btn_more)
    private Button mBtnMore;

    /**
     * Only back, more and consult have branches; a click from any other view has no effect here.
     */
    @Override
    public void onClick(View view) {

        if (view == mBtnBack) {

            finish();
        } else if (view == mBtnMore) {
            /**全部评价页面*/
            startActivity(PDAllEvaluationActivity.class);

        } else if (view == mBtnConsult) {

            /**弹出电话咨询框*/
            PDCallDialog dialog = new PDCallDialog();
            // A fresh dialog is built on every consult tap rather than reused.
            showDialog(dialog);
        }
    }
}
