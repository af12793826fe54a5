/*
 * Shows the translator's service history as a paged list, reusing the paging and error handling of
 * HistoryBaseFragment. Replies are parsed with Gson into ServiceModel items, and the items are
 * filtered when the host is FinishedPreServiceActivity. A tap is routed by the service state to
 * the chat, the reject/cancel screen or the detail screen. State changes reach the adapter in two
 * ways: from NotifyStateBroadReceiver broadcasts and from result codes that activities return.
 * While the fragment is resumed, the adapter also watches the message store to keep unread counts
 * current.
 */
package com.ixdenex.tourtalkb.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.ixdenex.tourtalkb.activity.FinishedPreServiceActivity;
import com.ixdenex.tourtalkb.activity.PreServiceActivity;
import com.ixdenex.tourtalkb.activity.RejectCancelActivity;
import com.ixdenex.tourtalkb.activity.ServiceDetailActivity;
import com.ixdenex.tourtalkb.adapter.ServiceHistoryAdapter;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.model.ServiceModel;
import com.ixdenex.tourtalkb.model.ServiceRootModel;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.receiver.NotifyStateBroadReceiver;
import com.ixdenex.tourtalkb.utils.Utils;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingHistoryFragment extends HistoryBaseFragment implements NotifyStateBroadReceiver.OnStateChangeListener {

    private NotifyStateBroadReceiver mBroadReceiver = new NotifyStateBroadReceiver();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy. It forwards nothing to
        // onStateChange until initListener has given it this fragment as its listener.
        Utils.registerPrivateReceiver(getActivity(), mBroadReceiver, new IntentFilter(PreServiceActivity.NOTIFIY_STATE));
    }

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

        // The base initData creates mServiceAdapter but attaches no adapter, so this subclass
        // picks the service adapter to show.
        mPlvHistory.getRefreshableView().setAdapter(mServiceAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBroadReceiver.setmOnstateChangeListener(this);
    }

    @Override
    public void doHttp(int listStatusId) {
        // The listStatusId comes back as httpId: 0 for a pull-down refresh and 1 for a load-more.
        // The page and row count come from the shared paging fields.
        mHttp.onHttp(listStatusId, "translateOrder/serversHistory."
                , this
                , false
                , "openId"
                , UserModel.getInstance().getOpenId()
                , "page"
                , String.valueOf(mPage)
                , "rows"
                , String.valueOf(mNum));
    }

    @Override
    public void httpDone(int httpId, JSONObject response) {
        try {
            // The pull is ended before any parsing, so the refresh indicator stops even if reading
            // "data" throws.
            endPull(httpId);
            JSONObject data = response.getJSONObject("data");
            Gson gson = new Gson();

            ServiceRootModel serviceRootModel = gson.fromJson(data.toString(), ServiceRootModel.class);
            // A refresh (id 0) replaces the list, while a load-more appends to it.
            if (httpId == 0) mServiceModels.clear();
            if (null != serviceRootModel.getList()) {
                for (ServiceModel serviceModel : serviceRootModel.getList()) {
                    // Finished services lists only completed (3) and cancelled (4) services.
                    if (!(getActivity() instanceof FinishedPreServiceActivity)
                            || serviceModel.getState().equals("3") || serviceModel.getState().equals("4")) {
                        mServiceModels.add(serviceModel);
                    }
                }
                // More data is judged from the raw page size before filtering. For example, with
                // mNum 10, a reply of 10 items of which only 4 are kept still allows another load.
                // A null list leaves the flag as it was.
                mPlvHistory.setHasMoreData(serviceRootModel.getList().size() == mNum);
            }

            mServiceAdapter.notifyUnReadMessageCount();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ServiceModel serviceModel = (ServiceModel) mServiceAdapter.getItem(position);

        if (serviceModel.getState().equals("2")) {
            HashMap<String, String> userAvatarMap = new HashMap<String, String>();
            // Both avatar keys use the chat ids passed below: "c" plus the customer id maps to the
            // server's head URL, and "b" plus the translator id maps to the avatar saved in
            // preferences ("" if none was saved).
            userAvatarMap.put("c" + serviceModel.getCustomer_id(), serviceModel.getHead_url());
            userAvatarMap.put("b" + UserModel.getInstance().getTranslatorId(),
                    getActivity().getSharedPreferences(UserConstants.USER_DATA_NAME, Context.MODE_PRIVATE).
                            getString(UserConstants.USER_HEAD, ""));

            CCPAppManager.startChattingAction(getActivity(), "c" + serviceModel.getCustomer_id(),
                    getString(ServiceHistoryAdapter.typeToString(serviceModel.getType())),
                    userAvatarMap, false, true);

        } else if (serviceModel.getState().equals("5")) {

            Intent intent = new Intent(getActivity(), RejectCancelActivity.class);
            intent.putExtra("detail", serviceModel);
            // Request code 30 is never checked. onActivityResult looks only at the result code.
            startActivityForResult(intent, 30);
        } else {
            // Every state other than "2" and "5" opens the detail screen by order id.
            Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
            intent.putExtra("serviceId", serviceModel.getOrder_id());
            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread counts follow new messages while shown, and a chat read meanwhile on return.
        IMessageSqlManager.registerMsgObserver(mServiceAdapter);
        mServiceAdapter.notifyUnReadMessageCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the register in onResume, so the adapter gets no message
        // updates while the fragment is paused.
        IMessageSqlManager.unregisterMsgObserver(mServiceAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // With no result data, for example when the user backs out, the order id stays null and
        // the state stays "".
        String dealOrderId = null;
        String state = "";
        if (null != data) {
            dealOrderId = data.getStringExtra("dealOrderId");
            state = data.getStringExtra("state");
        }

        // Result codes 31 and 32 are handled the same way, and any other code is ignored.
        if (resultCode == 31) {

            mServiceAdapter.updateServiceState(dealOrderId, state, false);

        } else if (resultCode == 32) {

            mServiceAdapter.updateServiceState(dealOrderId, state, false);

        }

    }

    @Override
    public void onStateChange(String orderNo, String state) {
        // Only pushed states "5" and "3" change the list, and any other state is ignored.
        switch (state) {
            case "5":
                mServiceAdapter.updateServiceState(orderNo, state, false);
                break;
            case "3":
                mServiceAdapter.updateServiceState(orderNo, state, false);
                break;
        }
    }
}
