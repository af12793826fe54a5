/*
 * Runs a two-party video call with PlayRTC: after the runtime permissions and the camera and
 * microphone checks pass, it builds a call client, opens a channel and renders the local and
 * remote streams in views laid out over a full-screen group. The observer built in
 * createPlayRTCObserverInstance drives everything that follows: it sends the channel id to the
 * server, starts the per-second call clock and reacts to connection state changes. Two countdowns
 * guard the call, a 30 s wait for the other side and a 10 s window to recover from ICE failure,
 * while a one-second runnable shows the received-bytes rate. Every exit goes to
 * FinishServiceActivity with the counted seconds and the order id taken from the launching intent.
 */
package com.ixdenex.tourtalkb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.TrafficStats;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.customview.CustomDialog;
import com.ixdenex.tourtalkb.customview.MyPlayRTCVideoView;
import com.ixdenex.tourtalkb.http.Http;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.utils.ToastUtils;
import com.ixdenex.tourtalkb.utils.Utils;
import com.weldano.playrtc.PlayRTC;
import com.weldano.playrtc.PlayRTCFactory;
import com.weldano.playrtc.config.PlayRTCConfig;
import com.weldano.playrtc.config.PlayRTCSettings;
import com.weldano.playrtc.config.PlayRTCVideoConfig;
import com.weldano.playrtc.exception.RequiredConfigMissingException;
import com.weldano.playrtc.exception.RequiredParameterMissingException;
import com.weldano.playrtc.exception.UnsupportedPlatformVersionException;
import com.weldano.playrtc.observer.PlayRTCObserver;
import com.weldano.playrtc.stream.PlayRTCMedia;
import com.weldano.playrtc.util.android.PlayRTCAudioManager;
import com.weldano.playrtc.util.ui.PlayRTCVideoView;

import java.io.File;

import org.json.JSONObject;

