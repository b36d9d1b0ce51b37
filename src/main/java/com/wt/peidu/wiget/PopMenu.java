/*
 * Wraps a PopupWindow holding a list of strings whose adapter reads the items list directly.
 * addItems appends and refreshes, and showAsDropDown anchors the window under a view. Every
 * dismissal, whether by dismiss() or by a touch outside, sends POP_DISMISS with null data to the
 * activity's listeners.
 */
package com.wt.peidu.wiget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wt.peidu.R;
import com.wt.peidu.core.PDNotifyTag;

import org.vwork.mobile.ui.IVActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list that drops down under a view. Its dismissal is announced as notice POP_DISMISS.
 */
public class PopMenu {

    private final List<String> mItems = new ArrayList<String>();
    private final ArrayAdapter<String> mAdapter;
    private final ListView mListView;
    private final PopupWindow mPopupWindow;

    public PopMenu(Context context, final IVActivity activity) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_menu, null);
        mListView = (ListView) view.findViewById(R.id.pop_menu_listView);
        // The adapter is backed by mItems, so adding there and notifying is enough to show new
        // rows.
        mAdapter = new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.txt_item_name, mItems);
        mListView.setAdapter(mAdapter);
        // Half the screen width wide, and as tall as its rows.
        mPopupWindow = new PopupWindow(view, context.getResources().getDisplayMetrics().widthPixels / 2,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Transparent background; together with focusable and outside-touchable, it lets a touch
        // outside close the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.notifyListener(PDNotifyTag.POP_DISMISS, null);
            }
        });
    }

    public void addItems(String[] items) {
        // Appends to the list; duplicates and earlier items stay.
        mItems.addAll(Arrays.asList(items));
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void showAsDropDown(View parent) {
        mPopupWindow.showAsDropDown(parent);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
