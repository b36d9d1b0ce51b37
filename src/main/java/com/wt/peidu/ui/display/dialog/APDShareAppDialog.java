/*
 * A share dialog with four share targets, each sent to its own abstract handler. Cancel records a
 * preference telling the app not to show the dialog again, then closes it. The share handlers
 * neither close the dialog nor write that preference.
 */
package com.wt.peidu.ui.display.dialog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.wt.peidu.R;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.share_app)
public abstract class APDShareAppDialog extends AVDialog implements IVClickDelegate {
    // 取消按钮
    @VViewTag(R.id.btn_cancel)
    private Button mBtnCancel;
    // 微信
    @VViewTag(R.id.btn_wx)
    private Button mBtnWeChat;
    // QQ
    @VViewTag(R.id.btn_qq)
    private Button mBtnQq;
    // 好友
    @VViewTag(R.id.btn_friend)
    private Button mBtnFriend;
    // 微博
    @VViewTag(R.id.btn_twitter)
    private Button mBtnTwitter;

    @Override
    public void onClick(View view) {
        // Only cancel records the flag, and it is committed before close() so the write happens
        // whether or not the dialog is dismissed afterwards.
        if (view == mBtnCancel) {
            commitDialog();
            close();
        } else if (view == mBtnWeChat) {
            onBtnWxClick();
        } else if (view == mBtnFriend) {
            onBtnFriendClick();
        } else if (view == mBtnTwitter) {
            onBtnTwitterClick();
        } else if (view == mBtnQq) {
            onBtnQQClick();
        }
    }

    /**
     * 记住不再显示分享对话框
     */
    private void commitDialog() {
        // Writes isShow = false to the app's default SharedPreferences. commit() writes
        // synchronously and returns a success flag, which is not checked here.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isShow", false);
        editor.commit();
    }

    /**
     * 微信按钮点击事件
     */
    protected abstract void onBtnWxClick();

    /**
     * 好友按钮点击事件
     */
    protected abstract void onBtnFriendClick();

    /**
     * 微博按钮的点击事件
     */
    protected abstract void onBtnTwitterClick();

    /**
     * QQ
     */
    protected abstract void onBtnQQClick();
}