public class TestActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Requested together on Android M and later; if any one is denied, the session ends before a
	 * channel is created.
	 */
	private final static String[] MANDATORY_PERMISSIONS = {
	        "android.permission.INTERNET", "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
	        "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.ACCESS_NETWORK_STATE",
	        "android.permission.CHANGE_WIFI_STATE", "android.permission.ACCESS_WIFI_STATE",
	        "android.permission.READ_PHONE_STATE", "android.permission.BLUETOOTH",
	        "android.permission.BLUETOOTH_ADMIN", "android.permission.WRITE_EXTERNAL_STORAGE"
	};
	/**
	 * Project id passed to both config builders; which builder runs depends on USE_SDK2_2_0.
	 */
	private final String T_DEVELOPERS_PROJECT_KEY = "YOUR_PLAYRTC_PROJECT_ID";
	
	private PlayRTC playrtc;
	private PlayRTCObserver playrtcObserver;
	
	private PlayRTCMedia localMedia;
	private PlayRTCMedia remoteMedia;
	
	private MyPlayRTCVideoView localView;
	private PlayRTCVideoView remoteView;
	
	private Context mContext;

	private CustomDialog closeDialog;
	
	private PlayRTCAudioManager pAudioManager = null;
	private boolean isCloseActivity = false;
	private String skId;
	
	private TextView time_tv;
	private TextView video_state;
	private TextView leave_video;
	
	/**
	 * Volatile because the counting thread started in startCountTime reads it on every loop, while
	 * the UI thread and the observer write it.
	 */
	private volatile boolean isChannelConnected = false;		/**视频是否连接。true是，false否*/
	/**
	 * Selects the SDK API: false builds PlayRTCSettings and creates the PlayRTCAudioManager, true
	 * builds PlayRTCConfig and no audio manager is created.
	 */
	private boolean USE_SDK2_2_0 = false;
	private CountDownTimer timeOutTimer;
	private CountDownTimer reconnectTimer;
	private boolean isCreated = false;
	/**
	 * Seconds of connected call, added one per tick in mHandler and sent to the finish screen.
	 */
	private int time = 0;
	private final int MY_PERMISSION_REQUEST_STORAGE = 100;
	Handler handler = new Handler();
	private CheckBox mCbChooseCamera;
	private CheckBox mCbChooseSound;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 1 comes from the counting thread once per second; what 2 comes from
			// stopCountTime and clears the flag so that thread's loop ends.
			switch (msg.what) {
			case 1:
				time++;
				time_tv.setText(Utils.secToTime(time));
				break;
			case 2:
				isChannelConnected = false;
				break;

			default:
				break;
			}
		}
	};
	private TextView net_speed;
	/**
	 * Sampled when the activity object is built, so the first speed reading covers all bytes
	 * received since then, not one second.
	 */
	private long total_data = TrafficStats.getTotalRxBytes();
	/**
	 * The sampling interval in seconds; getNetSpeed divides by it and mRunnable also uses it as
	 * the message code.
	 */
	private final int count = 1;


	@Override
	protected void beforeInitView() {
		// 设置窗口参数
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_video);
		
		time_tv = (TextView) findViewById(R.id.time);
		leave_video = (TextView) findViewById(R.id.leave_video);
		leave_video.setFocusable(false);			//获取不到焦点，有视频出现焦点才在leave_video
		video_state = (TextView) findViewById(R.id.video_state);
		mContext=this;
		net_speed=(TextView) findViewById(R.id.net_speed);
		mCbChooseSound = (CheckBox) findViewById(R.id.cb_choose_sound);
        mCbChooseCamera = (CheckBox) findViewById(R.id.cb_choose_camera);
        mCbChooseCamera.setSelected(true);

	}

	/**
	 * Both device checks must pass before any client exists; on failure the user is sent straight
	 * to the finish screen.
	 */
	private void beginVideo() {
		if (Utils.isCameraCanUse()) {
			if (Utils.checkVoice()) {
				createPlayRTCObserverInstance();
				createPlayRTCInstance();
				// Without a call client no call takes place, so the finish screen gets a time of 0.
				if (playrtc == null) {
					startActivity(new Intent(mContext, FinishServiceActivity.class).putExtra("time", 0).putExtra("orderId", getIntent().getStringExtra("orderId")));
					finish();
					return;
				}

				// Only the PlayRTCSettings path creates the audio manager that the sound checkbox
				// and device callbacks rely on.
				if (!USE_SDK2_2_0) {
					setAudioManager();
				}

				try {
					playrtc.createChannel(new JSONObject());
					video_state.setVisibility(View.VISIBLE);
					video_state.setText(R.string.video_state);
				} catch (RequiredConfigMissingException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mContext, "请检查录音权限是否开启", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(mContext, FinishServiceActivity.class).putExtra("time", 0).putExtra("orderId", getIntent().getStringExtra("orderId")));
				finish();
			}
		} else {
			Toast.makeText(mContext, R.string.camera_not_allow, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(mContext, FinishServiceActivity.class).putExtra("time", time).putExtra("orderId", getIntent().getStringExtra("orderId")));
			finish();
		}
		// Reached after the device-check branches as well as after channel creation; only the
		// null-client case returns before the timeout and the speed sampling start.
		startTimeOutCountTime();

		netHandler.postDelayed(mRunnable, 0);
	}

	@Override
	protected void initData() {
		// Broadcasts false when the call screen starts; onDestroy broadcasts true.
		changeTipSoundState(false);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermission(MANDATORY_PERMISSIONS);
		} else {
			beginVideo();
		}
	}

	@Override
	protected void initListener() {
		leave_video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isChannelConnected) {
					createCloseAlertDialog();
					closeDialog.show();
				}
			}
		});
		mCbChooseCamera.setOnClickListener(this);
        mCbChooseSound.setOnCheckedChangeListener(this);
	}

	@Override
	protected void _onClick(View v) {
		switch (v.getId()) {
        case R.id.cb_choose_camera: {
            // Clicks on the camera box arrive here; the selected state flips only when the switch
            // succeeds, so it keeps tracking the active camera, starting selected as set in
            // initView.
            if (playrtc.switchVideoCamera()) {
                mCbChooseCamera.setSelected(!mCbChooseCamera.isSelected());
                if (mCbChooseCamera.isSelected()) {
                    ToastUtils.showShort(this, getString(R.string.switch_camera_end));
                } else {
                    ToastUtils.showShort(this, getString(R.string.switch_camera_font));
                }
            }
        }
        break;
        }

	}

	@SuppressLint("NewApi")
	private void checkPermission(String[] permissions) {
		requestPermissions(permissions, MY_PERMISSION_REQUEST_STORAGE);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If the request returns empty arrays the loop does nothing and the video still starts.
		boolean isAllow = true;		//要请求的权限数组中的权限是否拥有，true拥有，false没有
		switch (requestCode) {
		case MY_PERMISSION_REQUEST_STORAGE:
			
			// Stops at the first permission not granted; one denial is enough to abort.
			for (int i = 0, cnt = permissions.length; i < cnt; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					isAllow = false;
					break;
				}
			}
			if (isAllow) {
				beginVideo();
			} else {
				Toast.makeText(mContext, R.string.permission_tip, Toast.LENGTH_SHORT).show();
				startActivity(new Intent(mContext, FinishServiceActivity.class).putExtra("time", time).putExtra("orderId", getIntent().getStringExtra("orderId")));
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void createPlayRTCObserverInstance() {
		playrtcObserver = new PlayRTCObserver() {

			@Override
			public void onConnectChannel(PlayRTC playRTC, String channelId, String channelCreateReason) {
				// Kept so onAddLocalStream can send it to the server once the local stream is
				// ready.
				skId = channelId;
				isCreated = true;
			}

			@Override
			public void onAddLocalStream(PlayRTC playRTC, PlayRTCMedia playRTCMedia) {
				localMedia = playRTCMedia;
				localView.show(0);
				playRTCMedia.setVideoRenderer(localView.getVideoRenderer());
				
				// Marks the call as connected: from now on the leave button shows the dialog and
				// disconnecting goes through the channel instead of finishing directly.
				isChannelConnected = true;
				doPostVideoId(skId);
			}

			@Override
			public void onAddRemoteStream(PlayRTC playRTC, String peerId, String peerUserId, PlayRTCMedia playRTCMedia) {
				remoteMedia = playRTCMedia;
				remoteView.show(0);
				// Moves the full-size local view into a corner once the remote view fills the
				// screen; for a 1080x1920 group this passes 756, 30, getRight() minus 30 and 576.
				localView.mlayout((int) (localX * 0.7), 30, localView.getRight() - 30, (int)(localY*0.3));
				// The other side has joined, so the 30 s no-answer countdown must not fire.
				if (timeOutTimer != null) {
					timeOutTimer.cancel();
				}
				// Starts the one-second clock; it runs while isChannelConnected is true, which
				// onAddLocalStream has already set.
				startCountTime();
				playRTCMedia.setVideoRenderer(remoteView.getVideoRenderer());
			}

			@Override
			public void onDisconnectChannel(PlayRTC playRTC, String disconnectReason) {
				isChannelConnected = false;
				remoteView.hide(0);
				localView.hide(0);
				// Posts message 2 to clear the flag on the handler thread as well, so the counting
				// loop ends and time stops at its current value.
				stopCountTime();
				
				startActivity(new Intent(mContext, FinishServiceActivity.class).putExtra("time", time).putExtra("orderId", getIntent().getStringExtra("orderId")));
				finish();
			}

			@Override
			public void onOtherDisconnectChannel(PlayRTC playRTC, String peerId, String peerUserId) {
				remoteView.hide(0);
				Toast.makeText(mContext, R.string.other_leave, Toast.LENGTH_SHORT).show();
				// Deleting the channel is what brings the disconnect callback that sends the user
				// to the finish screen.
				playrtc.deleteChannel();
			}

			@Override
			public void onStateChange(PlayRTC playRTC, String channelId, String peerId, PlayRTC.PlayRTCStatus playRTCStatus, String stateReason) {
				super.onStateChange(playRTC, channelId, peerId, playRTCStatus, stateReason);
				switch (playRTCStatus) {
				case Waiting:
					video_state.setVisibility(View.VISIBLE);
					video_state.setText(R.string.wait_other);
					break;
				
				case IceChecking:
					video_state.setVisibility(View.GONE);
					video_state.setText(R.string.is_receiving);
					break;
				
				case Reconnecting:
					video_state.setText(R.string.link_again);
					video_state.setVisibility(View.VISIBLE);
					break;
					
				// linkAgain is cleared first so the 10 s reconnect countdown disconnects unless
				// IceConnected arrives before it ends.
				case IceFailed:
					linkAgain = false;
					video_state.setText(R.string.net_instability);
					video_state.setVisibility(View.VISIBLE);
					startReConnectCountTime();
					break;
					
				// Cancels the pending reconnect countdown and sets linkAgain so an already started
				// onFinish does nothing.
				case IceConnected:
					if (reconnectTimer != null)
						reconnectTimer.cancel();
					linkAgain = true;
					video_state.setText(R.string.is_receiving);
					// Shows the receiving text for 2 seconds before hiding it.
					handler.postDelayed(new Runnable() {
						public void run() {
							video_state.setVisibility(View.GONE);
						}
					}, 2000);
					
				default:
					break;
				}

			}
		};
	}
	
	private void stopCountTime() {
		mHandler.sendEmptyMessage(2);
	}

	private void startCountTime() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Ends within about one second after isChannelConnected turns false; each pass
				// posts one tick to mHandler.
				while (isChannelConnected) {
					try {
						int delayTime = 1000;
						
						sleep(delayTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private void doPostVideoId(String channelId) {
		// Sends the order number, user openId, channel id and talk type to the server; the strings
		// read as name, value pairs. A transport error or the state codes 2003 or 0 close the
		// channel, and other codes are ignored.
		http.onHttp(1, "translateOrder/pushSkId.", new Http.OnHttpListener() {

			@Override
			public void httpError(int httpId) {
				Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_SHORT).show();
				playrtc.deleteChannel();
			}

			@Override
			public void httpDone(int httpId, org.json.JSONObject response) {

			}

			@Override
			public void dataError(int httpId, String stateCode) {

				switch (stateCode) {
				case "2003":
					Toast.makeText(mContext, R.string.service_busy, Toast.LENGTH_SHORT).show();
					playrtc.deleteChannel();
					break;
					
				case "0":
					Toast.makeText(mContext, R.string.service_busy, Toast.LENGTH_SHORT).show();
					playrtc.deleteChannel();
					break;
					
				default:
					break;
				}

			}
		}, new String[] { "orderNo", getIntent().getStringExtra("orderId"), "openId", UserModel.getInstance().getOpenId(),
				"skId", skId, "talkType", "2" });

	}

	private void createPlayRTCInstance() {
		try {
			// Any exception here leaves playrtc null, which beginVideo checks and treats as a
			// failed start.
			if (!USE_SDK2_2_0) {
				PlayRTCSettings settings = createPlayRTCConfiguration();
				// Adds a TURN relay on the configured server for each branch.
				settings.iceServers.add("turn:" + UrlConstants.SK_SERVER, "TURN_USERNAME", "TURN_PASSWORD");
				
				playrtc = PlayRTCFactory.newInstance(settings, playrtcObserver);
			} else {
				PlayRTCConfig config = createPlayRTCConfig();
				config.iceServers.add("turn:" + UrlConstants.SK_SERVER, "TURN_USERNAME", "TURN_PASSWORD");
				playrtc = PlayRTCFactory.createPlayRTC(config, playrtcObserver);
			}
		} catch (UnsupportedPlatformVersionException | RequiredParameterMissingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used when USE_SDK2_2_0 is true: front camera at a fixed 640x480 (min equals max), audio with
	 * the SDK audio manager, data channel on, console and file logs at level 3.
	 */
	private PlayRTCConfig createPlayRTCConfig() {
		PlayRTCConfig config = PlayRTCFactory.createConfig();
		config.setAndroidContext(getApplicationContext());
		config.setProjectId(T_DEVELOPERS_PROJECT_KEY);
		config.video.setEnable(true);
		config.video.setCameraType(PlayRTCVideoConfig.CameraType.Front);
		config.video.setMaxFrameSize(640, 480);
		config.video.setMinFrameSize(640, 480);
		config.audio.setEnable(true);
		config.audio.setAudioManagerEnable(true);
		config.data.setEnable(true);
		config.log.console.setLevel(3);
		// Logs go under the app's folder on external storage, created if absent.
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + this.getPackageName() + "/files/log/");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		config.log.file.setLogPath(folder.getAbsolutePath());
		config.log.file.setLevel(3);
		return config;
	}

	/**
	 * Used by default: audio and video on, front camera only, data channel off, file logs at level
	 * 3 in the same folder as createPlayRTCConfig.
	 */
	private PlayRTCSettings createPlayRTCConfiguration() {
		PlayRTCSettings settings = new PlayRTCSettings();
		settings.android.setContext(getApplicationContext());
		settings.setTDCProjectId(T_DEVELOPERS_PROJECT_KEY);
		settings.setAudioEnable(true);
		settings.setVideoEnable(true);
		settings.video.setFrontCameraEnable(true);
		settings.video.setBackCameraEnable(false);
		settings.setDataEnable(false);
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + this.getPackageName() + "/files/log/");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		settings.log.file.setLogPath(folder.getAbsolutePath());
		settings.log.file.setLevel(3);
		return settings;
	}

	private void setAudioManager() {
		// The callback runs when the selected audio device changes; it tells the client the output
		// type and ticks the sound box only for the speakerphone.
		pAudioManager = PlayRTCAudioManager.create(this, new Runnable() {
			@Override
			public void run() {
				PlayRTCAudioManager.AudioDevice audioDevice = pAudioManager.getSelectedAudioDevice();
				if (playrtc != null) {
					if (audioDevice == PlayRTCAudioManager.AudioDevice.WIRED_HEADSET) {
						playrtc.notificationAudioType(PlayRTC.PlayRTCAudioType.AudioReceiver);
						mCbChooseSound.setChecked(false);
					} else if (audioDevice == PlayRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
						playrtc.notificationAudioType(PlayRTC.PlayRTCAudioType.AudioSpeaker);
						mCbChooseSound.setChecked(true);
					} else if (audioDevice == PlayRTCAudioManager.AudioDevice.EARPIECE) {
						playrtc.notificationAudioType(PlayRTC.PlayRTCAudioType.AudioEarphone);
						mCbChooseSound.setChecked(false);
					} else if (audioDevice == PlayRTCAudioManager.AudioDevice.BLUETOOTH) {
						playrtc.notificationAudioType(PlayRTC.PlayRTCAudioType.AudioBluetooth);
						mCbChooseSound.setChecked(false);
					}
				}
			}
		});
		pAudioManager.init();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Views are built on first focus because the group's width and height are still 0 before
		// layout; the null check keeps later focus changes from adding them again.
		if (hasFocus) {
			if(localView == null){
				createVideoView();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the false broadcast sent in initData.
		changeTipSoundState(true);
		// Ends the counting thread, which loops while this is set.
		isChannelConnected = false;
		
		if (timeOutTimer != null) {
			timeOutTimer.cancel();
		}
		
		// Stops mRunnable from rescheduling itself every second after the activity is gone.
		netHandler.removeCallbacks(mRunnable);
		
		if (pAudioManager != null) {
			pAudioManager.close();
			pAudioManager = null;
		}
		if (playrtc != null) {
			playrtc.close();
			playrtc = null;
		}
		playrtcObserver = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Once leaving is under way, back presses are ignored.
		if (!isCloseActivity) {
			createCloseAlertDialog();
			closeDialog.show();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Set here so every path that finishes the activity also blocks the back dialog and the
		// reconnect countdown's action.
		isCloseActivity = true;
	}

	private void createVideoView() {
		RelativeLayout myVideoViewGroup = (RelativeLayout) findViewById(R.id.video_view_group);
		
		if (localView == null) {
			Point myViewDimensions = new Point();
			
			myViewDimensions.x = myVideoViewGroup.getWidth();
			myViewDimensions.y = myVideoViewGroup.getHeight();
			
			// The remote view is added first so the local view, added after it, sits above it in
			// the group.
			if (remoteView == null) {
				createRemoteVideoView(myViewDimensions, myVideoViewGroup);
			}
			if (localView == null) {
				createLocalVideoView(myViewDimensions, myVideoViewGroup);
			}
		}
	}
	/**
	 * Group size saved for the corner layout applied when the remote stream arrives.
	 */
	int localX;
	int localY;
	/**
	 * Starts the local view at the full group size, aligned top-right, so it fills the screen
	 * until the remote stream shows up.
	 */
	private void createLocalVideoView(Point parentViewDimensions, RelativeLayout parentVideoViewGroup) {
		if (localView == null) {
			Point myVideoSize = new Point();
			
			myVideoSize.x = parentViewDimensions.x;
			myVideoSize.y = parentViewDimensions.y;
			
			localX = myVideoSize.x;
			localY = myVideoSize.y;
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(myVideoSize.x, myVideoSize.y);
			
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param.setMargins(0, 0, 0, 0);
			
			localView = new MyPlayRTCVideoView(parentVideoViewGroup.getContext(), myVideoSize);
			
			localView.setLayoutParams(param);
			parentVideoViewGroup.addView(localView);
			// Draws the local surface over the remote one when both overlap.
			localView.setZOrderMediaOverlay(true);
		}
	}

	private void createRemoteVideoView(Point parentViewDimensions, RelativeLayout parentVideoViewGroup) {
		if (remoteView == null) {
			Point myVideoSize = new Point();
			
			myVideoSize.x = parentViewDimensions.x;
			myVideoSize.y = parentViewDimensions.y;
			
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			
			remoteView = new PlayRTCVideoView(parentVideoViewGroup.getContext(), myVideoSize);
			
			remoteView.setLayoutParams(param);
			parentVideoViewGroup.addView(remoteView);
		}
	}

	private void createCloseAlertDialog() {
		closeDialog = new CustomDialog(mContext,1,R.string.leave_title,R.string.leave_message,
				R.string.login_menu_cancel,R.string.sure,-1);
		closeDialog.setClickListener(new CustomDialog.ClickListener() {
			
			@Override
			public void onLeftClick() {
				closeDialog.dismiss();
			}
			
			@Override
			public void onRightClick() {
				closeDialog.dismiss();
				// Before the call is connected there is nothing to disconnect: leave at once.
				if (!isChannelConnected || playrtc == null) {
					startActivity(new Intent(mContext, FinishServiceActivity.class).putExtra("time", time).putExtra("orderId", getIntent().getStringExtra("orderId")));
					finish();
				} else {
					// On this path the observer's onDisconnectChannel opens the finish screen.
					playrtc.disconnectChannel(null);
				}
				// Once leaving, onBackPressed will not show the dialog again.
				isCloseActivity = true;
			}
		});
	}

	/**
	 * Created once and restarted on later calls; cancelled in onAddRemoteStream and onDestroy.
	 */
	private void startTimeOutCountTime() {		//30s未连接，自动退出界面，统计时间。
		int countdownInterval = 1000;
		int millisInFuture = 30000;
		
		if (timeOutTimer == null) {
			timeOutTimer = new CountDownTimer(millisInFuture, countdownInterval) {

				@Override
				public void onTick(long millisUntilFinished) {
					
				}

				@Override
				public void onFinish() {
					Toast.makeText(mContext, R.string.audio_other_not_join, Toast.LENGTH_SHORT).show();	//通话超时
					// If only the local side connected, the channel is closed and
					// onDisconnectChannel finishes; with no connection at all the activity leaves
					// directly.
					if (isChannelConnected) {
						playrtc.disconnectChannel(null);
					} else {
						startActivity(new Intent(mContext, FinishServiceActivity.class).putExtra("time", time).putExtra("orderId", getIntent().getStringExtra("orderId")));
						finish();
					}
				}
			};
		}
		timeOutTimer.start();
	}
	boolean linkAgain = false;
	/**
	 * Runs for 10 s after IceFailed; at the end the call is ended unless IceConnected set
	 * linkAgain or the activity is already closing.
	 */
	private void startReConnectCountTime() {
		int countdownInterval = 1000;
		int millisInFuture = 10000;
		
		if (reconnectTimer == null) {
			reconnectTimer = new CountDownTimer(millisInFuture, countdownInterval) {

				@Override
				public void onTick(long millisUntilFinished) {
					
				}

				@Override
				public void onFinish() {
					if(!linkAgain && !isCloseActivity) {
						if (playrtc != null) {
							playrtc.disconnectChannel(null);
						} else {
							startActivity(new Intent(mContext, FinishServiceActivity.class).putExtra("time", time).putExtra("orderId", getIntent().getStringExtra("orderId")));
							finish();
						}
					}

				}
			};
		}
		reconnectTimer.start();
	}
	private Handler netHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            if (msg.what == 1) {
            	 // Values above 1024 are shown as whole kilobytes, so 250000 bytes gives
            	 // "244kb/s"; 1024 or less is shown in bytes, e.g. "800b/s".
            	 if (msg.arg1 > 1024) {
            		 net_speed.setText(msg.arg1 / 1024 + "kb/s");
            	 } else {
            		 net_speed.setText(msg.arg1 + "b/s");
            	 }
            }
		}
	};
	private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        	// Reschedules itself before sampling, giving one reading per second until onDestroy
        	// removes it.
        	netHandler.postDelayed(mRunnable, 1000);
        	Message msg = netHandler.obtainMessage();
            msg.what = count;
            msg.arg1 = getNetSpeed();
            netHandler.sendMessage(msg);
        }
    };


    /**
     * 网络检测
     * 返回网速（b/S）
     */
	@SuppressLint("MissingPermission")
    private int getNetSpeed() {
        // Bytes received on all interfaces since the last sample; the baseline is moved forward so
        // the next call measures only the next interval.
        long traffic_data = TrafficStats.getTotalRxBytes() - total_data;
        total_data = TrafficStats.getTotalRxBytes();
        // The cast applies before the division; with count 1 the result is the raw byte difference
        // for one second.
        return (int) traffic_data / count;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
        case R.id.cb_choose_sound: {
            // Checked routes sound to the speakerphone and unchecked to the earpiece; the device
            // callback in setAudioManager then updates the client's audio type.
            if (isChecked) {
                pAudioManager.setAudioDevice(PlayRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                ToastUtils.showShort(this, getString(R.string.switch_sound_earpiece));
            } else {
                pAudioManager.setAudioDevice(PlayRTCAudioManager.AudioDevice.EARPIECE);
                ToastUtils.showShort(this, getString(R.string.switch_sound_speaker));
            }
        }
        break;
        }

	}
    /**
    * 转换提示音的状态
    */
    private void changeTipSoundState(boolean startOrNot){
        // Broadcast with HomeActivity.ACTION; the boolean extra carries the requested state, false
        // at start and true at destroy.
        Intent intent=new Intent();
        intent.setAction(HomeActivity.ACTION);
        intent.putExtra("startOrNot",startOrNot);
        sendBroadcast(intent);
    }
    
}
