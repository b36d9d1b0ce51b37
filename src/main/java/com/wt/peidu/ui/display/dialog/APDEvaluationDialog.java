/*
 * A five-star rating dialog. Clicking star n calls evaluation(n), which lights stars 1 to n, shows
 * that level's text and stores "n" in mScore. The ok button hands mScore to the subclass's
 * onBtnOkClick, and close simply closes the dialog.
 */
package com.wt.peidu.ui.display.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wt.peidu.R;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.mobile.ui.utils.VViewsTag;

@VLayoutTag(R.layout.dialog_evaluation)
public abstract class APDEvaluationDialog extends AVDialog implements IVClickDelegate {

    @VViewTag(R.id.btn_close)
    private ImageButton mBtnClose;
    @VViewsTag({R.id.btn_start1, R.id.btn_start2, R.id.btn_start3, R.id.btn_start4, R.id.btn_start5})
    private ImageButton[] mBtnStars;
    @VViewTag(R.id.btn_ok)
    private Button mBtnOk;
    @VViewTag(R.id.txt_score)
    protected TextView mTxtScore;
    /**
     * Holds "1" to "5" once a star has been picked. It stays null until then, so onBtnOkClick
     * receives null if ok is pressed first.
     */
    private String mScore;

    @Override
    public void onClick(View view) {
        if (view == mBtnClose) {
            close();
        } else if (view == mBtnOk) {
            // Ok does not close the dialog here; closing is left to the subclass's handler.
            onBtnOkClick(mScore);
        } else if (view == mBtnStars[0]) {
            evaluation(1);
        } else if (view == mBtnStars[1]) {
            evaluation(2);
        } else if (view == mBtnStars[2]) {
            evaluation(3);
        } else if (view == mBtnStars[3]) {
            evaluation(4);
        } else if (view == mBtnStars[4]) {
            evaluation(5);
        }
    }

    /**
     * 评分
     *
     * @param level 星级
     */
    private void evaluation(int level) {
        // Every star is reset to normal before the first level stars are set to selected. The
        // reset is needed so that lowering the rating from 4 to 2 turns stars 3 and 4 back off.
        // For example, level 3 selects indexes 0, 1 and 2 and leaves 3 and 4 normal.
        for (int i = 0, len = 5; i < len; i++) {
            mBtnStars[i].setImageResource(R.mipmap.one_start_normal);
            if (i < level) {
                mBtnStars[i].setImageResource(R.mipmap.one_start_select);
            }
        }
        // A level outside 1 to 5 changes the stars but leaves the text and mScore as they were;
        // onClick only ever passes 1 to 5.
        switch (level) {
            case 1:
                mTxtScore.setText(getString(R.string.start1));
                mScore = "1";
                break;
            case 2:
                mTxtScore.setText(getString(R.string.start2));
                mScore = "2";
                break;
            case 3:
                mTxtScore.setText(getString(R.string.start3));
                mScore = "3";
                break;
            case 4:
                mTxtScore.setText(getString(R.string.start4));
                mScore = "4";
                break;
            case 5:
                mTxtScore.setText(getString(R.string.start5));
                mScore = "5";
                break;
        }
    }

    /**
     * 确定按钮的点击事件
     *
     * @param score 分数
     */
    protected abstract void onBtnOkClick(String score);
}
