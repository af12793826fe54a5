/*
 * Pages through the user's order history in a pull-to-refresh list. doHttp asks for page `page`
 * with `num` rows. Its request id (0 for pull-down, 1 for the first load and scroll loading) comes
 * back in httpDone, which uses it to decide whether to replace or append rows and which pull
 * indicator to end. Tapping a row opens OrderDetailActivity for that order.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.adapter.OrderHistoryAdapter;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.model.OrderHistoryModel;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshBase;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener{
	private PullToRefreshListView listView;
	private ArrayList<OrderHistoryModel> list = new ArrayList();
	private OrderHistoryAdapter adapter;
	private ImageView mHistoryBack;
	/**
	 * page is the 1-based page number of the next request, and num is the rows per page.
	 */
	private int page = 1;
	private int num = 20;
	private int countPage = 1;
	/**
	 * Shows the loading dialog only for the first request; any response or error turns it off.
	 */
	private boolean isShowLoading = true;
	private Context mContext;
	private SharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_order_history);
		mContext = this;
		userInfo = getSharedPreferences(UserConstants.USER_DATA_NAME, Context.MODE_PRIVATE);
		listView = (PullToRefreshListView)findViewById(R.id.order_history_list);
		mHistoryBack = (ImageView) findViewById(R.id.order_history_back);
	}

	@Override
	protected void initData() {
		//http request
		adapter = new OrderHistoryAdapter(mContext, list);
		listView.setOnRefreshListener(this);
		// Pull-up gestures are off; more rows load by scrolling to the bottom.
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);

		listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		listView.getRefreshableView().setDividerHeight(0);
		listView.getRefreshableView().setAdapter(adapter);

		// The first load uses id 1, so its rows are appended and the pull-up indicator is ended.
		doHttp(1);
	}

	@Override
	protected void initListener() {
		mHistoryBack.setOnClickListener(this);
		listView.getRefreshableView().setOnItemClickListener(this);
	}

    private void doHttp(final int listStatusId) {
		// The status id is passed as the http id, so it returns unchanged to httpDone, httpError
		// and dataError.
		http.onHttp(listStatusId, "translateOrder/orderHistory.", this, isShowLoading, new String[] { "openId", UserModel.getInstance().getOpenId(), "page", page + "", "rows", num + "" });
	}

	protected void endPull(int listStatusId) {
		if (listStatusId  == 0){
			listView.onPullDownRefreshComplete();
		}else{
			listView.onPullUpRefreshComplete();
		}
	}
	@Override
	public void httpDone(int listStatusId, JSONObject jsonObject) {
		try {
			isShowLoading = false;
			endPull(listStatusId);

			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray array = data.getJSONArray("list");
			ArrayList<OrderHistoryModel> listCache = new ArrayList();

			// Rows go into a cache first, so a parse failure partway through leaves the shown list
			// untouched.
			for (int i = 0; i < array.length(); i++) {
				OrderHistoryModel model = new OrderHistoryModel();
				model.setCustomerId(array.getJSONObject(i).getString("customerId"));
				model.setCreateDate(array.getJSONObject(i).getString("createDate"));
				model.setOrderId(array.getJSONObject(i).getString("orderId"));
				model.setTranslateLanguage(array.getJSONObject(i).getString("translateLanguage"));
				model.setSourceLanguage(array.getJSONObject(i).getString("sourceLanguage"));
				model.setTranslatorId(array.getJSONObject(i).getString("translatorId"));
				listCache.add(model);
			}

			// A pull-down (id 0) replaces the list instead of appending to it.
			if (listStatusId  == 0) list.clear();
			// With countPage 3, pages 1 to 3 are appended and page becomes 4. The next request,
			// for page 4, is past the last page, so its rows are discarded and loading stops. A
			// countPage of 0 also stops loading.
			boolean pastLastPage = page > data.getInt("countPage");
			boolean noPages = data.getInt("countPage") == 0;
			if (pastLastPage | noPages){
				listView.setHasMoreData(false);
			}else{
				page++;
				list.addAll(listCache);
			}
			adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void httpError(int listStatusId) {
		isShowLoading = false;
		endPull(listStatusId);
	}

	@Override
	public void dataError(int listStatusId, String stateCode) {
		isShowLoading = false;
		endPull(listStatusId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestOrderHistory();
	}

	private void requestOrderHistory(){
	}

	@Override
	public void _onClick(View v) {
		switch (v.getId()) {
			case R.id.order_history_back:
				finish();
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting at page 1 lets the replaced list be filled again from the start.
		page = 1;
		doHttp(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		doHttp(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String orderId = list.get(position).getOrderId();
		startActivity(new Intent(mContext, OrderDetailActivity.class)
				.putExtra("orderId", orderId));
	}
}
