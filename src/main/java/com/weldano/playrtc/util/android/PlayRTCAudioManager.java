/*
 * Switches the audio system into communication mode for a call and follows wired-headset plug
 * events to choose between the headset and the speakerphone. close restores the previous mode and
 * speakerphone setting. init must run before close, because init saves that state and registers
 * the receiver that close unregisters. Every device choice goes through setAudioDevice, which runs
 * the change callback only when the choice actually differs.
 */
package com.weldano.playrtc.util.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 통화 중 오디오 출력 장치 관리. 선택된 장치가 바뀔 때마다 생성 시 받은 Runnable 을 실행한다.
 */
public class PlayRTCAudioManager {
	public enum AudioDevice {
		SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH
	}

	private final Context context;
	private final Runnable onDeviceChange;
	private final AudioManager audioManager;
	/**
	 * Null until init picks the first device, so that first non-null choice always runs the
	 * callback.
	 */
	private AudioDevice selectedDevice = null;
	private int savedMode;
	private boolean savedSpeakerphone;

	/**
	 * 이어폰을 꽂으면 이어폰, 빼면 스피커로 바꾼다.
	 */
	private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent extra state of 1 means plugged in; any other value, or a missing extra
			// (default 0), selects the speakerphone.
			setAudioDevice(intent.getIntExtra("state", 0) == 1 ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE);
		}
	};

	private PlayRTCAudioManager(Context context, Runnable onDeviceChange) {
		this.context = context;
		this.onDeviceChange = onDeviceChange;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static PlayRTCAudioManager create(Context context, Runnable onDeviceChange) {
		return new PlayRTCAudioManager(context, onDeviceChange);
	}

	/**
	 * 통화 모드로 바꾸고 처음 장치를 고른다 (이어폰이 있으면 이어폰, 없으면 스피커).
	 */
	public void init() {
		savedMode = audioManager.getMode();
		savedSpeakerphone = audioManager.isSpeakerphoneOn();
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		setAudioDevice(audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE);
	}

	/**
	 * init 이전의 오디오 상태로 되돌린다.
	 */
	public void close() {
		context.unregisterReceiver(headsetReceiver);
		audioManager.setSpeakerphoneOn(savedSpeakerphone);
		audioManager.setMode(savedMode);
	}

	public AudioDevice getSelectedAudioDevice() {
		return selectedDevice;
	}

	public void setAudioDevice(AudioDevice device) {
		// The speakerphone is reapplied on every call, even when the device is unchanged.
		// WIRED_HEADSET, EARPIECE and BLUETOOTH all just turn the speaker off.
		audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
		if (device != selectedDevice) {
			selectedDevice = device;
			onDeviceChange.run();
		}
	}
}
