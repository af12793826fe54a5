/*
 * Lists the translator's ongoing service bookings and keeps their states current. Opening the
 * screen starts a pull-down refresh that calls getRunningOrder; each response replaces
 * mServiceModels, which the adapter holds. Tapping a row opens a chat when its state is "2", and
 * otherwise opens RejectCancelActivity for a result whose codes update the row. A receiver for the
 * NOTIFIY_STATE action feeds state changes into onStateChange. The receiver lives from initView to
 * onDestroy, and the message observer from onResume to onPause.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.adapter.ServiceHistoryAdapter;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.model.ServiceModel;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshBase;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshListView;
import com.ixdenex.tourtalkb.receiver.NotifyStateBroadReceiver;
import com.ixdenex.tourtalkb.utils.Utils;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务前
 */
public class PreServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, NotifyStateBroadReceiver.OnStateChangeListener {

    /**
     * Action name of the state broadcasts this screen listens for.
     */
    public static String NOTIFIY_STATE = "notifyState";
    private ImageView mImgBack;
    private PullToRefreshListView mPtlvPre;
    private List<ServiceModel> mServiceModels = new ArrayList<>();

    protected int mNum = 10;
    private ServiceHistoryAdapter mAdapter;
    private TextView mTvPreFinished;

    private NotifyStateBroadReceiver mBroadReceiver = new NotifyStateBroadReceiver();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pre_service);
        mImgBack = (ImageView) findViewById(R.id.menu_about_back);
        mPtlvPre = (PullToRefreshListView) findViewById(R.id.ptlv_pre_service);
        mTvPreFinished = (TextView) findViewById(R.id.tv_pre_service_finished);
        // Registered here and unregistered in onDestroy. Its listener is attached later, in
        // initListener.
        Utils.registerPrivateReceiver(this, mBroadReceiver, new IntentFilter(NOTIFIY_STATE));

    }

    @Override
    protected void initData() {
        mAdapter = new ServiceHistoryAdapter(PreServiceActivity.this, mServiceModels);
        mPtlvPre.setPullLoadEnabled(true);
        mPtlvPre.setScrollLoadEnabled(true);
        // Only pull-down sends a request; the pull-up callback is empty.
        mPtlvPre.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getRunningOrder();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Starts a pull-down refresh at once, whose listener above sends the first request.
        mPtlvPre.doPullRefreshing(true, 0L);
        mPtlvPre.getRefreshableView().setAdapter(mAdapter);
        mPtlvPre.getRefreshableView().setOnItemClickListener(this);

        mTvPreFinished.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread-message updates reach the adapter only between onResume and onPause. The count is
        // also refreshed right away on resume.
        IMessageSqlManager.registerMsgObserver(mAdapter);
        mAdapter.notifyUnReadMessageCount();
    }

    /**
     * 获取未结束的业务预约单
     */
    private void getRunningOrder() {
        // Request id 0, with no loading dialog, for bookings whose state is "ing".
        http.onHttp(0, "translateOrder/getSession.", this, false, new String[]{"openId", UserModel.getInstance().getOpenId(), "state", "ing"});
    }

    @Override
    protected void initListener() {
        mImgBack.setOnClickListener(this);
        mBroadReceiver.setmOnstateChangeListener(this);

    }

    @Override
    protected void _onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_about_back:
                finish();
                break;
            case R.id.tv_pre_service_finished:
                startActivity(new Intent(this, FinishedPreServiceActivity.class));
                break;
        }
    }

    @Override
    public void httpDone(int httpId, JSONObject jsonObject) {
        // Only request id 0 is handled.
        switch (httpId) {
            case 0:
                try {
                    // The indicator is ended before parsing, so it stops even if parsing throws.
                    endPull();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Each response replaces the whole list.
                    if (httpId == 0) mServiceModels.clear();
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Gson maps each JSON object onto ServiceModel by field name.
                        mServiceModels.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), ServiceModel.class));
                    }
                    mAdapter.notifyUnReadMessageCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    protected void endPull() {
        mPtlvPre.onPullDownRefreshComplete();
        // Paging is turned off after every response, since all running bookings come back at once.
        mPtlvPre.setHasMoreData(false);
    }

    @Override
    public void dataError(int httpId, String stateCode) {
        super.dataError(httpId, stateCode);
        endPull();
    }

    @Override
    public void httpError(int httpId) {
        super.httpError(httpId);
        endPull();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceModel serviceModel = (ServiceModel) mAdapter.getItem(position);
        // State "2" opens a chat with "c" plus the customer id, titled by the booking type. The
        // avatar map covers that customer and "b" plus the translator id.
        if (serviceModel.getState().equals("2")) {
            HashMap<String, String> userAvatarMap = new HashMap<>();
            userAvatarMap.put("c" + serviceModel.getCustomer_id(), serviceModel.getHead_url());
            userAvatarMap.put("b" + UserModel.getInstance().getTranslatorId(),
                    getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE).getString(UserConstants.USER_HEAD, ""));
            CCPAppManager.startChattingAction(PreServiceActivity.this, "c" + serviceModel.getCustomer_id(), getString(ServiceHistoryAdapter.typeToString(serviceModel.getType())), userAvatarMap, false, true);
        } else {
            Intent intent = new Intent(PreServiceActivity.this, RejectCancelActivity.class);
            intent.putExtra("detail", serviceModel);
            // Request code 33. The result comes back through onActivityResult.
            startActivityForResult(intent, 33);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IMessageSqlManager.unregisterMsgObserver(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result intent, the order id stays null and the state stays empty.
        String dealOrderId = null;
        String state = "";
        if (data != null) {
            dealOrderId = data.getStringExtra("dealOrderId");
            state = data.getStringExtra("state");
        }
        // Codes 31 and 32 both update the row with the flag true; other codes are ignored.
        if (resultCode == 31) {
            mAdapter.updateServiceState(dealOrderId, state, true);
        } else if (resultCode == 32) {
            mAdapter.updateServiceState(dealOrderId, state, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        unregisterReceiver(mBroadReceiver);
    }

    @Override
    public void onStateChange(String orderNo, String state) {
        // Broadcast state "5" updates the row with the flag false, and "3" with the flag true.
        // Other states are ignored.
        switch (state) {
            case "5":
                mAdapter.updateServiceState(orderNo, state, false);
                break;
            case "3":
                mAdapter.updateServiceState(orderNo, state, true);
                break;
        }
    }
}
