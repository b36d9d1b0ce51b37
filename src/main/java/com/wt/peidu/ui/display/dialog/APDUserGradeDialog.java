/*
 * A two-picker dialog for choosing a school stage and a grade. onLoadedView loads the three grade
 * lists from resources and fills the stage picker from R.array.period. Changing the stage refills
 * the grade picker with the matching list. Ok reports the grade as the 1-based position of the
 * selected text in PDGlobal.getGradeList().
 */
package com.wt.peidu.ui.display.dialog;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.wiget.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.grade_select)
public abstract class APDUserGradeDialog extends AVDialog implements IVClickDelegate {

    @VViewTag(R.id.btn_cancel)
    private Button mBtnCancel;
    @VViewTag(R.id.btn_ok)
    private Button mBtnOk;
    @VViewTag(R.id.pv_grade)
    PickerView mPvGrade;
    @VViewTag(R.id.pv_period)
    PickerView mPvPeriod;

    private String[] primaryList, middleList, highList;
    /**
     * These values match the row indexes of gradeStrs built in onLoadedView: primary 0, middle 1,
     * high 2.
     */
    public final int PRIMARY_SCHOOL_N = 0;
    public final int MIDDLE_SCHOOL_N = 1;
    public final int HIGH_SCHOOL_N = 2;

    @Override
    public void onClick(View view) {
        if (view == mBtnCancel) {
            close();
        } else if (view == mBtnOk) {
            // The result is indexOf + 1 as a string. If the selected text is third in the global
            // list, "3" is sent; if the text is missing from that list, indexOf gives -1 and "0"
            // is sent. Ok does not close the dialog.
            onBtnOkClick(String.valueOf(PDGlobal.getGradeList().indexOf(mPvGrade.getSelectedStr()) + 1));
            Log.d("APDUserGradeDialog", mPvPeriod.getSelected() + " , " + mPvGrade.getSelected());
            Log.d("APDUserGradeDialog", PDGlobal.getGradeList() + "");
        }
    }

    @Override
    protected void onLoadedView() {
        // initData must run first, because gradeStrs copies the three array references when it is
        // built; before initData they are still null.
        initData();
        // The stage picker's position indexes this array. So R.array.period must list primary,
        // middle and high in that order, and an entry at position 3 or later would throw
        // ArrayIndexOutOfBoundsException.
        final String[][] gradeStrs = {
                primaryList,
                middleList,
                highList
        };
        List<String> periods = new ArrayList<>();
        String[] periodStrs = getContext().getResources().getStringArray(R.array.period);
        for (int i = 0; i < periodStrs.length; i++) {
            periods.add(periodStrs[i]);
        }
        mPvPeriod.setData(periods);
        mPvPeriod.setSelected(0);
        mPvPeriod.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text, int position) {
                List<String> grades = new ArrayList<>();
                for (int i = 0; i < gradeStrs[position].length; i++) {
                    grades.add(gradeStrs[position][i]);
                }
                mPvGrade.setData(grades);
            }
        });

        // The grade picker starts with the primary list, to match the stage picker's initial
        // selection of 0.
        List<String> grades = new ArrayList<>();
        for (int i = 0, len = gradeStrs[0].length; i < len; i++) {
            grades.add(gradeStrs[0][i]);
        }
        mPvGrade.setData(grades);
        mPvGrade.setSelected(0);
    }

    private void initData() {
        // 初始化年级数据
        primaryList = getContext().getResources().getStringArray(R.array.primary_school_grade);
        middleList = getContext().getResources().getStringArray(R.array.middle_school_grade);
        highList = getContext().getResources().getStringArray(R.array.high_school_grade);
    }

    /**
     * 确定按钮的点击事件
     *
     * @param grade 年级
     */
    protected abstract void onBtnOkClick(String grade);
}
