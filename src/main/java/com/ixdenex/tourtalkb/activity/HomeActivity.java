/*
 * Home screen for a translator: it shows name, avatar, diamond count and work or rest state,
 * switches state through setWorkType and opens the order center. Push messages come in through the
 * listener that onCreate installs on MyReceiver. Cancel and confirm types raise a notification, a
 * toast and a NOTIFIY_STATE broadcast, and every other message becomes an OrderModel in the static
 * orderList and queues an alert sound. Server replies come back to httpDone by request id (1
 * diamonds, 2 work state, 3 version check), and dataError turns state codes into toasts. The sound
 * queue (list, count, mp) is shared by the push listener, onResume and the player's completion
 * callback.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.customview.CustomDialog;
import com.ixdenex.tourtalkb.customview.RoundImageView;
import com.ixdenex.tourtalkb.http.Http;
import com.ixdenex.tourtalkb.model.OrderModel;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.receiver.MyReceiver;
import com.ixdenex.tourtalkb.utils.OrderThread;
import com.ixdenex.tourtalkb.utils.ScreenUtils;
import com.ixdenex.tourtalkb.utils.ToastUtils;
import com.ixdenex.tourtalkb.utils.Utils;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.manager.YtxManager;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class HomeActivity extends HomeBaseActvity implements View.OnClickListener , YtxManager.OnYtxListener{
	private RoundImageView header;
	private ImageView home_menu;
	private TextView user_name, working_title, user_diamonds, go_to_work, go_off_work,
			 order_center;
	/**
	 * Static, so it holds the badge view of the HomeActivity whose initView ran last. The push
	 * listener shows it when an order arrives, and opening the order center hides it.
	 */
	public static TextView order_num;
	private Context mContext;
	private boolean isShowLoading = true;
	private CustomDialog updateDialog;
	private RelativeLayout user_relax, user_working;
	private Http http;
	private SharedPreferences userInfo;
	private Vibrator vib;
	private View vStatusBar;
	private MediaPlayer mp = new MediaPlayer();
	/**
	 * Queue of pending alert sounds, one entry per order that arrived while sounds were allowed.
	 * Only its size matters; the string values are never read.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Completions of the sound for the current queue entry. An entry is removed on the second
	 * completion, so each order plays the sound twice.
	 */
	private int count = 0;
	private RelativeLayout mRlHome;
	/**
	 * Set from the "startOrNot" extra by SoundReceiver and reset to true in onCreate and onResume.
	 * While false, new orders still go into orderList but queue no sound.
	 */
	private boolean isCanStartSound = true;
	private SoundReceiver myReceiver = new SoundReceiver();
	private MyReceiver.ReceiveListener pushListener;
	/**
	 * Kept so that httpDone case 2 applies the state that was asked for, because the state is not
	 * read from the response.
	 */
	private String requestedWorkType;
	/**
	 * Shared pending orders, filled by the push listener and emptied when going off work succeeds.
	 */
	public static ArrayList<OrderModel> orderList = new ArrayList<>();
	public static String ACTION = "startSoundOrNot";
	/**
	 * Time of the last back press that showed the exit toast, used for the 3000 ms double-press
	 * window.
	 */
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so content is laid out under the status and navigation bars;
		// initView makes up for this with the status bar spacer and the bottom padding.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mContext = this;
		http = new Http(mContext);
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		isCanStartSound = true;
		initView();
		registerSoundReceiver();
		checkVersion();
		initMediaPlayer();
		// Must run after initView, because initView assigns userInfo, which initYTX reads.
		initYTX();
		// This replaces any listener set earlier; only the most recently created HomeActivity
		// receives pushes, until it is destroyed.
		MyReceiver.listener = pushListener = new MyReceiver.ReceiveListener() {
			@Override
			public void receiveOrderNotification(Map<String, String> extraMap) {    //处理订单推送

			}

			@Override
			public void receiveOrderMessage(String data) {
				try {
					// The message must be JSON. A missing required key or malformed text throws
					// JSONException, which is caught below, and the message is dropped.
					JSONObject json = new JSONObject(data.trim());
					if (json.has("type")) {
						if (json.getString("type").equals("cancelServers")) {
							Intent intent = new Intent(HomeActivity.this,RejectCancelActivity.class);
							String orderNo =  json.getString("orderNo");
							intent.putExtra("orderId", orderNo);
							// Notification id is a weighted sum of the order number's characters,
							// with weights from length down to 1; "AB" gives 2*65 + 1*66 = 196.
							// The same order number always gives the same id, so a repeat
							// notification replaces the earlier one.
							int notificationId = 0;
							for (int i = 0; i < orderNo.length(); i++) {
								char tempChar = orderNo.charAt(i);
								notificationId += (orderNo.length() - i)  * tempChar ;
							}
							Utils.showNotification(HomeActivity.this, String.format(getString(R.string.notification_title),""),String.format(getString(R.string.order_cancel),json.getString("orderNo")),intent,notificationId);
							ToastUtils.showShort(HomeActivity.this, String.format(getString(R.string.customer_cancel),json.getString("orderNo")));
							Intent stateIntent = new Intent(PreServiceActivity.NOTIFIY_STATE);
							stateIntent.putExtra("orderNo", orderNo);
							// State "5" marks a cancel for NOTIFIY_STATE receivers; the confirm
							// branch below sends "3".
							stateIntent.putExtra("state", "5");
							sendBroadcast(stateIntent);
							return;
						}
						if (json.getString("type").equals("3_car") || json.getString("type").equals("3_meal")){
							Intent intent = new Intent(HomeActivity.this,ServiceDetailActivity.class);
							String orderNo =  json.getString("orderNo");
							int notificationId = 0;
							for (int i = 0; i < orderNo.length(); i++) {
								char tempChar = orderNo.charAt(i);
								notificationId += (orderNo.length() - i)  * tempChar;
							}
							intent.putExtra("orderNo", orderNo);
							Utils.showNotification(HomeActivity.this, String.format(getString(R.string.notification_title),""),String.format(getString(R.string.order_confirm),json.getString("orderNo")),intent,notificationId);
							ToastUtils.showShort(HomeActivity.this, String.format(getString(R.string.customer_confirm),json.getString("orderNo")));
							Intent stateIntent = new Intent(PreServiceActivity.NOTIFIY_STATE);
							stateIntent.putExtra("orderNo", orderNo);
							stateIntent.putExtra("state", "3");
							sendBroadcast(stateIntent);
							return;
						}
					}
					// Any other message is taken as a new order with time 60000. customerName,
					// orderNo and type are required; language and sourceLanguage are optional.
					OrderModel order = new OrderModel();
					order.setTime(60000);
					order.setCustomerName(json.getString("customerName"));
					order.setOrderId("" + json.getString("orderNo"));
					if (json.has("language")){
						order.setTranslateLanguage(json.getString("language"));
					}
					if (json.has("sourceLanguage")){
						order.setSourceLanguage(json.getString("sourceLanguage"));
					}
					order.setType(json.getString("type"));
					orderList.add(order);
					order_num.setVisibility(View.VISIBLE);
					// A sound is queued only while sounds are allowed; the order itself is kept
					// either way.
					if (isCanStartSound) {
						list.add("");
						startSound();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Logs in to the messaging service only when a translator id is stored, using the account "b"
	 * plus that id; the listener is added in both cases.
	 */
	private void initYTX() {

		if (!TextUtils.isEmpty(userInfo.getString(UserConstants.TRANSLATOR_ID, null))) {
			YtxManager.getInstance(this).iniYtx("b" + userInfo.getString(UserConstants.TRANSLATOR_ID , null));
		}
		YtxManager.getInstance(this).addYtxListener(this);
	}

	/**
	 * Listens for ACTION broadcasts that toggle the alert sound; it is unregistered in onDestroy.
	 */
	private void registerSoundReceiver() {
		IntentFilter intentFilter = new IntentFilter(ACTION);
		Utils.registerPrivateReceiver(this, myReceiver, intentFilter);
	}

	/**
	 * The default notification sound is prepared once here and reused by every startSound call. An
	 * IOException is only printed.
	 */
	private void initMediaPlayer() {
		try {
			mp.setDataSource(HomeActivity.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			mp.prepare();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts playback and installs the completion listener again. Each completion replays until
	 * the count reaches 2, then removes one queue entry and replays if entries remain, else
	 * pauses. With two queued orders the sound plays four times. Exceptions are printed and
	 * ignored.
	 */
	private void startSound() {
		try {
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					count++;
					if (count >= 2) {
						count = 0;
						if (list.size() > 0) {
							list.remove(0);
						}
						if (list.size() > 0) {
							mp.start();
						} else {
							mp.pause();
						}
					} else {
						mp.start();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void Vibrate() {
		int time = 500;
		vib.vibrate(time);
	}

	/**
	 * Builds the view from stored user data and sets the work or rest panel. It also resets and
	 * starts the OrderThread countdown and sizes the status bar spacer.
	 */
	public void initView() {
		userInfo = getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE);
		mRlHome = (RelativeLayout) findViewById(R.id.rl_home);
		home_menu = (ImageView) findViewById(R.id.home_menu);
		header = (RoundImageView) findViewById(R.id.home_header);
		user_name = (TextView) findViewById(R.id.user_name);
		user_name.setText(userInfo.getString(UserConstants.USER_NICK, ""));
		working_title = (TextView) findViewById(R.id.working_title);
		user_diamonds = (TextView) findViewById(R.id.user_diamonds);
		go_to_work = (TextView) findViewById(R.id.go_to_work);
		go_off_work = (TextView) findViewById(R.id.go_off_work);
		order_num = (TextView) findViewById(R.id.order_num);
		order_center = (TextView) findViewById(R.id.order_center);
		user_relax = (RelativeLayout) findViewById(R.id.user_relax);
		user_working = (RelativeLayout) findViewById(R.id.user_isworking);
		// Only the stored value "work" shows the working panel; a missing value falls back to
		// "godie", which shows rest.
		if (userInfo.getString(UserConstants.WORK_TYPE, "godie").equals("work")) {
			working();
		} else {
			relax();
		}
		home_menu.setOnClickListener(this);
		order_center.setOnClickListener(this);
		go_to_work.setOnClickListener(this);
		go_off_work.setOnClickListener(this);
		// OrderThread is cleared and marked as not logged out before its countdown starts.
		OrderThread.clear();
		OrderThread.isLogout = false;
		OrderThread.startCountDown();
		vStatusBar = findViewById(R.id.v_status_bar);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vStatusBar.getLayoutParams();
		params.height = ScreenUtils.getStatusHeight(this);
		vStatusBar.setLayoutParams(params);
		setPaddingForNavigationBar();
	}

	//为虚拟键盘设置高度
	private void setPaddingForNavigationBar() {
		//获取底部虚拟键盘高度
		mRlHome.setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(this));
	}


	/**
	 * The work and rest buttons only send a request; the panel and the stored state change in
	 * httpDone case 2 once the server accepts.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.home_menu:        //展开侧边栏
				sm.toggle();
				break;
			case R.id.go_to_work:        //设为工作状态
				setWorkType("work");
				break;
			case R.id.order_center:        //进入中心
				order_num.setVisibility(View.INVISIBLE);
				intent = new Intent(mContext, NewOrderActivity.class);
				startActivity(intent);
				break;
			case R.id.go_off_work:        //设为休息状态
				setWorkType("godie");
				break;
			default:
				break;
		}
	}

	private void chooseIp() {
		http.onHttp(4,
				"http://203.0.113.10/tourtalk-consumer/"
						+ "getServer2.", this, new String[]{""});
	}

	/**
	 * Allows sounds again, reloads the avatar, refreshes diamonds and restarts any sound still
	 * queued from before.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isCanStartSound = true;
		Http.displayImage(mContext,
				userInfo.getString(UserConstants.USER_HEAD, ""), header);
		requestDiamond();
		if (list.size() > 0) {
			startSound();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * With the menu closed, back needs two presses within 3000 ms: the first shows a toast and the
	 * second ends the process. With the menu open, back returns true and does nothing. Other keys
	 * go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCanPresssBack = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!sm.isMenuShowing()) {
				if (System.currentTimeMillis() - exitTime > 3000) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.exit_msg),
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					System.exit(0);
				}
			}
		} else {
			isCanPresssBack = super.onKeyDown(keyCode, event);
		}
		return isCanPresssBack;
	}

	/**
	 * Request id 1. The loading indicator shows only until the first reply, because httpDone sets
	 * isShowLoading to false.
	 */
	private void requestDiamond() {
		http.onHttp(1,
				"translator/getDiamond."
						, this, isShowLoading,
				new String[]{"openId",
						userInfo.getString(
								UserConstants.USER_OPEN_ID, "")});
	}

	/**
	 * Request id 2, sending openId, the requested work type and the app version name.
	 */
	private void setWorkType(String workType) {    //设置工作状态   工作状态 App版本号
		requestedWorkType = workType;
		http.onHttp(2, "translator/setWork." ,this,new String[]{"openId",
				userInfo.getString(UserConstants.USER_OPEN_ID, "") , "work", workType,
				"version", Utils.getVersionName(this)});
	}

	/**
	 * Request id 3; the reply's data is compared with the local version code in httpDone.
	 */
	private void checkVersion() {
		http.onHttp(3, "checkVersion." ,this,
				new String[]{"osType", "android_b", "language",
						Utils.getSystemLanguage()});
	}

	private void createUpdateDialog(String content) {
		updateDialog = new CustomDialog(mContext, 3, "0", content);
	}

	@Override
	public void httpDone(int httpId, JSONObject response) {
		try {
			switch (httpId) {
				case 1:
					isShowLoading = false;
					user_diamonds
							.setText(response.getInt("data")
									+ "");
					break;
				case 2:        //设置为工作状态
					// Stores the work type last requested. Going off work also drops every pending
					// order.
					if (requestedWorkType.equals("godie")) {
						userInfo.edit().putString(UserConstants.WORK_TYPE, "godie").commit();
						relax();
						orderList.clear();

					} else {
						userInfo.edit().putString(UserConstants.WORK_TYPE, "work").commit();
						working();
					}
					break;
				case 3:
					// An update dialog is built only when the server's version code is higher and
					// the message is not empty. The message is split on "&" into lines: "Fix A&Fix
					// B" becomes "Fix A\nFix B".
					if (response.getInt("data") > Integer
							.parseInt(Utils.getVersionCode(this))) {
						if (!TextUtils.isEmpty(response.getString("message"))) {
							String content = "";
							String[] contents = response.getString("message")
									.split("&");
							for (int i = 0; i < contents.length; i++) {
								if (i != contents.length - 1) {
									content += contents[i] + "\n";

								} else {
									content += contents[i];
								}
							}
							createUpdateDialog(content);
						}
					}
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * working and relax show one of the two panels, hide the other and set the matching title.
	 */
	private void working() {
		user_relax.setVisibility(View.INVISIBLE);
		user_working.setVisibility(View.VISIBLE);
		working_title.setText(R.string.home_working);
	}

	private void relax() {
		user_relax.setVisibility(View.VISIBLE);
		user_working.setVisibility(View.INVISIBLE);
		working_title.setText(R.string.home_relax);
	}

	private void getWorkType() {
		http.onHttp(3,
				"translator/getWork."
						, this,
				new String[]{"openId",
						userInfo.getString(
								UserConstants.USER_OPEN_ID, "")});
	}

	@Override
	public void httpError(int httpId) {
		super.httpError(httpId);
	}

	/**
	 * Codes 108, 109 and 2013 map to fixed messages; any other code is shown raw.
	 */
	@Override
	public void dataError(int httpId, String stateCode) {
		super.dataError(httpId, stateCode);
		switch (stateCode) {
			case "108":
				Toast.makeText(this, R.string.version_old, Toast.LENGTH_SHORT).show();
				break;
			case "109":
				Toast.makeText(this, R.string.device_not_accept, Toast.LENGTH_SHORT).show();
				break;
			case "2013":
				Toast.makeText(this, R.string.go_work_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(this, stateCode, Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player, unregisters both receivers registered during onCreate and drops the
		// push listener if it is still this screen's. `mp` is nulled so it can't be reused after
		// release.
		mp.stop();
		mp.release();
		mp = null;
		unregisterReceiver(myReceiver);
		YtxManager.getInstance(this).unregisterReceiver();
		if (MyReceiver.listener == pushListener) {
			MyReceiver.listener = null;
		}
	}

	/**
	 * Sends the call id for the order with talkType "2". A separate listener is passed, so this id
	 * 1 reply never reaches httpDone, where id 1 would overwrite the diamond count. Success is
	 * ignored, codes 2003 and 0 both show the busy message, and other codes show nothing.
	 */
	@Override
	public void onVideoWait(String callId, String orderId) {
		http.onHttp(1, "translateOrder/pushSkId." , new Http.OnHttpListener() {
			@Override
			public void httpDone(int httpId, JSONObject response) {

			}

			@Override
			public void httpError(int httpId) {
				Toast.makeText(mContext,R.string.service_error,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void dataError(int httpId, String stateCode) {
				switch (stateCode) {
					case "2003":
						Toast.makeText(mContext,R.string.service_busy,Toast.LENGTH_SHORT).show();
						break;
					case "0":
						Toast.makeText(mContext,R.string.service_busy,Toast.LENGTH_SHORT).show();
						break;

				}
			}
		}, false ,new String[] {
				"orderNo", orderId,
				"openId", UserModel.getInstance().getOpenId(),
				"skId", callId,
				"talkType", "2"
		});
	}

	@Override
	public void dealOrderSuccessful() {

	}

	@Override
	public void newMessage() {

	}

	@Override
	public void confimOrder() {

	}

	@Override
	public void userConfimKickOff() {

	}

	/**
	 * A login counts as successful only when the state is CONNECT_SUCCESS and the code is 200. For
	 * other codes except 100, the SDK is initialized again if the state is null or failed and an
	 * auto-register account is stored.
	 */
	@Override
	public void connectChange(int error) {
		if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS
				&& error == 200) {
			Log.d("fxxk" , "登录成功");
		} else {
			Log.d("fxxk" , "登录失败");
			if (100 != error) {
				Log.d("fxxk" , "登录失败" + error);
				ECDevice.ECConnectState connect = SDKCoreHelper
						.getConnectState();
				if (connect == null
						|| connect.equals(ECDevice.ECConnectState.CONNECT_FAILED)) {
					String account = getAutoRegistAccount();
					if (!TextUtils.isEmpty(account))
						SDKCoreHelper.init(this);
				}
			}
		}
	}

	/**
	 * Reads the stored auto-register account, falling back to the setting's default value.
	 */
	private String getAutoRegistAccount() {
		ECPreferenceSettings setting = ECPreferenceSettings.SETTINGS_REGIST_AUTO;
		return ECPreferences.getSharedPreferences().getString(setting.getId(), (String) setting.getDefaultValue());
	}

	@Override
	public void kickOff() {

	}


	@Override
	public void cancelOrder() {

	}

	/**
	 * Sets isCanStartSound from the "startOrNot" extra, where a missing extra means false.
	 * Playback already running is not stopped.
	 */
	private class SoundReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				isCanStartSound = intent.getBooleanExtra("startOrNot", false);
			}
		}
	}
}
