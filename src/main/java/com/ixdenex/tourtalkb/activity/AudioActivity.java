/*
 * Runs a voice-only PlayRTC call for one order and ends it on a finish screen that receives the
 * elapsed seconds and the order id. initData asks for permissions on Android 6.0 and later, and
 * from there beginVideo checks the camera and recording, builds the client with its observer and
 * creates a channel. Observer callbacks then drive everything: the local stream marks the call
 * connected and posts the channel id to the server, and the remote stream cancels a 30 s no-join
 * timer and starts a one-second counter. An ICE failure opens a 10 s reconnect window. The
 * isChannelConnected and isCloseActivity flags are shared by the counter thread, the timers and
 * the leave dialog.
 */
package com.ixdenex.tourtalkb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.customview.CustomDialog;
import com.ixdenex.tourtalkb.http.Http;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.utils.ToastUtils;
import com.ixdenex.tourtalkb.utils.Utils;
import com.weldano.playrtc.PlayRTC;
import com.weldano.playrtc.PlayRTCFactory;
import com.weldano.playrtc.config.PlayRTCConfig;
import com.weldano.playrtc.config.PlayRTCSettings;
import com.weldano.playrtc.exception.RequiredConfigMissingException;
import com.weldano.playrtc.exception.RequiredParameterMissingException;
import com.weldano.playrtc.exception.UnsupportedPlatformVersionException;
import com.weldano.playrtc.observer.PlayRTCObserver;
import com.weldano.playrtc.stream.PlayRTCMedia;
import com.weldano.playrtc.util.android.PlayRTCAudioManager;

import java.io.File;

import org.json.JSONObject;

