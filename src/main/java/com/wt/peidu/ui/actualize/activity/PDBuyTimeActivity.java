/*
 * Fetches the purchasable packages, fills the inherited package rows with them, and opens the
 * payment screen for the one the user picks. getGoodsList requests the list sorted by ascending
 * price. When the reply's key is "1", it stores the list in mGoodsList and passes it to
 * setGoodsList, which writes names and values into parallel view arrays. onBtnBuyClick passes the
 * chosen PDGoods on to PDPaymentActivity.
 */
package com.wt.peidu.ui.actualize.activity;

import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.R;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.model.PDGoods;
import com.wt.peidu.ui.display.activity.APDBuyTimeActivity;
import com.wt.peidu.utils.PDShowDialogUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDBuyTimeActivity extends APDBuyTimeActivity {

	private String TAG = PDBuyTimeActivity.class.getSimpleName();

	/***
	 * @function 获取套餐列表
	 */
	@Override
	protected void getGoodsList() {
		RequestParams params = new RequestParams();
		params.put("pageNo", "-1");
		params.put("goodsType", "0");
		params.put("isMobile", "1");
		// Ascending price order is what lets setGoodsList treat the first entry as the cheapest.
		params.put("orderBy", "price asc");
		PDGlobal.getStudentReqManager().getRechargePackageOnline(params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.d(TAG, "失败" + responseString);
				PDShowDialogUtils.showDialog(PDBuyTimeActivity.this, getString(R.string.refresh_fail));

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.d(TAG, responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.getString("key").equals("1")) {
						mGoodsList = JSON.parseArray(json.getString("msg"), PDGoods.class);
						Log.d(TAG, mGoodsList.toString());
						setGoodsList(mGoodsList);
					} else {
						showToast(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onBtnBuyClick(PDGoods good) {
		// Hands the chosen package to the payment screen under its GOODS key.
		startActivity(createIntent(PDPaymentActivity.class, createTransmitData().set(PDPaymentActivity.GOODS,
				good)));

	}

	/***
	 * @function 设置获得的商品列表
	 */
	@Override
	protected void setGoodsList(List<PDGoods> list) {
		if (list == null || list.size() == 0) {
			showToast("套餐列表未获取");
			return;
		}
		// Because the list arrives sorted by ascending price, entry 0 is the lowest price; with
		// prices 30, 60 and 90 this shows 30.
		mMoneyCost.setText(list.get(0).getPrice().toString());
		for (int i = 0; i < list.size(); i++) {
			// Row i of each parallel array shows package i, so the arrays need at least
			// list.size() slots. Rows with no package are left as they were.
			mGoodsNames[i].setText(list.get(i).getName());
			mGoodsTimes[i].setText(list.get(i).getValue().toString());
			mLays[i].setVisibility(View.VISIBLE);
		}
	}

}
