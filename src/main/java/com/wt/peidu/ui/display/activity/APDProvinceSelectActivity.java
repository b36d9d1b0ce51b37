/*
 * Province picker. Province names from a string-array resource feed a VAdapter, which builds one
 * PDProvinceItem row per entry. Tapping a row hands its position, plus the type passed in under
 * KEY_TYPE, to the subclass's onListViewItemClick. The pull-to-refresh and load-more callbacks are
 * empty and hasMore reports no further pages, so the list shows only the loaded array.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDListScrollListener;
import com.wt.peidu.core.PDTitleLayoutController;
import com.wt.peidu.wiget.MServicePullToRefreshListView;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.adapter.VAdapter;
import org.vwork.mobile.ui.delegate.IVAdapterDelegate;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.utils.base.VParamKey;

@VLayoutTag(R.layout.user_province_city_select)
public abstract class APDProvinceSelectActivity extends PDBaseActivity
        implements IVClickDelegate, IVAdapterDelegate, PDListScrollListener.IWOnLoadMoreListener,
        MServicePullToRefreshListView.OnRefreshListener {
    /**
     * Key for the caller's type value, created with 1. The value read in onLoadedView is passed
     * unchanged with every row click.
     */
    public final static VParamKey<Integer> KEY_TYPE = new VParamKey<Integer>(1);

    /**
     * 省市区的集合
     */
    protected String[] mAryProvince;

    private int mKeyType;

    /**
     * 选取省市区展示列表
     */
    @VViewTag(R.id.province_list)
    protected ListView mProvinceList;

    @VViewTag(R.id.lay_position_location)
    private RelativeLayout mPosition;

    @Override
    protected void onLoadingView() {
        // The array must be set before the adapter calls getAdapterItemCount, which reads its
        // length.
        mAryProvince = getResources().getStringArray(R.array.province_item);
    }

    @Override
    protected void onLoadedView() {
        PDTitleLayoutController.initTitle(this, "修改省市", true);

        // The type is kept in a field so the click listener created below can read it.
        mKeyType = getTransmitData(KEY_TYPE);

            // 省市区list设置
            VAdapter adapter = new VAdapter(this, mProvinceList);
            mProvinceList.setAdapter(adapter);
            mProvinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The position is the row index, which is also the index into mAryProvince,
                    // because each row shows the entry at its own position.
                    onListViewItemClick(position, mKeyType);
                }
            });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 点击列表的时候执行的操作
     */
    protected abstract void onListViewItemClick(int position, int type);

    @Override
    public AVAdapterItem createAdapterItem(View parent, int index, int viewType) {
        return new PDProvinceItem();
    }

    @Override
    public int getAdapterItemCount(View parent) {
        // The row count equals the number of province names, so an empty array yields an empty
        // list.
        return mAryProvince.length;
    }

    // --------------------------
    // 设置interface
    // --------------------------

    @Override
    public void onLoadMore() {
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public void onRefresh() {
    }

    // --------------------------
    //contentLayout
    // --------------------------
    @VLayoutTag(R.layout.text_arrow_item)
    public class PDProvinceItem extends AVAdapterItem {
        /**
         * 省份名字
         */
        @VViewTag(R.id.txt_content)
        private TextView mTextContent;

        /**
         * Each row shows the name at its position; a position outside the array would throw
         * ArrayIndexOutOfBoundsException.
         */
        @Override
        public void update(int position) {
            // The position must be a valid index into mAryProvince.
            mTextContent.setText(mAryProvince[position]);
        }

    }
}
