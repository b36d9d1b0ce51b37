/*
 * A list with a hidden header row that follows a downward drag begun while the first row is
 * visible. mStartY holds the drag's start, or -1 when no pull is being tracked. Any downward move
 * shows the header, and a release beyond 60 dp enters refreshing. While refreshing, further pulls
 * are ignored until onRefreshComplete hides the header. Pulls stay off until
 * setonRefreshListener(true) is called.
 */
package com.wt.peidu.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wt.peidu.R;

/**
 * A list with a refresh header: pulled down from its top far enough, it shows the header and asks
 * its listener to refresh until {@link #onRefreshComplete()}.
 */
public class MServicePullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final View mHeader;
    private final TextView mTips;
    private OnRefreshListener mListener;
    private boolean mRefreshable;
    private boolean mRefreshing;
    private float mStartY = -1;

    public MServicePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with the list for its layout parameters but not attached; addHeaderView below
        // attaches it as an unselectable row.
        View head = LayoutInflater.from(context).inflate(R.layout.refresh_head, this, false);
        mHeader = head.findViewById(R.id.head_contentLayout);
        mTips = (TextView) head.findViewById(R.id.head_tipsTextView);
        mHeader.setVisibility(View.GONE);
        addHeaderView(head, null, false);
    }

    /** Whether a pull refreshes. */
    public void setonRefreshListener(boolean refreshable) {
        // mRefreshable starts false, so without this call touches never show the header.
        mRefreshable = refreshable;
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private float pullDistance() {
        // 60 dp in pixels, for example 120 at density 2.
        return 60 * getResources().getDisplayMetrics().density;
    }

    /** Sees where a pull starts, also on a row's view that takes the finger-down itself. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshable && !mRefreshing && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A start is recorded only when the first row is on screen; otherwise -1 blocks the
            // pull.
            mStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshable && !mRefreshing) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Any downward movement shows the header; the distance threshold is checked
                    // only on release.
                    if (mStartY >= 0 && event.getY() - mStartY > 0) {
                        mHeader.setVisibility(View.VISIBLE);
                        mTips.setText(R.string.pull_refresh);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mStartY >= 0 && event.getY() - mStartY > pullDistance()) {
                        // Stays true until onRefreshComplete is called, so the listener's owner
                        // must call it or pulls stay disabled.
                        mRefreshing = true;
                        mTips.setText(R.string.txt_load);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        mHeader.setVisibility(View.GONE);
                    }
                    // Reset so the next pull needs a new finger-down.
                    mStartY = -1;
                    break;
                default:
                    break;
            }
        }
        // Events always reach ListView as well, so the list still scrolls during a pull.
        return super.onTouchEvent(event);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(View.GONE);
    }
}