public class AudioActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Built before the client in beginVideo, because the factory call in createPlayRTCInstance
     * takes it as an argument.
     */
    private PlayRTCObserver playrtcObserver;
    private PlayRTC playrtc;
    private PlayRTCMedia localMedia;
    private PlayRTCMedia remoteMedia;
    /**
     * Channel id from onConnectChannel, sent as "skId" by doPostVideoId.
     */
    private String skId;
    private final String T_DEVELOPERS_PROJECT_KEY = "YOUR_PLAYRTC_PROJECT_ID";
    private CustomDialog mCloseDialog;
    private TextView mTvLeaveAudio;
    private Context mContext;
    private TextView mTvAudioState;
    private TextView mTvTime;
    /**
     * Created only on the PlayRTCSettings path (USE_SDK2_2_0 false). The speaker checkbox handler
     * routes sound through it.
     */
    private PlayRTCAudioManager pAudioManager = null;
    /**
     * Set by finish() and by confirming the leave dialog. Once set, the back button no longer
     * opens the dialog and the reconnect timeout does nothing.
     */
    private boolean isCloseActivity = false;
    /**
     * Written on the main thread but read in the loop of the counter thread; volatile lets that
     * loop see the change and stop.
     */
    private volatile boolean isChannelConnected = false;
    /**
     * False picks PlayRTCSettings with newInstance plus this activity's audio manager. True picks
     * PlayRTCConfig with createPlayRTC, which turns on the library's own audio manager instead.
     */
    private boolean USE_SDK2_2_0 = false;
    private CountDownTimer timeOutTimer;
    private CountDownTimer reconnectTimer;
    /**
     * Call length in seconds. mHandler adds 1 per tick, and it is passed as the "time" extra to
     * FinishServiceActivity.
     */
    private int time = 0;
    /**
     * Request code that onRequestPermissionsResult matches to decide whether to start the call.
     */
    private final int MY_PERMISSION_REQUEST_STORAGE = 100;
    private TextView mTvNetSpeed;
    private CheckBox mCbChooseSound,mCbChooseAudio;

    /**
     * 声明系统所需权限
     */
    private static final String[] MANDATORY_PERMISSIONS = {
            "android.permission.INTERNET",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_ADMIN",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void beforeInitView() {
        //保持屏幕长亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Binds the views. mCbChooseAudio is bound to cb_choose_sound_state, which onCheckedChanged
     * uses for microphone mute.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_audio);
        mTvTime = (TextView) findViewById(R.id.time);
        mTvLeaveAudio = (TextView) findViewById(R.id.leave_audio);
        mTvLeaveAudio.setFocusable(false);
        mTvAudioState = (TextView) findViewById(R.id.video_state);
        mContext = this;
        mTvNetSpeed = (TextView) findViewById(R.id.net_speed);
        mCbChooseSound = (CheckBox) findViewById(R.id.cb_choose_sound);
        mCbChooseAudio = (CheckBox) findViewById(R.id.cb_choose_sound_state);
    }

    /**
     * 开启视频聊天
     */
    private void beginVideo() {
        //判断是否可以启动video
        boolean result = Utils.isCameraCanUse();
        // The camera check comes first, then recording. Each failure shows a toast and leaves for
        // the finish screen, where time is still 0 because counting has not begun.
        if (result) {
            //判断是否打开录音权限
            result = Utils.checkVoice();
            if (result) {
                createPlayRTCObserverInstance();
                createPlayRTCInstance();
                // Without a call client no call takes place, so the finish screen gets a time of 0.
                if (playrtc == null) {
                    startActivity(new Intent(mContext, FinishServiceActivity.class)
                            .putExtra("time", 0)
                            .putExtra("orderId", getIntent().getStringExtra("orderId")));
                    finish();
                    return;
                }
                // On the PlayRTCConfig path, audio routing is left to the library
                // (setAudioManagerEnable), so no manager is created here.
                if (!USE_SDK2_2_0) {
                    setAudioManager();
                }
                try {
                    // Channel creation takes an empty option object. The channel id arrives later
                    // through onConnectChannel. A missing-config exception is only logged, and the
                    // state label stays as it was.
                    playrtc.createChannel(new JSONObject());
                    mTvAudioState.setVisibility(View.VISIBLE);
                    mTvAudioState.setText(R.string.audio_state);
                } catch (RequiredConfigMissingException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "请检查录音权限是否开启", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(mContext, FinishServiceActivity.class)
                        .putExtra("time", 0)
                        .putExtra("orderId", getIntent().getStringExtra("orderId")));
                finish();
            }
        } else {
            Toast.makeText(mContext, R.string.camera_not_allow, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(mContext, FinishServiceActivity.class)
                    .putExtra("time", time)
                    .putExtra("orderId", getIntent().getStringExtra("orderId")));
            finish();
        }
        // These two lines also run after the permission-failure branches have called finish().
        // onDestroy cancels both the timer and the sampler.
        startTimeOutCountTime();
        // A delay of 0 starts the self-rescheduling speed sampler at once.
        netHandler.postDelayed(mRunnable, 0);
    }

    @Override
    protected void initData() {
        // Broadcasts startOrNot=false to receivers of HomeActivity.ACTION while the call runs.
        // onDestroy sends true.
        changeTipSoundState(false);
        // On Android 6.0 and later, the call starts from onRequestPermissionsResult once every
        // permission is granted. Older versions grant at install and start directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission(MANDATORY_PERMISSIONS);
        } else {
            beginVideo();
        }
    }

    @Override
    protected void initListener() {
        mTvLeaveAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the local stream has arrived, tapping leave does nothing. The back button
                // still offers the dialog.
                if (isChannelConnected) {
                    createCloseAlertDialog();
                    // A new dialog is built on every tap.
                    mCloseDialog.show();
                }
            }
        });

        mCbChooseAudio.setOnCheckedChangeListener(this);
        mCbChooseSound.setOnCheckedChangeListener(this);
    }

    @Override
    protected void _onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_choose_camera:
                // The selected state of mCbChooseAudio flips only when the camera switch reports
                // success.
                boolean result = playrtc.switchVideoCamera();
                if (result) {
                    mCbChooseAudio.setSelected(!mCbChooseAudio.isSelected());
                }
                break;
        }
    }

    /**
     * android 6.0 支持动态权限申请
     * dynamic permission request of Android 6.0.
     */
    @SuppressLint("NewApi")
    private void checkPermission(String[] permissions) {
        // All permissions are requested in one batch under a single request code.
        requestPermissions(permissions, MY_PERMISSION_REQUEST_STORAGE); //申请所需权限
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isAllow = true;
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_STORAGE: {
                // A single denied entry rejects the whole set. If Android interrupts the request
                // and passes empty arrays, the loop does not run and the call starts.
                int cnt = permissions.length;
                for (int i = 0; i < cnt; i++)
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isAllow = false;
                        break;
                    }
                if (isAllow) {
                    beginVideo();
                } else {
                    Toast.makeText(mContext, R.string.permission_tip, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(mContext, FinishServiceActivity.class)
                            .putExtra("time", time)
                            .putExtra("orderId", getIntent().getStringExtra("orderId")));
                    finish();
                }
                return;
            }
        }
    }

    /**
     * createPlayRTCObserverInstance (리스너 처리 코드 구현)
     */
    private void createPlayRTCObserverInstance() {
        playrtcObserver = new PlayRTCObserver() {
            @Override
            public void onConnectChannel(PlayRTC playRTC, String channelId, String channelCreateReason) {
                // Kept for doPostVideoId, which reads it when the local stream arrives.
                skId = channelId;
            }
            @Override
            public void onAddLocalStream(PlayRTC playRTC, PlayRTCMedia pStream) {
                localMedia = pStream;
                // The call counts as connected only from here, not from onConnectChannel. This
                // enables the leave button and the disconnect branches of the timers.
                isChannelConnected = true;
                doPostVideoId();
            }
            @Override
            public void onDisconnectChannel(PlayRTC playRTC, String channelError) {
                // Clearing the flag ends the counter loop. The finish screen then receives the
                // seconds counted so far.
                isChannelConnected = false;
                stopCountTime();
                startActivity(new Intent(mContext, FinishServiceActivity.class)
                        .putExtra("time", time)
                        .putExtra("orderId", getIntent().getStringExtra("orderId")));
                finish();
            }
            @Override
            public void onAddRemoteStream(PlayRTC playRTC, String peerId, String peerUserId, PlayRTCMedia pMedia) {
                remoteMedia = pMedia;
                // A peer joined, so the 30 s no-join timer must not fire. Counting starts only
                // now, so time measures talk with the peer.
                if (timeOutTimer != null)
                    timeOutTimer.cancel();
                startCountTime();
            }
            @Override
            public void onOtherDisconnectChannel(PlayRTC playRTC, String peerId, String peerUserId) {
                Toast.makeText(mContext, R.string.audio_other_leave, Toast.LENGTH_SHORT).show();
                // Deleting the channel when the peer leaves ends this side of the call.
                playrtc.deleteChannel();
            }
            @Override
            public void onStateChange(PlayRTC playRTC, String channelId, String peerId, PlayRTC.PlayRTCStatus playRTCStatus, String reason) {
                super.onStateChange(playRTC, channelId, peerId, playRTCStatus, reason);
                switch (playRTCStatus) {
                    // Each status only updates the label text and visibility, except IceFailed and
                    // IceConnected, which also drive the reconnect window.
                    case Waiting://채널 개설 완료 후 연결 대기 중 상태
                        mTvAudioState.setVisibility(View.VISIBLE);
                        mTvAudioState.setText(R.string.wait_other);
                        break;
                    case Reconnecting://재연결 설정중
                        mTvAudioState.setText(R.string.link_again);
                        mTvAudioState.setVisibility(View.VISIBLE);
                        break;
                    case IceFailed://ICE 연결 실패 상태
                        // ICE failure clears linkAgain and starts the 10 s reconnect window; a
                        // later ICE-complete state (IceConnected) cancels it and sets linkAgain
                        // back to true.
                        linkAgain = false;
                        mTvAudioState.setText(R.string.net_instability);
                        mTvAudioState.setVisibility(View.VISIBLE);
                        startReConnectCountTime();
                        break;
                    // During ICE checks the label is hidden but preset to the receiving text.
                    case IceChecking:
                        mTvAudioState.setVisibility(View.GONE);
                        mTvAudioState.setText(R.string.is_receiving);
                        break;
                    case IceConnected://ICE 연결 완료 상태
                        if (reconnectTimer != null)
                            reconnectTimer.cancel();
                        linkAgain = true;
                        mTvAudioState.setText(R.string.is_receiving);
                        // The field handler hides the label 2000 ms after ICE completes. The
                        // runnable is not removed in onDestroy.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTvAudioState.setVisibility(View.GONE);
                            }
                        }, 2000);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void stopCountTime() {
        // Message 2 clears isChannelConnected on the main thread through mHandler.
        mHandler.sendEmptyMessage(2);
    }

    private void startCountTime() {
        // Background loop that sleeps one second, then posts message 1. The flag is checked before
        // each sleep, so one last tick can arrive up to a second after it is cleared.
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (isChannelConnected) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    private void doPostVideoId() {
        // Posts to request id 1, with the trailing arguments read as key/value pairs: orderNo,
        // openId, skId and talkType "1". A transport error or data code "2003" or "0" deletes the
        // channel. Any other code and a successful reply leave the call running.
        http.onHttp(1, "translateOrder/pushSkId.", new Http.OnHttpListener() {
            @Override
            public void httpError(int id) {
                Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_SHORT).show();
                playrtc.deleteChannel();
            }

            @Override
            public void httpDone(int id, JSONObject res) {
            }

            @Override
            public void dataError(int id, String code) {
                switch (code) {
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
        }, "orderNo", getIntent().getStringExtra("orderId"), "openId", UserModel.getInstance().getOpenId(),
                "skId", skId, "talkType", "1");
    }

    /**
     * Created on the main thread, so tick updates to the time label run there. For example, after
     * 65 ticks time is 65 and is formatted by Utils.secToTime.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    time += 1;
                    mTvTime.setText(Utils.secToTime(time));
                    break;
                case 2:
                    isChannelConnected = false;
                    break;
            }

        }
    };

    /**
     * Both paths register the same TURN server built from UrlConstants.SK_SERVER. If either
     * exception is thrown, playrtc stays null and beginVideo leaves the call.
     */
    private void createPlayRTCInstance() {

        try {
            if (!USE_SDK2_2_0) {
                PlayRTCSettings pConf = createPlayRTCConfiguration();
                pConf.iceServers.add("turn:" + UrlConstants.SK_SERVER, "TURN_USERNAME", "TURN_PASSWORD");

                playrtc = PlayRTCFactory.newInstance(pConf, playrtcObserver);
            } else {
                PlayRTCConfig pConf = createPlayRTCConfig();
                pConf.iceServers.add("turn:" + UrlConstants.SK_SERVER, "TURN_USERNAME", "TURN_PASSWORD");
                playrtc = PlayRTCFactory.createPlayRTC(pConf, playrtcObserver);
            }
        } catch (UnsupportedPlatformVersionException e) {
            e.printStackTrace();
        } catch (RequiredParameterMissingException e) {
            e.printStackTrace();
        }
    }

    private PlayRTCConfig createPlayRTCConfig() {
        // Video is off, while audio, the library audio manager and data channels are on. Both
        // console and file logging are set to level 3.
        PlayRTCConfig config = PlayRTCFactory.createConfig();

        config.setAndroidContext(getApplicationContext());
        config.setProjectId(T_DEVELOPERS_PROJECT_KEY);

        config.video.setEnable(false);
        config.audio.setEnable(true);
        config.audio.setAudioManagerEnable(true);
        config.data.setEnable(true);
        config.log.console.setLevel(3); // 3: warning, 4: info, 5: debug, 6: verbose
        // The log directory sits under external storage in this package's files/log folder and is
        // created when missing.
        File logPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/files/log/");
        if (!logPath.exists()) {
            logPath.mkdirs();
        }
        config.log.file.setLogPath(logPath.getAbsolutePath());
        config.log.file.setLevel(3);

        return config;
    }

    /**
     * createPlayRTCConfiguration (stream, data 설정)
     */
    private PlayRTCSettings createPlayRTCConfiguration() {
        // Unlike createPlayRTCConfig, data channels are disabled on this path. The log directory
        // rule is the same.
        PlayRTCSettings pConf = new PlayRTCSettings();

        pConf.android.setContext(getApplicationContext());
        pConf.setTDCProjectId(T_DEVELOPERS_PROJECT_KEY);

        pConf.setAudioEnable(true);
        pConf.setVideoEnable(false);
        pConf.setDataEnable(false);

        File logPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/files/log/");
        if (!logPath.exists()) {
            logPath.mkdirs();
        }
        pConf.log.file.setLogPath(logPath.getAbsolutePath());
        pConf.log.file.setLevel(3);
        return pConf;
    }

    private void setAudioManager() {
                    /* AudioManager 구현 */
        pAudioManager = PlayRTCAudioManager.create(this, new Runnable() {
            @Override
            // This method will be called each time the audio state (number of
            // and
            // connectivity) changes.
            public void run() {
                // The callback maps the selected device to a PlayRTC audio type and syncs the
                // speaker checkbox. Only the speakerphone leaves it checked.
                PlayRTCAudioManager.AudioDevice audioDevice = pAudioManager.getSelectedAudioDevice();
                // Without a client there is nothing to notify, so the device change is ignored.
                if (playrtc == null) {
                    return;
                }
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
        });
        // The manager starts reporting device changes only after init.
        pAudioManager.init();
    }

    @Override
    protected void onDestroy() {
        // Lets the tip sound resume on HomeActivity.ACTION receivers.
        changeTipSoundState(true);
        // Ends the counting thread, which loops while this is set.
        isChannelConnected = false;
        if (timeOutTimer != null)
            timeOutTimer.cancel();
        // Stops the one-second sampler, which would otherwise keep rescheduling itself.
        netHandler.removeCallbacks(mRunnable);
        // The audio manager is closed before the client it notifies, and both are nulled so the
        // guard in its callback returns.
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
        // super.onBackPressed is never called, so back alone never leaves. While not closing, it
        // only opens the leave dialog.
        if (!isCloseActivity) {
            createCloseAlertDialog();
            mCloseDialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The flag is set after super.finish(), so the timer callbacks and back presses that run
        // afterwards see it.
        isCloseActivity = true;
    }

    private void createCloseAlertDialog() {
        // The left button cancels. The right button confirms leaving.
        mCloseDialog = new CustomDialog(mContext, 1,
                R.string.leave_title, R.string.audio_leave_message,
                R.string.login_menu_cancel, R.string.sure, -1);
        mCloseDialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onLeftClick() {
                mCloseDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                mCloseDialog.dismiss();
                // Before the local stream arrives there is nothing to disconnect: confirming
                // leaves at once for the finish screen.
                if (!isChannelConnected || playrtc == null) {
                    startActivity(new Intent(mContext, FinishServiceActivity.class)
                            .putExtra("time", time)
                            .putExtra("orderId", getIntent().getStringExtra("orderId")));
                    finish();
                } else {
                    // This branch does not open the finish screen itself. onDisconnectChannel does
                    // that when the channel reports disconnection.
                    playrtc.disconnectChannel(null);
                }
                // Set in both branches, so later back presses and the reconnect timeout do
                // nothing.
                isCloseActivity = true;
            }
        });
    }

    private void startTimeOutCountTime() {
        // Created once and restarted on each call. It runs for 30000 ms and ignores its one-second
        // ticks.
        if (timeOutTimer == null) {
            timeOutTimer = new CountDownTimer(30 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Toast.makeText(mContext, R.string.audio_other_not_join, Toast.LENGTH_SHORT).show();
                    // No peer joined within 30 s. A connected local channel is disconnected.
                    // Otherwise the activity leaves directly.
                    if (isChannelConnected) {
                        playrtc.disconnectChannel(null);
                    } else {
                        startActivity(new Intent(mContext, FinishServiceActivity.class)
                                .putExtra("time", time)
                                .putExtra("orderId", getIntent().getStringExtra("orderId")));
                        finish();
                    }
                }
            };
        }
        timeOutTimer.start();
    }

    private void startReConnectCountTime() {
        if (reconnectTimer == null) {
            // Ten-second window opened by IceFailed. IceConnected cancels it and sets linkAgain.
            reconnectTimer = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Acts only if ICE has not recovered and the activity is not already closing.
                    if (!linkAgain && !isCloseActivity) {
                        if (playrtc != null) {
                            playrtc.disconnectChannel(null);
                        } else {
                            startActivity(new Intent(mContext, FinishServiceActivity.class)
                                    .putExtra("time", time)
                                    .putExtra("orderId", getIntent().getStringExtra("orderId")));
                            finish();
                        }
                    }
                }
            };
        }
        reconnectTimer.start();
    }

    /**
     * arg1 holds the bytes received in the last second. Above 1024 it shows whole kilobytes: 3500
     * gives 3500/1024 = 3, shown as "3kb/s". 800 shows "800b/s", and exactly 1024 shows "1024b/s".
     */
    private Handler netHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.arg1 > 1024) {
                    mTvNetSpeed.setText(msg.arg1 / 1024 + "kb/s");
                } else {
                    mTvNetSpeed.setText(msg.arg1 + "b/s");
                }
            }
        }
    };

    /**
     * False until the first IceConnected, and false again after each IceFailed.
     */
    boolean linkAgain = false;
    /**
     * Read when the activity is constructed, so the first sample covers every byte received since
     * then.
     */
    private long total_data = TrafficStats.getTotalRxBytes();
    /**
     * Divisor of the byte delta. With the one-second posting interval, the delta is already a
     * per-second figure.
     */
    private final int count = 1;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The next run is scheduled before sampling, so the loop continues until onDestroy
            // removes it.
            netHandler.postDelayed(mRunnable, 1000);
            Message msg = netHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = getNetSpeed();
            netHandler.sendMessage(msg);
        }
    };

    private int getNetSpeed() {
        long traffic_data;

        // Device-wide received bytes since the last sample. For example, a total going from
        // 10,000,000 to 10,004,096 gives 4096. The cast applies to traffic_data before the
        // division.
        traffic_data = TrafficStats.getTotalRxBytes() - total_data;
        total_data = TrafficStats.getTotalRxBytes();
        return (int) traffic_data / count;
    }

    /**
     * Used only to delay hiding the state label after IceConnected.
     */
    Handler handler = new Handler();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_choose_sound_state:
                // Checked mutes the system microphone through AudioManager, and unchecked unmutes
                // it.
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (isChecked) {
                    audioManager.setMicrophoneMute(true);
                    ToastUtils.showShort(this, getString(R.string.switch_microphone_on));
                }else {
                    audioManager.setMicrophoneMute(false);
                    ToastUtils.showShort(this, getString(R.string.switch_microphone_off));
                }
                break;
            case R.id.cb_choose_sound:
                // Checked routes sound to the speakerphone, and unchecked to the earpiece, through
                // the PlayRTC audio manager.
                if (isChecked) {
                    pAudioManager.setAudioDevice(PlayRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    ToastUtils.showShort(this, getString(R.string.switch_sound_earpiece));
                } else {
                    pAudioManager.setAudioDevice(PlayRTCAudioManager.AudioDevice.EARPIECE);
                    ToastUtils.showShort(this, getString(R.string.switch_sound_speaker));
                }
                break;
        }
    }

    private void changeTipSoundState(boolean changePlay){
        // The intent carries only the startOrNot flag under the HomeActivity.ACTION action.
        Intent intent = new Intent();
        intent.setAction(HomeActivity.ACTION);
        intent.putExtra("startOrNot", changePlay);
        sendBroadcast(intent);
    }
}
