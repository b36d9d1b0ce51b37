/*
 * A picker that draws up to five labels around the selected index, each row one fifth of the
 * view's height. A drag turns its vertical distance into whole rows counted from the index held at
 * finger-down. The result is clamped to the list and redrawn, and the choice is reported to the
 * listener only on release.
 */
package com.wt.peidu.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll picker: the chosen text in the middle, its neighbours above and below; a drag up or
 * down moves the choice one row per row height and tells the listener where it stops.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text, int position);
    }

    private List<String> mData = new ArrayList<String>();
    private int mSelected;
    private onSelectListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownY;
    private int mDownSelected;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData = data;
        // Keeps the index inside the new list: 30 with a 28-item list becomes 27, and an empty
        // list gives 0.
        mSelected = Math.min(mSelected, Math.max(0, data.size() - 1));
        invalidate();
    }

    public void setSelected(int selected) {
        mSelected = selected;
        invalidate();
    }

    public int getSelected() {
        return mSelected;
    }

    public String getSelectedStr() {
        // Null when the list is empty.
        return mData.isEmpty() ? null : mData.get(mSelected);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    private float rowHeight() {
        // At least 1, so a view not yet laid out does not divide by zero.
        return Math.max(1, getHeight() / 5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownSelected = mSelected;
                // Claiming the down event makes the view receive the moves and the release that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging up gives a positive count toward later items. With a height of 500
                // (rows of 100), a 250-pixel drag up is round(2.5) = 3 rows.
                int moved = Math.round((mDownY - event.getY()) / rowHeight());
                // On an empty list the bounds give 0.
                mSelected = Math.max(0, Math.min(mData.size() - 1, mDownSelected + moved));
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null && !mData.isEmpty()) {
                    mListener.onSelect(mData.get(mSelected), mSelected);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int i = -2; i <= 2; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            mPaint.setTextSize(i == 0 ? row * 0.6f : row * 0.45f);
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // The baseline is lowered by a fifth of a row so the text sits near the middle of its
            // row; the selected row is larger and black.
            canvas.drawText(mData.get(index), getWidth() / 2f, getHeight() / 2f + i * row + row * 0.2f, mPaint);
        }
    }
}
