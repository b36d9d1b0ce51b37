/*
 * Shows the user's question notes in a pull-to-refresh list that also loads further pages when
 * scrolled to the bottom. The initial list comes from transmitted data under QUESTION_LIST. Pull
 * refresh and load-more both forward to abstract methods, and the subclass reports results back
 * through refreshSuc or refreshFailure, which stop the loading indicators. mHasMoreQuestion, set
 * from each result's size, decides whether the scroll listener may request another page.
 */
package com.wt.peidu.ui.display.activity;

import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDListScrollListener;
import com.wt.peidu.core.PDTitleLayoutController;
import com.wt.peidu.model.PDQuestion;
import com.wt.peidu.wiget.MServicePullToRefreshListView;

import java.util.List;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.adapter.VAdapter;
import org.vwork.mobile.ui.delegate.IVAdapterDelegate;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.utils.base.VParamKey;

/**
 * 我的问题本页面
 */
@VLayoutTag(R.layout.question_note_list)
public abstract class APDMyQuestionNoteActivity extends PDBaseActivity
		implements IVClickDelegate, IVAdapterDelegate,
		PDListScrollListener.IWOnLoadMoreListener,
		MServicePullToRefreshListView.OnRefreshListener {

	/**
	 * 活动名称
	 */
	public static final String TAG = "APDMyQuestionNoteActivity";
  
	/**
	 * 问题列表传递接口
	 */
	public static final VParamKey<List<PDQuestion>> QUESTION_LIST = new VParamKey<List<PDQuestion>>(null);

	/**
	 * 问题本列表
	 */
	@VViewTag(R.id.answer_question_note_list)
	private MServicePullToRefreshListView mListQuestionNote;
	
	/**
	 * 问题列表Item
	 */
	private class PDQuestionNoteItem extends APDQuestionNoteItem{
		@Override
		public void update(int pos) {
			// Binds row pos to the question at the same index, so mQuestionList must hold at least
			// as many entries as getAdapterItemCount reported.
			Log.d(TAG, "mQuestionList="+mQuestionList.toString());
			PDQuestion question= mQuestionList.get(pos);
			setInfo(question);
		}
	}
	protected List<PDQuestion> mQuestionList;
	private int mRefreshCount=0;

	private boolean mHasMoreQuestion = true;
	private PDListScrollListener mScrollListener;
	
	@Override
	protected void onLoadingView() {
		super.onLoadingView();
		// Read in onLoadingView so the list is set before onLoadedView attaches the adapter, whose
		// item count reads mQuestionList.size().
		mQuestionList = getTransmitData(QUESTION_LIST);
	}

	@Override
	protected void onLoadedView() {
		PDTitleLayoutController.initTitle(this, "问题本", true);

		VAdapter questionNoteAdapter = new VAdapter(this,
				mListQuestionNote);
		mListQuestionNote.setAdapter(questionNoteAdapter);

		
		//设置可拉刷新和点击刷新
		mListQuestionNote.setonRefreshListener(true);  
		mListQuestionNote.setonRefreshListener(this);
		// 滑到底部时加载下一页
		mScrollListener = new PDListScrollListener(mListQuestionNote, this);
		mListQuestionNote.setOnScrollListener(mScrollListener);
	}

	/**
	 * 初始化列表Item
	 */
	@Override
	public AVAdapterItem createAdapterItem(View parentView,
			int viewType, int dataType) {
		return new PDQuestionNoteItem();
	}

	/**
	 * 获取列表项目数量
	 */
	@Override
	public int getAdapterItemCount(View view) {
		return mQuestionList.size();
	}

	@Override
	public void onLoadMore() {
		onLoadQuestionMoreClick();
	}

	@Override
	public boolean hasMore() {
		// The flag starts true, so the first scroll to the bottom requests more. Once a short page
		// arrives, later attempts only show a toast and return false.
		if (!mHasMoreQuestion) {
			showToast("没有更多内容");
		}
		return mHasMoreQuestion;
	}

	@Override
	public void onRefresh() {
		onQuestionRefreshClick();
	}
	public void refreshSuc(List<PDQuestion> question){
		((BaseAdapter) ((HeaderViewListAdapter) mListQuestionNote.getAdapter())
				.getWrappedAdapter()).notifyDataSetInvalidated();
		mListQuestionNote.onRefreshComplete();
		mScrollListener.stopLoad();
		// Pages hold 20 questions. A result of, for example, 15 marks the last page; a full page,
		// as after a refresh, lets the list ask for the next one.
		mHasMoreQuestion = question.size() >= 20;
		mQuestionList = question;
		mRefreshCount=0;
	}
	public void refreshFailure(){
		mRefreshCount=mRefreshCount+1;
		// The scroll listener's loading state is cleared on every failure. In the branch that
		// resets the count, the pull-to-refresh state also ends and a failure toast is shown.
		mScrollListener.stopLoad();
		if (mRefreshCount>3) {
			onQuestionRefreshClick();
		}else {
			mListQuestionNote.onRefreshComplete();
			showToast(getString(R.string.refresh_fail));
			mRefreshCount=0;
		}
	}

	/**
	 * 用于处理加载更多问题
	 */
	protected abstract void onLoadQuestionMoreClick();

	protected abstract void onQuestionRefreshClick();
}
