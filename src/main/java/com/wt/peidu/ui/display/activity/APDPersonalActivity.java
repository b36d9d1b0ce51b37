/*
 * Personal-center page hosted inside a parent activity. On load it reads the logged-in student
 * from PDGlobal and shows the avatar, greeting, VIP badge, and the remaining and used answer time
 * formatted as h:m:s. It then registers notification listeners so that later avatar, nickname,
 * remaining-time and VIP notifications redraw those views. Row clicks open the matching screens,
 * while the question-note and logout actions are left to subclasses. The static secToTime and
 * unitFormat pair does the time formatting.
 */
package com.wt.peidu.ui.display.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.ui.actualize.activity.PDAnswerRecordActivity;
import com.wt.peidu.ui.actualize.activity.PDAttentionTeacherActivity;
import com.wt.peidu.ui.actualize.activity.PDBuyTimeActivity;
import com.wt.peidu.ui.actualize.activity.PDFeedBackActivity;
import com.wt.peidu.ui.actualize.activity.PDSettingActivity;
import com.wt.peidu.ui.actualize.activity.PDUserInfoActivity;
import com.wt.peidu.ui.actualize.activity.PDUserOrderActivity;
import com.wt.peidu.wiget.CustomImage;

import org.vwork.mobile.ui.AVVirtualActivity;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.utils.notification.IVNotificationListener;

/**
 * 个人信息Master模块
 */
