/*
 * Shows the cities of one province as a list and reports the tapped row to a subclass.
 * onLoadingView builds a table of string-array resource ids indexed by province position. It then
 * reads the passed zone info and key type and loads that province's city names into mAryCity. The
 * adapter callbacks size the list by mAryCity, and each row shows its city name. A row tap
 * forwards the row index and the key type to onListViewItemClick.
 */
package com.wt.peidu.ui.display.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDListScrollListener;
import com.wt.peidu.core.PDTitleLayoutController;
import com.wt.peidu.core.PDUserZoneInfo;
import com.wt.peidu.wiget.MServicePullToRefreshListView;

import java.util.ArrayList;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.adapter.VAdapter;
import org.vwork.mobile.ui.delegate.IVAdapterDelegate;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.utils.base.VParamKey;

@VLayoutTag(R.layout.city)
public  abstract class APDCitySelectActivity extends PDBaseActivity implements IVClickDelegate,IVAdapterDelegate,PDListScrollListener.IWOnLoadMoreListener,MServicePullToRefreshListView.OnRefreshListener{
	
	/**
	 * Province index taken from the passed zone info; it selects the entry of mAryList.
	 */
	private int mPosition;
	protected String[] mAryCity;
	/**
	 * Passed unchanged to onListViewItemClick, so the subclass can tell which kind of edit opened
	 * this screen.
	 */
	private int mKeyType;
	protected PDUserZoneInfo mInfo;
	/**
	 * Resource ids of the city arrays, filled by init in a fixed province order.
	 */
	private ArrayList<Integer> mAryList;
	public static final VParamKey<PDUserZoneInfo> KEY_POSITION=new VParamKey<PDUserZoneInfo>(null);
	public static final VParamKey<Integer> KEY_TYPE=new VParamKey<Integer>(0);
	
	@VViewTag(R.id.list_city)
	protected ListView mCityList;
	
	@Override
	protected void onLoadingView() {
		// The list must be created and filled by init before it is indexed below.
		mAryList=new ArrayList<Integer>();
		
		init();
		
		mKeyType=getTransmitData(KEY_TYPE);
		mInfo=getTransmitData(KEY_POSITION);
		// Must lie between 0 and 33, as init adds 34 ids. For example, position 0 selects
		// R.array.beijin_city_item and position 8 selects R.array.shanghai_city_item.
		mPosition=mInfo.getProvincePosition();
		int spId=mAryList.get(mPosition);
		mAryCity=getResources().getStringArray(spId);
	}
	
	@Override
	protected void onLoadedView() {
		PDTitleLayoutController.initTitle(APDCitySelectActivity.this, "修改省市", true);
		// The adapter takes this activity as its delegate, so the row count and the rows come from
		// getAdapterItemCount and createAdapterItem below.
		VAdapter adapter = new VAdapter(this, mCityList);
		mCityList.setAdapter(adapter);
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The ListView position is the index into mAryCity, so the subclass can read the
				// chosen city as mAryCity[position].
				onListViewItemClick(position,mKeyType);
				
			}
		});
	}
	
	protected abstract void onListViewItemClick(int position, int keyType);

	/**
	 * Order matters: each id's index in the list must match the province position stored in
	 * PDUserZoneInfo.
	 */
	private void init() {
		mAryList.add(R.array.beijin_city_item);
		mAryList.add(R.array.tianjin_city_item);
		mAryList.add(R.array.heibei_province_item);
		mAryList.add(R.array.shanxi1_province_item);
		mAryList.add(R.array.neimenggu_province_item);
		mAryList.add(R.array.liaoning_province_item);
		mAryList.add(R.array.jilin_province_item);
		mAryList.add(R.array.heilongjiang_province_item);
		mAryList.add(R.array.shanghai_city_item);
		mAryList.add(R.array.jiangsu_province_item);
		mAryList.add(R.array.zhejiang_province_item);
		mAryList.add(R.array.anhui_province_item);
		mAryList.add(R.array.fujian_province_item);
		mAryList.add(R.array.jiangxi_province_item);
		mAryList.add(R.array.shandong_province_item);
		mAryList.add(R.array.henan_province_item);
		mAryList.add(R.array.hubei_province_item);
		mAryList.add(R.array.hunan_province_item);
		mAryList.add(R.array.guangdong_province_item);
		mAryList.add(R.array.guangxi_province_item);
		mAryList.add(R.array.hainan_province_item);
		mAryList.add(R.array.chongqing_city_item);
		mAryList.add(R.array.sichuan_province_item);
		mAryList.add(R.array.guizhou_province_item);
		mAryList.add(R.array.yunnan_province_item);
		mAryList.add(R.array.xizang_province_item);
		mAryList.add(R.array.shanxi2_province_item);
		mAryList.add(R.array.gansu_province_item);
		mAryList.add(R.array.qinghai_province_item);
		mAryList.add(R.array.linxia_province_item);
		mAryList.add(R.array.xinjiang_province_item);
		mAryList.add(R.array.hongkong_city_item);
		mAryList.add(R.array.aomen_city_item);
		mAryList.add(R.array.taiwan_city_item);
	}

	@VLayoutTag(R.layout.text_arrow_item)
	public class PDProvinceItem extends AVAdapterItem{
		@VViewTag(R.id.txt_content)
		private TextView mTextContent;
		@Override
		public void update(int position) {
			mTextContent.setText(mAryCity[position]);

		}
	}
	
	@Override
	public AVAdapterItem createAdapterItem(View parent, int position,
			int viewType) {
		return new PDProvinceItem();
	}

	@Override
	public int getAdapterItemCount(View parent) {
		// One row per city of the selected province.
		return mAryCity.length;
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean hasMore() {
		// Returns false because all cities are already loaded, so there is no further page.
		return false;
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onRefresh() {
		
	}
	
}
