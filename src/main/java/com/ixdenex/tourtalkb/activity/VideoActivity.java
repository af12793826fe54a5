/*
 * Runs a one-to-one PlayRTC video call for a translation order and then hands the elapsed call
 * time to FinishServiceActivity. onCreate checks the camera, builds the observer before the client
 * (the factory takes the observer), opens a channel and starts a 20-second join timeout. The video
 * views are created on first window focus. From then on, observer callbacks drive the screen: the
 * local stream posts the channel id to the server, and the remote stream cancels the timeout and
 * starts a per-second counter thread that feeds mHandler. Every way out (timeout, leave dialog,
 * disconnect, failed reconnect) opens FinishServiceActivity with the seconds counted in time and
 * the intent's orderId.
 */
package com.ixdenex.tourtalkb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaRecorder;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.customview.CustomDialog;
import com.ixdenex.tourtalkb.customview.MyPlayRTCVideoView;
import com.ixdenex.tourtalkb.http.Http;
import com.ixdenex.tourtalkb.model.UserModel;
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
import java.io.IOException;

import org.json.JSONObject;

/**
 * 视频翻译页面
 */
public class VideoActivity extends BaseActivity {

    /**
     * Project id passed to both configuration builders, createPlayRTCConfig and
     * createPlayRTCConfiguration.
     */
    private final String T_DEVELOPERS_PROJECT_KEY = "YOUR_PLAYRTC_PROJECT_ID";
    private PlayRTC playrtc;

    private PlayRTCMedia remoteMedia, localMedia;
    private PlayRTCObserver playrtcObserver;

    private CustomDialog closeDialog;
    /**
     * Set to true once the user confirms leaving in the close dialog; it then stops the back
     * button from reopening the dialog and stops the IceFailed timer from acting.
     */
    private boolean isCloseActivity = false;
    /**
     * True from onAddLocalStream until onDisconnectChannel; the leave button, the timeout and the
     * close dialog all branch on it.
     */
    private boolean isChannelConnected = false;

    private PlayRTCAudioManager pAudioManager = null;
    private Context mContext;

    /**
     * Never reassigned here, so the PlayRTCSettings path in createPlayRTCInstance and the audio
     * manager setup in onCreate are the ones that run.
     */
    private boolean USE_SDK2_2_0 = false;
    /**
     * Elapsed seconds, incremented only on the main thread by mHandler message 1 and passed to
     * FinishServiceActivity as "time".
     */
    int time = 0;//记录视频翻译的总时间
    private TextView time_tv;
    private TextView leave_video;
    private Handler timeHandler = new Handler();
    private String skId;
    boolean otherLinked = false;
    private TextView video_state;
    /**
     * Baseline of the device's received bytes; getNetSpeed moves it forward on each sample.
     */
    private long total_data = TrafficStats.getTotalRxBytes();
    private TextView net_speed;
    /**
     * Sampling period in seconds for the speed display, and also the divisor that turns bytes per
     * period into bytes per second.
     */
    private final int count = 5;
    private MyPlayRTCVideoView localView;
    /**
     * Width and height of the video group, saved when the local view is created and used later to
     * move it into a corner.
     */
    int localX;
    int localY;
    private PlayRTCVideoView remoteView;