@VLayoutTag(R.layout.personal)
public abstract class APDPersonalActivity extends AVVirtualActivity implements
        IVClickDelegate {
    public static final String TAG = "APDPersonalActivity";

    /**
     * 用户头像
     */
    @VViewTag(R.id.img_user_photo)
    private CustomImage mUserPhoto;
    /**
     * 用户信息布局
     */
    @VViewTag(clickable = true, value = R.id.lay_user)
    private RelativeLayout mLayUser;
    /**
     * 用户姓名
     */
    @VViewTag(R.id.txt_user_name)
    private TextView mUserName;
    @VViewTag(R.id.img_vip)
    private ImageView mUserVip;
    /**
     * 购买时间
     */
    @VViewTag(clickable = true, value = R.id.lay_buy_time)
    private LinearLayout mLayBuyTime;
    /**
     * 预约O2O老师
     */
    @VViewTag(clickable = true, value = R.id.lay_book_o2o)
    private LinearLayout mLayBookO2o;
    /**
     * 答疑包订单
     */
    @VViewTag(clickable = true, value = R.id.lay_answer_time_order)
    private RelativeLayout mLayAnswerTimeOrder;

    /**
     * 答疑笔记
     */
    @VViewTag(clickable = true, value = R.id.lay_question_note)
    private RelativeLayout mLayQuestionNote;

    /**
     * 答疑记录
     */
    @VViewTag(clickable = true, value = R.id.lay_answer_record)
    private RelativeLayout mLayAnswerRecord;

    /**
     * 关注老师
     */
    @VViewTag(clickable = true, value = R.id.lay_my_attention_teacher)
    private RelativeLayout mLayAttentionTeacher;

    /**
     * 意见反馈
     */
    @VViewTag(clickable = true, value = R.id.lay_feedback)
    private RelativeLayout mLayFeedback;

    /**
     * 退出按钮
     */
    @VViewTag(clickable = true, value = R.id.btn_exit_account)
    private Button mBtnExit;
    /**
     * 剩余答疑时间
     */
    @VViewTag(R.id.txt_remainder_answer_time)
    private TextView mRemainderAnswerTime;
    /**
     * 累计答疑时间
     */
    @VViewTag(R.id.txt_cumulative_answer_time)
    private TextView mCumulativeAnswerTime;
    /**
     * 设置
     */
    @VViewTag(clickable = true, value = R.id.btn_setting)
    private ImageView mBtnSetting;
    /**
     * 加载时显示的Bitmap
     */
    private Bitmap mLoadBitmap;
    /**
     * 加载失败时显示的Bitmap
     */
    private Bitmap mNoLoadBitmap;

    /**
     * 未支付订单图标和数字
     */
    @VViewTag(R.id.txt_unpaid_order)
    private TextView mUnpaidOrder;

    @Override
    protected void onLoadedView() {
        // Without a student, only a toast is shown: the views keep their layout defaults and no
        // notification listeners are registered.
        if (PDGlobal.getStudent() == null) {
            showToast("信息为空，请重新登陆");
        }else{
        /* 如果有头像地址就开始设置头像 */
            if (PDGlobal.getStudent().getUser() != null) {
                String imagePath = PDGlobal.getStudent().getUser().getPhoto();
                initPhoto(imagePath);
            }

            // Times arrive as numeric strings of seconds. Parsing as double and casting to int
            // drops the fraction, so "125.9" shows as 00:02:05. A null or non-numeric value throws
            // here.
            int remainderTime = (int) Double.parseDouble(PDGlobal.getStudent()
                    .getLeftTime());
            mRemainderAnswerTime.setText(secToTime(remainderTime) + "\n剩余答疑");

            int cumulativeTime = (int) Double.parseDouble(PDGlobal.getStudent()
                    .getUsedTime());
            mCumulativeAnswerTime.setText(secToTime(cumulativeTime) + "\n累计答疑");

            // The greeting gets a "Hello " prefix. A later NICK_NAME notification replaces the
            // whole text with the bare name, dropping the prefix.
            mUserName.setText("Hello " + PDGlobal.getStudent().getName());
            /* VIP标志显示 */
            if ("2".equals(PDGlobal.getStudent().getLevel())) {
                mUserVip.setVisibility(View.VISIBLE);
            } else {
                mUserVip.setVisibility(View.GONE);
            }
            bindNotifyListener();
        }
    }

    /**
     * 注册通知
     */
    private void bindNotifyListener() {
        /* 更新头像 */
        getParentActivity().getApp().getTopActivity()
                .addListener(PDNotifyTag.HEAD_STUDENT,
                        new IVNotificationListener() {

                            @Override
                            public void onNotify(String identifier, Object sender) {
                                // The sender carries the new avatar address as a String; any other
                                // type would throw ClassCastException.
                                String head = (String) sender;
                                initPhoto(head);
                            }

                        });

        /* 更新用户名 */
        getParentActivity().getApp().getTopActivity()
                .addListener(PDNotifyTag.NICK_NAME,
                        new IVNotificationListener() {

                            @Override
                            public void onNotify(String identifier, Object sender) {
                                // The sender must be the new name as a String; it replaces the
                                // greeting text entirely.
                                String userName = (String) sender;
                                mUserName.setText(userName);
                            }
                        });

        /* 更新剩余答疑时间 */
        getParentActivity().getApp().getTopActivity()
                .addListener(PDNotifyTag.SHOW_LEFT,
                        new IVNotificationListener() {

                            @Override
                            public void onNotify(String identifier, Object sender) {
                                // The new remaining time comes as a string of seconds and is
                                // truncated and formatted the same way as on load.
                                String time = (String) sender;
                                int remainderTime = (int) Double
                                        .parseDouble(time);
                                mRemainderAnswerTime.setText(secToTime(remainderTime)
                                        + "\n剩余答疑");
                            }
                        });

        /* vip图标 */
        getParentActivity().getApp().getTopActivity()
                .addListener(PDNotifyTag.UPDATE_VIP,
                        new IVNotificationListener() {

                            @Override
                            public void onNotify(String identifier, Object sender) {
                                // This notification only ever shows the badge, whatever the sender
                                // holds; nothing here hides it again.
                                mUserVip.setVisibility(View.VISIBLE);
                            }
                        });

    }

    /**
     * 头像设置
     */
    private void initPhoto(String head) {
        // Both placeholder bitmaps are decoded from the same default-photo resource, once per
        // instance, and reused on later avatar updates.
        if (mLoadBitmap == null) {
            mLoadBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.user_default_photo);
        }
        if (mNoLoadBitmap == null) {
            mNoLoadBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.user_default_photo);
        }
        Log.d(TAG, "head = " + head);
        // BitmapUtils shows mLoadBitmap while fetching the image at head, and mNoLoadBitmap if
        // loading fails.
        BitmapUtils utils = BitmapUtils.create(getContext());
        utils.display(mUserPhoto, head, mLoadBitmap, mNoLoadBitmap);
    }

    /**
     * 时间转换，秒数转为 时:分:秒
     */
    public static String secToTime(int time) {
        // Worked example: 3725 seconds gives second 5, hour 1, and minute (3725 - 3600 - 5) / 60 =
        // 2, so the result is "01:02:05". Hours are not capped at 24, so 90000 becomes "25:00:00".
        int second = time % 60;
        int hour = time / 3600;
        int minute = (time - hour * 3600 - second) / 60;
        return unitFormat(hour) + ":" + unitFormat(minute) + ":"
                + unitFormat(second);
    }

    /**
     * Pads 0 to 9 to two digits ("7" becomes "07"). Values of 10 or more, and negative values,
     * come back unpadded, so -5 stays "-5".
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = String.valueOf(i);
        return retStr;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the bound fields. The first match opens its
        // screen or calls a subclass hook, and unmatched views are ignored.
        if (v == mLayUser || v == mUserName) {
            startActivity(PDUserInfoActivity.class);
        } else if (v == mLayBuyTime) {
            startActivity(PDBuyTimeActivity.class);
        } else if (v == mLayBookO2o) {
        } else if (v == mLayAnswerTimeOrder) {
            startActivity(PDUserOrderActivity.class);
        } else if (v == mLayQuestionNote) {
            // Subclasses decide how the student's question notes are fetched and shown.
            onGetStudentQuestionClick();
        } else if (v == mLayAnswerRecord) {
            startActivity(PDAnswerRecordActivity.class);
        } else if (v == mLayAttentionTeacher) {
            startActivity(PDAttentionTeacherActivity.class);
        } else if (v == mLayFeedback) {
            startActivity(PDFeedBackActivity.class);
        } else if (v == mBtnExit) {
            // 退出按钮操作
            onLogoutClick();
        } else if (v == mBtnSetting) {
            startActivity(PDSettingActivity.class);
        }

    }

    /**
     * 获取学生答疑列表
     */
    protected abstract void onGetStudentQuestionClick();

    /**
     * 退出登录
     */
    protected abstract void onLogoutClick();

}
