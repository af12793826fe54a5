/*
 * Lists the translator's past orders in a pull-to-refresh list, twenty per page, and opens
 * OrderDetailActivity for a tapped row. Request id 0 is a pull-down refresh that restarts at page
 * 1 and replaces the list. Request id 1 is the first load and every pull-up, and these append.
 * httpDone turns each JSON entry into an OrderHistoryModel, then compares page with the reply's
 * countPage to decide whether to append and advance or to mark the end. Every reply or failure
 * ends the pull animation matching its request id.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

public class SettlementHistory extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener{
    private PullToRefreshListView listView;
    private OrderHistoryAdapter adapter;

    private ImageView mImgSettlementBack;//结算历史返回

    private ArrayList<OrderHistoryModel> list = new ArrayList<OrderHistoryModel>();

    private Context mContext;

    /**
     * Next page to request, counted from 1. It is advanced only when a reply's rows are accepted.
     */
    private int page = 1;

    private int num = 20;

    private int countPage = 1;

    private TextView mTvNoResult;

    private SharedPreferences userInfo;

    /**
     * Only the first request shows the loading indicator; any reply or error turns it off for all
     * later pulls.
     */
    private boolean isShowLoading = true;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_settlement_history);

        mContext = this;

        userInfo = getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE);

        listView = (PullToRefreshListView)findViewById(R.id.settlement_history_list);
        mTvNoResult = (TextView) findViewById(R.id.tv_settlement_history_no_result);
        mImgSettlementBack = (ImageView) findViewById(R.id.settlement_history_back);
    }

    @Override
    protected void initData() {
        adapter = new OrderHistoryAdapter(mContext, list);
        listView.setOnRefreshListener(this);
        listView.setScrollLoadEnabled(true);
        listView.getRefreshableView().setAdapter(adapter);
        doHttp(1);
    }

    @Override
    protected void initListener() {
        listView.getRefreshableView().setOnItemClickListener(this);

        mImgSettlementBack.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    private void doHttp(int listStatusId){
        // listStatusId doubles as the request id, so endPull and httpDone know which gesture the
        // reply belongs to.
        http.onHttp(listStatusId, "translateOrder/orderHistory.", this, isShowLoading,
                "openId", UserModel.getInstance().getOpenId(),
                "page", page +"",
                "rows", num + "");
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Refresh restarts paging. The rows are cleared only when the reply arrives, so a failed
        // refresh keeps the old rows.
        page = 1;
        doHttp(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        doHttp(1);
    }

    protected void endPull(int httpId){
        // Id 0 ends the pull-down animation; any other id ends the pull-up one.
        if(httpId == 0)
            listView.onPullDownRefreshComplete();
        else
            listView.onPullUpRefreshComplete();
    }
    @Override
    public void httpDone(int httpId, JSONObject response) {
        try {

            isShowLoading = false;

            endPull(httpId);

            JSONObject data = response.getJSONObject("data");

            JSONArray orders = data.getJSONArray("list");

            if(orders != null && orders.length() > 0){
                mTvNoResult.setVisibility(View.GONE);
            }

            ArrayList<OrderHistoryModel> temp = new ArrayList<OrderHistoryModel>();
            for(int i=0; i<orders.length(); i++){
                OrderHistoryModel orderModel = new OrderHistoryModel();

                orderModel.setCustomerId(orders.getJSONObject(i).getString("customerId"));
                orderModel.setCreateDate(orders.getJSONObject(i).getString("createDate"));
                orderModel.setOrderId(orders.getJSONObject(i).getString("orderId"));
                orderModel.setTranslateLanguage(orders.getJSONObject(i).getString("translateLanguage"));
                orderModel.setSourceLanguage(orders.getJSONObject(i).getString("sourceLanguage"));
                orderModel.setTranslatorId(orders.getJSONObject(i).getString("translatorId"));

                temp.add(orderModel);
            }

            // A refresh clears before appending, so it replaces the rows rather than duplicating
            // them.
            if(httpId == 0)
                list.clear();

            // Rows are appended only while page is within countPage and countPage is nonzero;
            // otherwise they are dropped and loading more is switched off. With countPage 2, pages
            // 1 and 2 are appended and page becomes 3. The next pull asks for page 3, 3 > 2, so
            // the list is marked complete.
            if(!(page > data.getInt("countPage")) & (data.getInt("countPage") != 0))
            {
                page++;
                list.addAll(temp);
            }else{
                listView.setHasMoreData(false);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void httpError(int httpId) {
        isShowLoading = false;
        endPull(httpId);
    }

    @Override
    public void dataError(int httpId, String stateCode) {
        isShowLoading = false;
        endPull(httpId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes list directly to find the order id for the detail screen.
        String orderId = list.get(position).getOrderId();
        startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("orderId", orderId));
    }
    @Override
    protected void _onClick(View v) {
        finish();
    }
}