    /**
     * Shows the sampled receive rate: above 1024 it is whole kilobytes, so 10240 shows "10kb/s";
     * 1024 or less shows the raw byte count, e.g. "1024b/s".
     */
    private Handler netHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.arg1 > 1024)
                    net_speed.setText(msg.arg1 / 1024 + "kb/s");
                else
                    net_speed.setText(msg.arg1 + "b/s");
            }
        }
    };
    /**
     * Started from onCreate with no delay; each run reschedules itself on netHandler first, so
     * sampling repeats every count seconds until onDestroy removes it from both handlers.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            netHandler.postDelayed(mRunnable, 1000 * count);
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            // Each run takes one sample: sampling moves the baseline, so two runs in a row would
            // measure almost nothing.
            msg.arg1 = getNetSpeed();
            netHandler.sendMessage(msg);
        }
    };
    /**
     * Carries the delayed IceConnected and IceFailed tasks; onDestroy clears all of them in one
     * call.
     */
    Handler handler = new Handler();

    /**
     * Set by IceConnected and cleared by IceFailed; the 10-second check after a failure reads it
     * to tell whether ICE came back in time.
     */
    boolean linkAgain = false;

    /**
     * Read by the counter thread and written from the main thread; volatile makes the thread see
     * the change that ends its loop.
     */
    volatile Boolean isInVideo = true;
    /**
     * One request code for the whole permission batch, checked again in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSION_REQUEST_STORAGE = 100;

    /**
     * Runs on the main thread: message 1 from the counter thread adds a second and redraws the
     * clock, and message 2 from stopCountTime ends the counter. Any message 1 already queued
     * before a 2 still counts.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    time++;
                    time_tv.setText(Utils.secToTime(time));
                    break;
                case 2:
                    isInVideo = false;
            }
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Averages received bytes over the last period: 51200 new bytes with count 5 gives 10240 bytes
     * per second. The cast applies to the long before the division.
     */
    private int getNetSpeed() {
        // The first run happens right after construction, so the first sample is close to zero.
        long traffic_data = TrafficStats.getTotalRxBytes() - total_data;
        total_data = TrafficStats.getTotalRxBytes();
        return (int) traffic_data / count;
    }



    /**
     * Probes the microphone by recording about 200 ms to a temporary AMR file. An empty file means
     * nothing was captured, so it shows the permission hint, opens the finish screen and returns
     * false. Any exception is printed, and the method then returns true.
     */
    private boolean checkVoice() {
        boolean isVoice = true;
        try {
            MediaRecorder recorder = new MediaRecorder();
            File mRecAudioFile = null;
            try {
                // 录音文件保存这里
                mRecAudioFile = File.createTempFile("hehehe", ".amr", Environment.getExternalStorageDirectory());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 设置录音机采集声音的来源
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置所录制的声音的输出格式（必须在设置声音编码格式之前设置）
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 设置所录制的声音的编码格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // If the temporary file could not be created, mRecAudioFile is null here; the throw
            // goes to the outer catch and the method returns true.
            recorder.setOutputFile(mRecAudioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // Recording runs on the calling thread, so the caller is blocked for this 200 ms.
            Thread.sleep(200);
            recorder.stop();
            recorder.release();
            File file = new File(mRecAudioFile.getAbsolutePath());
            if (file.length() == 0) {
                isVoice = false;
                Toast.makeText(mContext, "请检查录音权限是否开启", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(mContext,FinishServiceActivity.class)
                        .putExtra("time", time).putExtra("orderId",getIntent().getStringExtra("orderId")));
            }
            // The probe file is deleted whatever the result, so nothing is left on storage.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A false result has already started FinishServiceActivity; the caller only needs to stop.
        return isVoice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is measured without the status
        // bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);

        time_tv = (TextView) findViewById(R.id.time);
        leave_video = (TextView) findViewById(R.id.leave_video);
        // The leave button stays unfocusable until onAddLocalStream makes it focusable.
        leave_video.setFocusable(false);

        video_state = (TextView) findViewById(R.id.video_state);
        mContext = this;

        net_speed = (TextView) findViewById(R.id.net_speed);
        // Starts network sampling at once; later runs are posted on netHandler.
        mHandler.postDelayed(mRunnable, 0 * 1000);

        if (Utils.isCameraCanUse()) {
            // The observer must exist first, because createPlayRTCInstance passes it to the
            // factory.
            createPlayRTCObserverInstance();
            createPlayRTCInstance();
            // Without a call client no call takes place, so the finish screen gets a time of 0.
            if (playrtc == null) {
                startActivity(new Intent(mContext, FinishServiceActivity.class)
                        .putExtra("time", 0).putExtra("orderId", getIntent().getStringExtra("orderId")));
                finish();
                return;
            }
            // With the flag false, the audio manager is created here before the channel opens.
            if (!USE_SDK2_2_0) {
                setAudioManager();
            }
            //设置通道
            try {
                // Creating the channel with an empty JSON object leads to onConnectChannel and
                // then onAddLocalStream on the observer.
                playrtc.createChannel(new JSONObject());
                video_state.setVisibility(View.VISIBLE);
                video_state.setText(R.string.video_state);
            } catch (RequiredConfigMissingException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, "您关闭了摄像头功能,无法进行翻译服务，如需开启，" +
                    "请前往手机设置中的应用权限设置", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(mContext,FinishServiceActivity.class)
                    .putExtra("time", time).putExtra("orderId",getIntent().getStringExtra("orderId")));
            finish();
        }

        // On Android 6.0 and later, all of MANDATORY_PERMISSIONS is requested at runtime as one
        // batch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //마시멜로(안드로이드 6.0) 이상 권한 체크
            checkPermission(MANDATORY_PERMISSIONS);
        }

        setButtonClick();
        // The 20-second join timeout starts here and runs until a remote stream arrives or a
        // disconnect cancels it.
        startTimeOutCountTime();
    }

    /**
     * 20秒后连接不上直接关闭页面，进入FinishServiceActivity,
     */
    CountDownTimer timeOutTimer;

    /**
     * Builds the timer only once and starts it on every call. If no one joins within 20 seconds
     * and our side is connected, the channel is disconnected and onDisconnectChannel opens the
     * finish screen. If our side is not connected, the finish screen opens from here directly.
     */
    private void startTimeOutCountTime(){
        if (timeOutTimer == null) {
            timeOutTimer = new CountDownTimer(20000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    // Ticks come every second but do nothing; only onFinish acts.
                    if (isChannelConnected) {
                        Toast.makeText(mContext, R.string.other_not_join, Toast.LENGTH_SHORT).show();
                        playrtc.disconnectChannel(null);
                    } else {
                        Toast.makeText(mContext, R.string.other_not_join, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(mContext, FinishServiceActivity.class)
                                    .putExtra("time", time).putExtra("orderId",getIntent().getStringExtra("orderId")));
                        finish();
                    }
                }
            };
        }
        timeOutTimer.start();
    }

    /**
     * Taps on the leave button are ignored until our local stream is up; before that, back is the
     * only way to get the leave dialog.
     */
    private void setButtonClick() {
        leave_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChannelConnected) {
                    createCloseAlertDialog();
                    closeDialog.show();
                }
            }
        });
    }


    //动态权限检查
    @SuppressLint("NewApi")
    private void checkPermission(String[] permission) {
        // Requests the permissions under MY_PERMISSION_REQUEST_STORAGE, so the result comes back
        // to onRequestPermissionsResult with that code.
        requestPermissions(permission, MY_PERMISSION_REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_STORAGE:
                int cnt = permissions.length;

                for (int i = 0; i < cnt; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
                break;
        }
    }

    /**
     * The video group is laid out by the time the window gains focus, so its getWidth and
     * getHeight are no longer 0 and can size the views.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Later focus changes do nothing once the local view exists, so the views are added only
        // once.
        if (hasFocus && localView == null) {
            createVideoView();
        }
    }

    @Override
    protected void onDestroy() {
        // mRunnable first goes onto mHandler and then onto netHandler, so it is removed from both.
        mHandler.removeCallbacks(mRunnable);
        netHandler.removeCallbacks(mRunnable);
        // The reconnect check and the timeout would open the finish screen a second time.
        handler.removeCallbacksAndMessages(null);
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
        }
        // Ends the counting thread, which loops while this is set.
        isInVideo = false;
        // The audio manager and the client are closed and cleared so no callbacks reach them after
        // destroy.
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

    /**
     * Back never calls super, so it always goes through the leave dialog. Once the user has
     * confirmed leaving, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!isCloseActivity) {
            createCloseAlertDialog();
            closeDialog.show();
        }
    }

    /**
     * Callbacks here drive the whole call: connect stores the channel id, the local stream marks
     * us connected, the remote stream starts the clock, and a disconnect on either side leads to
     * the finish screen.
     */
    private void createPlayRTCObserverInstance() {
        playrtcObserver = new PlayRTCObserver() {
            @Override
            public void onConnectChannel(PlayRTC obj, String channelId, String channelCreateReason) {
                // Stored here because onAddLocalStream, which fires after the connect, sends it to
                // the server.
                skId = channelId;
            }

            @Override
            public void onAddLocalStream(PlayRTC obj, PlayRTCMedia playRTCMedia) {
                // "Connected" starts at our own stream, not at channel connect, so the timeout and
                // close dialog treat the time before this as not connected.
                isChannelConnected = true;
                leave_video.setFocusable(true);
                localMedia = playRTCMedia;
                long delayTime = 0;
                localView.show(delayTime);
                // The channel id is reported to the order server before our video is rendered.
                doPostVideoId(skId);
                playRTCMedia.setVideoRenderer(localView.getVideoRenderer());
            }

            @Override
            public void onAddRemoteStream(PlayRTC obj, String peerId, String peerUserId, PlayRTCMedia playRTCMedia) {
                long delayTime = 0;
                // The other side has joined, so the join timeout must not fire.
                if (timeOutTimer != null) {
                    timeOutTimer.cancel();
                }
                // Starts a new counter thread that adds one to time each second while isInVideo is
                // true.
                startCountTime();
                otherLinked = true;
                remoteMedia = playRTCMedia;
                remoteView.show(delayTime);


                // Moves the local preview into the top-right corner over the remote video. With a
                // 1080×1920 group the call gets 756, 30, the view's right edge minus 30, and 576.
                localView.mlayout((int)(0.7 * localX),30,localView.getRight() - 30,(int)(0.3 * localY));//动态调整位置


                // The remote video is drawn into remoteView, which fills the group behind the
                // local preview.
                playRTCMedia.setVideoRenderer(remoteView.getVideoRenderer());
            }

            @Override
            public void onDisconnectChannel(PlayRTC obj, String disconnectReason) {
                long delayTime = 0;
                isChannelConnected = false;
                if (timeOutTimer != null) {
                    timeOutTimer.cancel();
                }
                remoteView.hide(delayTime);
                localView.hide(delayTime);
                // The counter is stopped only if it is still running; the time already counted is
                // what goes to the finish screen.
                if (isInVideo) {
                    stopCountTime();
                }
                // Every disconnect of our channel ends here, whether it came from the leave
                // dialog, the timeout or a failed reconnect.
                startActivity(new Intent(mContext,FinishServiceActivity.class)
                        .putExtra("time", time).putExtra("orderId",getIntent().getStringExtra("orderId")));
                finish();
            }

            @Override
            public void onOtherDisconnectChannel(PlayRTC obj, String peerId, String peerUserId) {
                // The other party has left: their view is hidden, the clock stops and the channel
                // is deleted.
                remoteView.hide(0);
                Toast.makeText(mContext, R.string.other_leave, Toast.LENGTH_SHORT).show();
                stopCountTime();
                playrtc.deleteChannel();
            }

            @Override
            public void onStateChange(PlayRTC playRTC, String channelId,
                                      String peerId, PlayRTC.PlayRTCStatus playRTCStatus,
                                      String message) {
                super.onStateChange(playRTC, channelId, peerId, playRTCStatus, message);
                switch (playRTCStatus) {
                    // A reconnect in progress shows its banner.
                    case Reconnecting:
                        video_state.setText(R.string.link_again);
                        video_state.setVisibility(View.VISIBLE);
                        break;
                    case IceConnected:
                        // ICE is back, which tells a pending IceFailed check not to disconnect;
                        // the banner hides after 2 seconds.
                        linkAgain = true;
                        video_state.setText(R.string.is_receiving);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                video_state.setVisibility(View.GONE);
                            }
                        }, 2000);
                        break;
                    case IceFailed:
                        // Clearing linkAgain here makes the 10-second check below disconnect
                        // unless a later IceConnected sets it again.
                        linkAgain = false;
                        video_state.setText(R.string.net_instability);
                        video_state.setVisibility(View.VISIBLE);
                        // 10秒内未重新连上则断开
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // It also skips when the user has already confirmed leaving, since
                                // that path disconnects on its own.
                                if (!(linkAgain || isCloseActivity)) {
                                    // onDestroy removes this runnable, so playrtc is null here
                                    // only if it was never created.
                                    if (playrtc != null) {
                                        playrtc.disconnectChannel(null);
                                    } else {
                                            startActivity(new Intent(mContext, FinishServiceActivity.class)
                                                    .putExtra("time", time).putExtra("orderId",getIntent().getStringExtra("orderId")));
                                        finish();
                                    }
                                }
                            }
                        }, 10 * 1000);
                        break;
                    // Waiting shows a prompt to wait for the other party.
                    case Waiting:
                        video_state.setVisibility(View.VISIBLE);
                        video_state.setText(R.string.wait_other);
                        break;
                    // While ICE is checking, the banner text is changed but kept hidden.
                    case IceChecking:
                        video_state.setVisibility(View.GONE);
                        video_state.setText(R.string.is_receiving);

                        break;
                }
            }
        };
    }

    /**
     * Sends the order number, the user's openId and the channel id to the order server. A network
     * error or a data code of "2003" or "0" shows a busy or error toast and deletes the channel.
     * Success and any other code are ignored.
     */
    private void doPostVideoId(String skId) {
        // The last argument holds names and values in alternating order: orderNo, openId and skId.
        http.onHttp(1, "translateOrder/pushSkId.",
                new Http.OnHttpListener() {
                    @Override
                    public void httpError(int httpId) {
                        Toast.makeText(mContext, R.string.service_error,
                                Toast.LENGTH_SHORT).show();
                        playrtc.deleteChannel();
                    }

                    @Override
                    public void httpDone(int httpId, JSONObject response) {
                    }

                    @Override
                    public void dataError(int httpId, String stateCode) {
                        switch (stateCode) {
                            case "2003":
                                Toast.makeText(mContext, R.string.service_busy,
                                        Toast.LENGTH_SHORT).show();
                                playrtc.deleteChannel();
                                break;
                            case "0":
                                Toast.makeText(mContext, R.string.service_busy,
                                        Toast.LENGTH_SHORT).show();
                                playrtc.deleteChannel();
                                break;
                        }
                    }
                }, new String[]{"orderNo", getIntent().getStringExtra("orderId"), "openId", UserModel.getInstance().getOpenId(),
                "skId", skId});
    }

    /**
     * Goes through mHandler so isInVideo is cleared on the main thread, after any ticks already
     * queued.
     */
    private void stopCountTime() {
        mHandler.sendEmptyMessage(2);
    }

    /**
     * Each call starts its own thread. It sleeps before each tick, so the first second is counted
     * about one second after the remote stream arrives.
     */
    private void startCountTime() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (isInVideo) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // time is only changed on the main thread; this thread only sends the message.
                    mHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Eleven permissions, requested together by checkPermission on Android 6.0 and later.
     */
    public static final String[] MANDATORY_PERMISSIONS = {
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
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Builds the client from the configuration style chosen by USE_SDK2_2_0 and adds a TURN relay
     * server with credentials. If the factory throws, playrtc stays null, and onCreate then goes
     * straight to the finish screen.
     */
    private void createPlayRTCInstance() {
        try {
            if (!USE_SDK2_2_0) {
                PlayRTCSettings configuration = this.createPlayRTCConfiguration();
                configuration.iceServers.add("turn:203.0.113.10:3478", "TURN_USERNAME", "TURN_PASSWORD");
                playrtc = PlayRTCFactory.newInstance(configuration, playrtcObserver);
            } else {
                PlayRTCConfig config = this.createPlayRTCConfig();
                config.iceServers.add("turn:203.0.113.10:3478", "TURN_USERNAME", "TURN_PASSWORD");
                playrtc = PlayRTCFactory.createPlayRTC(config, playrtcObserver);
            }
        } catch (UnsupportedPlatformVersionException | RequiredParameterMissingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Configuration for the createPlayRTC path: front camera at a fixed 640×480 (min and max frame
     * are equal), audio with the audio manager, data channel on, and console and file logging at
     * level 3.
     */
    private PlayRTCConfig createPlayRTCConfig() {
        PlayRTCConfig playRTCConfig = PlayRTCFactory.createConfig();
        playRTCConfig.setAndroidContext(getApplicationContext());
        playRTCConfig.setProjectId(T_DEVELOPERS_PROJECT_KEY);
        //***** 영상 비디오 설정 /////
        playRTCConfig.video.setEnable(true); //Video enable
        playRTCConfig.video.setCameraType(PlayRTCVideoConfig.CameraType.Front);
        playRTCConfig.video.setMaxFrameSize(640, 480);
        playRTCConfig.video.setMinFrameSize(640, 480);
        //***** 영상 오디오 설정 /////
        playRTCConfig.audio.setEnable(true); //audio enable
        playRTCConfig.audio.setAudioManagerEnable(true); //AudioManager enable
        //***** 텍스트 채팅(DATA) 설정 /////
        playRTCConfig.data.setEnable(true); //Data enable
        //***** Log 설정(optional) /////
        playRTCConfig.log.console.setLevel(3);
        // Logs go to the app's folder under external storage, which is created if missing.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/files/log/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        playRTCConfig.log.file.setLogPath(folder.getAbsolutePath());
        playRTCConfig.log.file.setLevel(3);

        return playRTCConfig;
    }

    /**
     * Configuration for the newInstance path: audio and video on, front camera only, data channel
     * off, and file logging only, at level 3.
     */
    private PlayRTCSettings createPlayRTCConfiguration() {
        PlayRTCSettings configuration = new PlayRTCSettings();
        configuration.android.setContext(getApplicationContext());
        configuration.setTDCProjectId(T_DEVELOPERS_PROJECT_KEY);
        //***** 영상 비디오 설정 /////
        configuration.setAudioEnable(true);
        configuration.setVideoEnable(true);
        configuration.video.setFrontCameraEnable(true);
        configuration.video.setBackCameraEnable(false);
        //***** 텍스트 채팅(DATA) 설정 /////
        configuration.setDataEnable(false);
        //***** Log 설정(optional) /////
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/files/log/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        configuration.log.file.setLogPath(folder.getAbsolutePath());
        configuration.log.file.setLevel(3);
        return configuration;
    }

    /**
     * Both views start at the group's full size. The remote view is added first, so the local view
     * added after it sits on top in the RelativeLayout.
     */
    private void createVideoView() {
        RelativeLayout myVideoViewGroup = (RelativeLayout) findViewById(R.id.video_view_group);

        if (localView == null) {
            //Getting my video size
            Point myViewDimensions = new Point();
            myViewDimensions.x = myVideoViewGroup.getWidth();
            myViewDimensions.y = myVideoViewGroup.getHeight();
            if (remoteView == null)
                createRemoteVideoView(myViewDimensions, myVideoViewGroup);
            if (localView == null)
                createLocalVideoView(myViewDimensions, myVideoViewGroup);

        }
    }

    /**
     * The preview starts full size and pinned top-right; onAddRemoteStream later shrinks it into
     * the corner using the localX and localY saved here.
     */
    private void createLocalVideoView(Point parentViewDimensions, RelativeLayout parentVideoViewGroup) {
        if (localView == null) {
            //Getting my video size
            Point myVideoSize = new Point();
            myVideoSize.x = parentViewDimensions.x;
            myVideoSize.y = parentViewDimensions.y;
            localX = myVideoSize.x;
            localY = myVideoSize.y;
            //Setting the layout properties
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(myVideoSize.x, myVideoSize.y);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            param.setMargins(0, 0, 0, 0);
            //Creating the PlayRTCVideoView

            localView = new MyPlayRTCVideoView(parentVideoViewGroup.getContext(), myVideoSize);

            localView.setLayoutParams(param);
            //Including the video view in the main layout
            parentVideoViewGroup.addView(localView);
            // The local view is drawn as a media overlay so it stays above the remote video
            // surface.
            localView.setZOrderMediaOverlay(true);
        }
    }

    /**
     * 创建对方的view
     */
    private void createRemoteVideoView(Point parentViewDimensions, RelativeLayout parentVideoViewGroup) {
        // The remote view fills the group with MATCH_PARENT; the size point is passed only to the
        // view's constructor.
        if (remoteView == null) {
            //Getting my video size
            Point myVideoSize = new Point();
            myVideoSize.x = parentViewDimensions.x;
            myVideoSize.y = parentViewDimensions.y;
            //Setting the layout properties
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //Creating the PlayRTCVideoView
            remoteView = new PlayRTCVideoView(parentVideoViewGroup.getContext(), myVideoSize);
            remoteView.setLayoutParams(param);
            //Including the video view in the main layout
            parentVideoViewGroup.addView(remoteView);
        }
    }

    /**
     * The callback runs when the selected audio device changes and reports it to the client as a
     * PlayRTC audio type. It does nothing while playrtc is null, and unlisted devices are ignored.
     */
    private void setAudioManager() {
        pAudioManager = PlayRTCAudioManager.create(VideoActivity.this, new Runnable() {
            @Override
            public void run() {
                PlayRTCAudioManager.AudioDevice audioDevice = pAudioManager.getSelectedAudioDevice();
                if (playrtc != null) {
                    if (audioDevice == PlayRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                        playrtc.notificationAudioType(PlayRTC.PlayRTCAudioType.AudioReceiver);
                    } else if (audioDevice == PlayRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                        playrtc.notificationAudioType(PlayRTC.PlayRTCAudioType.AudioSpeaker);
                    } else if (audioDevice == PlayRTCAudioManager.AudioDevice.EARPIECE) {
                        playrtc.notificationAudioType(PlayRTC.PlayRTCAudioType.AudioEarphone);
                    } else if (audioDevice == PlayRTCAudioManager.AudioDevice.BLUETOOTH) {
                        playrtc.notificationAudioType(PlayRTC.PlayRTCAudioType.AudioBluetooth);
                    }
                }
            }
        });

        // init is called after create and after the callback is in place, so the first device
        // selection can be reported.
        pAudioManager.init();
    }

    /**
     * A new dialog is built on every call. Cancel keeps the call; confirm ends it, either right
     * away or through onDisconnectChannel.
     */
    private void createCloseAlertDialog() {
        closeDialog = new CustomDialog(mContext, 1,
                R.string.leave_title, R.string.leave_message, R.string.login_menu_cancel, R.string.sure, -1);
        closeDialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onLeftClick() {
                closeDialog.dismiss();
                // Cancelling clears the flag so back can show the dialog again.
                isCloseActivity = false;
            }

            @Override
            public void onRightClick() {
                closeDialog.dismiss();
                // When not connected, confirming leaves at once for the finish screen.
                if (!isChannelConnected || playrtc == null) {
                    startActivity(new Intent(mContext,FinishServiceActivity.class)
                            .putExtra("time", time).putExtra("orderId",getIntent().getStringExtra("orderId")));
                    finish();
                } else {
                    // When connected, the finish screen is opened by onDisconnectChannel after the
                    // disconnect, not from here.
                    playrtc.disconnectChannel(null);
                }
                // Set after either branch, so back and the IceFailed timer do nothing while the
                // activity is closing.
                isCloseActivity = true;
            }
        });
    }
}
