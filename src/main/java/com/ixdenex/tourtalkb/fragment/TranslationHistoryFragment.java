/*
 * Shows the user's translation-order history as a paged list. It reuses the list view, adapter,
 * paging fields and pull handling from HistoryBaseFragment and adds only the request, the reply
 * parsing and the item click. Replies with id 0 replace the list and others append; tapping a row
 * opens that order's details.
 */
package com.ixdenex.tourtalkb.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixdenex.tourtalkb.activity.OrderDetailActivity;
import com.ixdenex.tourtalkb.model.OrderHistoryModel;
import com.ixdenex.tourtalkb.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslationHistoryFragment extends HistoryBaseFragment {

	@Override
	protected View fragmentView() {
		return super.fragmentView();
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
	
	}

	@Override
	protected void initData() {
		super.initData();
		// Attaches the adapter after the base setup, which must already have created mPlvHistory
		// and mAdapter.
		mPlvHistory.getRefreshableView().setAdapter(mAdapter);
	}

	@Override
	public void doHttp(int listStatusId) {
		// Passes false, so these requests never show the loading dialog.
		mHttp.onHttp(listStatusId, "translateOrder/orderHistory.", this, false,
				new String[] { "openId", UserModel.getInstance().getOpenId(), "page",
						"" + mPage, "rows", "" + mNum });

	}

	@Override
	public void httpDone(int httpId, JSONObject response) {
		try {
			// The pull indicator ends before parsing, so it stops even when the reply cannot be
			// parsed.
			endPull(httpId);
			JSONArray array = response.getJSONObject("data").getJSONArray(
					"list");
			ArrayList<OrderHistoryModel> dataCache = new ArrayList<OrderHistoryModel>();
			for (int i = 0; i < array.length(); i++) {		
				OrderHistoryModel model=new OrderHistoryModel();
				model.setCustomerId(array.getJSONObject(i).getString("customerId"));
				model.setCreateDate(array.getJSONObject(i).getString("createDate"));
				model.setOrderId(array.getJSONObject(i).getString("orderId"));
				model.setTranslateLanguage(array.getJSONObject(i).getString("translateLanguage"));
				model.setSourceLanguage(array.getJSONObject(i).getString("sourceLanguage"));				
				model.setTranslatorId(array.getJSONObject(i).getString("translatorId"));
				dataCache.add(model);
			}
			if (httpId == 0) {
				mOrderHistoryModels.clear();
			}
			mOrderHistoryModels.addAll(dataCache);
			// More data is assumed only when the reply filled a whole page, e.g. 20 rows when mNum
			// is 20. The page number is not changed here.
			mPlvHistory.setHasMoreData(dataCache.size() == mNum);
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mOrderHistoryModels directly.
		String orderId = mOrderHistoryModels.get(position).getOrderId();
		startActivity(new Intent(getActivity(), OrderDetailActivity.class)
			.putExtra("orderId",orderId));
	}
}
