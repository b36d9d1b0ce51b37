/*
 * Base for a birthday dialog with year, month and day pickers filled with labels made of a number
 * and a unit. Changing the year or month rebuilds the day list to that month's length. OK passes
 * the three shown labels to the subclass, and cancel closes.
 */
package com.wt.peidu.ui.display.dialog;

import android.view.View;
import android.widget.Button;

import com.wt.peidu.R;
import com.wt.peidu.wiget.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.vwork.mobile.ui.AVDialog;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

/**
 * 生日选择：年、月、日三个选择器，确定时把它们显示的文字交给子类
 */
@VLayoutTag(R.layout.date_select)
public abstract class APDUserDateDialog extends AVDialog implements IVClickDelegate {

    @VViewTag(R.id.pv_year)
    private PickerView mPvYear;
    @VViewTag(R.id.pv_month)
    private PickerView mPvMonth;
    @VViewTag(R.id.pv_day)
    private PickerView mPvDay;
    @VViewTag(R.id.btn_ok)
    private Button mBtnOk;
    @VViewTag(R.id.btn_cancel)
    private Button mBtnCancel;

    @Override
    protected void onLoadedView() {
        // Years run from 60 years before the current year up to the current year, 61 entries in
        // all.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        mPvYear.setData(numbers(thisYear - 60, thisYear, getString(R.string.year_str)));
        // Index 50 is the current year minus 10, since the list starts at the current year minus
        // 60.
        mPvYear.setSelected(50);
        mPvMonth.setData(numbers(1, 12, getString(R.string.month_str)));
        mPvDay.setData(numbers(1, 31, getString(R.string.day_str)));
        PickerView.onSelectListener days = new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text, int position) {
                Calendar month = Calendar.getInstance();
                // The year is recovered by stripping the unit from its label and parsing the rest.
                // The month picker's index 0 to 11 matches Calendar's zero-based months, and day 1
                // keeps the date from rolling into the next month.
                month.set(Integer.parseInt(mPvYear.getSelectedStr().replace(getString(R.string.year_str), "")),
                        mPvMonth.getSelected(), 1);
                // For example, year 2023 with month index 1 (February) gives 28 days, and
                // PickerView.setData then moves a day past the new end to the last day.
                mPvDay.setData(numbers(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), getString(R.string.day_str)));
            }
        };
        mPvYear.setOnSelectListener(days);
        mPvMonth.setOnSelectListener(days);
    }

    /**
     * Builds labels from "from" to "to" inclusive, each number followed by the unit; a "from"
     * greater than "to" gives an empty list.
     */
    private static List<String> numbers(int from, int to, String unit) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(i + unit);
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnOk) {
            onBtnOkClick(mPvYear.getSelectedStr(), mPvMonth.getSelectedStr(), mPvDay.getSelectedStr());
        } else if (view == mBtnCancel) {
            close();
        }
    }

    /**
     * @param year  如 "2000年"
     * @param month 如 "1月"
     * @param day   如 "1日"
     */
    protected abstract void onBtnOkClick(String year, String month, String day);
}
