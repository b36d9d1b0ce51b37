/*
 * Starts paged loading when a list is scrolled to its end. onScroll records the last visible
 * position. On the next scroll-state change, if that position is the adapter's final item, no load
 * is running and hasMore is true, the listener sets the loading flag and calls onLoadMore.
 */
package com.wt.peidu.core;

import android.widget.AbsListView;

public class PDListScrollListener implements AbsListView.OnScrollListener{
    public interface IWOnLoadMoreListener {
        public void onLoadMore();
        public boolean hasMore();
    }

    private int mLastItem;
    private boolean mLoading;
    private IWOnLoadMoreListener mLoadMoreListener;
    private AbsListView mListView;

    public PDListScrollListener(AbsListView listView,
                                IWOnLoadMoreListener loadMoreListener){
        mListView = listView;
        mLoadMoreListener = loadMoreListener;
    }

    public void startLoad(){
        mLoading = true;
    }

    /**
     * Callers must call this once a page arrives or fails; until then no further load is
     * requested.
     */
    public void stopLoad(){
        mLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // request the next page once the last item is visible and no load is running
        if(mLastItem == mListView.getAdapter().getCount()-1 && !mLoading && mLoadMoreListener!=null && mLoadMoreListener.hasMore()){
            startLoad();
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mLastItem = view.getLastVisiblePosition();

    }

}
