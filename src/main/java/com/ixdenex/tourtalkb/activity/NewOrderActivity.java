/*
 * Shows the pending orders held in HomeActivity.orderList and lets the user claim one by tapping
 * it. A tap stores the chosen order in mCurrentModel and orderId, then robOrder sends the claim
 * request. httpDone or dataError reads those same fields when the reply arrives, so they must be
 * set before the request goes out. On success the order is removed from the shared list, and its
 * type decides whether a voice call, a video call or a chat screen opens. A later result code 9999
 * re-dials up to two times, then starts the finish-service action.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.adapter.OrderAdapter;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.model.OrderModel;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.utils.ToastUtils;
import com.ixdenex.tourtalkb.utils.Utils;
import com.ixdenex.tourtalkb.view.Loading;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView order_list;
	private ImageView mImgOrderBack;
	/**
	 * Static, so it always refers to the adapter of the most recently created instance of this
	 * activity.
	 */
	public static OrderAdapter orderAdapter;

	private String orderId;
	private OrderModel mCurrentModel;

	private String mServiceType;
	private String type;
	private String connectId;

	private Loading mLoading = null;
	/**
	 * Counts consecutive 9999 results. It is reset only when the retry limit is reached.
	 */
	private int mCount = 0;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_new_order);
		order_list = (ListView) findViewById(R.id.new_order_list);
		mImgOrderBack = (ImageView) findViewById(R.id.order_back);
	}

	@Override
	protected void initData() {
		// The adapter wraps the shared list itself, so removals from HomeActivity.orderList show
		// once notifyDataSetChanged is called.
		orderAdapter = new OrderAdapter(this, HomeActivity.orderList);
		order_list.setAdapter(orderAdapter);
	}

	@Override
	protected void initListener() {
		order_list.setOnItemClickListener(this);
		mImgOrderBack.setOnClickListener(this);
	}

	private void robOrder(OrderModel model) {
		// Request id 1. Parameters alternate key and value: orderNo, openId, os, device and
		// version. For example, release "9" gives the os value "Android9".
		http.onHttp(1, "translateOrder/seizeTranslation.", this, new String[] { "orderNo",
				model.getOrderId(), "openId", UserModel.getInstance().getOpenId(),"os","Android"+ Build.VERSION.RELEASE,
				"device",Build.MODEL,"version", Utils.getVersionName(this) });
	}

	@Override
	public void httpError(int httpId) {
		super.httpError(httpId);
	}

	@Override
	public void dataError(int httpId, String stateCode) {
		// Codes 2003 and 2004 drop the tapped order from the shared list and refresh the view.
		// Codes 2014, 0, 108 and 109 only show a message. Any other code is shown as its raw text.
		switch (stateCode) {
			case "2003":
				if (HomeActivity.orderList.size() != 0){
					HomeActivity.orderList.remove(mCurrentModel);
				}
				orderAdapter.notifyDataSetChanged();
				Toast.makeText(this, R.string.order_robed, Toast.LENGTH_SHORT).show();
				break;
			case "2004":
				if (HomeActivity.orderList.size() != 0){
					HomeActivity.orderList.remove(mCurrentModel);
				}
				orderAdapter.notifyDataSetChanged();
				Toast.makeText(this, R.string.invalid_order, Toast.LENGTH_SHORT).show();
				break;
			case "2014":
				Toast.makeText(this, R.string.cant_get_same_order, Toast.LENGTH_SHORT).show();
				break;
			case "0":
				Toast.makeText(this, R.string.service_busy, Toast.LENGTH_SHORT).show();
				break;
			case "108":
				Toast.makeText(this, R.string.version_old, Toast.LENGTH_SHORT).show();
				break;
			case "109":
				Toast.makeText(this, R.string.device_not_accept, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(this, stateCode, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	public void httpDone(int httpId, JSONObject response) {
		try {
			// Nothing happens when "ok" is false. A missing key throws and is only logged.
			if (response.getBoolean("ok")) {
				if (HomeActivity.orderList.size() != 0){
					HomeActivity.orderList.remove(mCurrentModel);
				}
				orderAdapter.notifyDataSetChanged();
				// "data" holds the peer id. It is the call or chat target and is kept for
				// retryCall.
				connectId = response.getString("data");
				type = mCurrentModel.getType();
				// Maps the order type to a service code: "1_v" to "0" (voice call), "1" to "1"
				// (video call), "1_car" to "2" and "1_meal" to "3" (chats with different titles).
				// Any other type gives "-1", which only removes the order.
				switch (type) {
				case "1_v":
					mServiceType = "0";
					break;
				case "1":
					mServiceType = "1";
					break;
				case "1_car":
					mServiceType = "2";
					break;
				case "1_meal":
					mServiceType = "3";
					break;
				default:
					mServiceType = "-1";
					break;
				}
				switch (mServiceType) {
				case "1":
					// The call tag is "order&" plus the order id. For order 42 it is "order&42".
					CCPAppManager.callVoIPAction(this, ECVoIPCallManager.CallType.VIDEO,
							"order&" + orderId,
							connectId,
							 orderId, false, true);
					break;
				case "2":
					// The avatar map links the peer id to the response's "message" value, and "b"
					// plus the translator id to the stored head image. A history system message is
					// inserted into the conversation before the chat opens.
					HashMap<String, String> userAvatarMapCar = new HashMap<>();
					userAvatarMapCar.put(response.getString("data"), response.getString("message"));
					userAvatarMapCar.put("b" + UserModel.getInstance().getTranslatorId(),
							getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE).getString(UserConstants.USER_HEAD, ""));
					IMessageSqlManager.insertSysMessage(getString(R.string.history_message),
							response.getString("data"));
					CCPAppManager.startChattingAction(NewOrderActivity.this, response.getString("data"),
							getString(R.string.chatting_title1),userAvatarMapCar, false,true);
					break;
				case "3":
					HashMap<String, String> userAvatarMap = new HashMap<>();
					userAvatarMap.put(response.getString("data"), response.getString("message"));
					userAvatarMap.put("b" + UserModel.getInstance().getTranslatorId(),
							getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE).getString(UserConstants.USER_HEAD, ""));
					IMessageSqlManager.insertSysMessage(getString(R.string.history_message),
							response.getString("data"));
					CCPAppManager.startChattingAction(NewOrderActivity.this, response.getString("data"),
							getString(R.string.chatting_title2),userAvatarMap, false,true);
					break;
				case "0":
					// 通话
					CCPAppManager.callVoIPAction(this, ECVoIPCallManager.CallType.VOICE, "order&" + orderId,
							connectId, orderId, false, true);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// These fields must be set before robOrder runs, because the asynchronous callbacks read
		// them to know which order was claimed.
		mCurrentModel = (OrderModel) orderAdapter.getItem(position);
		orderId = mCurrentModel.getOrderId();
		robOrder(mCurrentModel);
	}

	@Override
	protected void _onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; requestCode is ignored.
		if(resultCode == 9999){
			mLoading = new Loading(this);
			mCount++;
			// The first 9999 sets mCount to 1 and the second to 2, and both re-dial. The third
			// sets it to 3, so the count is reset and the finish-service screen opens with time 0.
			if(mCount < 3){
				retryCall();
				mLoading.show();
				ToastUtils.showShort(this, getString(R.string.retry_tip));
			}else{
				mCount = 0;
				//结束通话-服务
				Intent intent  = new Intent("action.finish.service");
				intent.putExtra("time", 0L);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		}
	}

	private void retryCall(){
		// Re-dials using type and connectId from the last successful claim. Only voice ("1_v") and
		// video ("1") types place a call.
		switch (type) {
			case "1_v":
				// 通话
				CCPAppManager.callVoIPAction(this, ECVoIPCallManager.CallType.VOICE, "order&" + orderId,
						connectId, orderId, false, true);
				break;
			case "1":
				CCPAppManager.callVoIPAction(this, ECVoIPCallManager.CallType.VIDEO,
						"order&" + orderId,
						connectId,
						orderId, false, true);
				break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Any loading dialog shown during a retry is dismissed when the activity leaves the
		// foreground.
		if(mLoading != null && mLoading.isShowing()){
			mLoading.dismiss();
		}
	}
}
