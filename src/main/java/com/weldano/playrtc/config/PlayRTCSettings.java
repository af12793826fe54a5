/*
 * Forwards each setter and nested object straight to a single config made once per instance. log
 * and iceServers are that config's own sub-config objects, so setting them here sets the config
 * directly.
 */
package com.weldano.playrtc.config;

import android.content.Context;

import com.weldano.playrtc.config.impl.PlayRTCConfigImpl;

/**
 * 이전 버전의 설정 방식, 값은 모두 PlayRTCConfig 에 기록된다.
 */
public class PlayRTCSettings {
	private final PlayRTCConfig config = PlayRTCConfigImpl.create();

	public final Android android = new Android();
	public final Video video = new Video();
	public final PlayRTCLogConfig log = config.log;
	public final PlayRTCICEServerConfig iceServers = config.iceServers;

	public class Android {
		public void setContext(Context context) {
			config.setAndroidContext(context);
		}
	}

	/**
	 * 기본은 전면 카메라, 한 쪽을 끄면 다른 쪽 카메라로 시작한다.
	 */
	public class Video {
		/**
		 * Passing true changes nothing; only turning a camera off selects the other one. If both
		 * are turned off, the later call wins.
		 */
		public void setFrontCameraEnable(boolean enable) {
			if (!enable) {
				config.video.setCameraType(PlayRTCVideoConfig.CameraType.Back);
			}
		}

		public void setBackCameraEnable(boolean enable) {
			if (!enable) {
				config.video.setCameraType(PlayRTCVideoConfig.CameraType.Front);
			}
		}
	}

	public PlayRTCConfig getConfig() {
		return config;
	}

	public void setTDCProjectId(String projectId) {
		config.setProjectId(projectId);
	}

	public void setAudioEnable(boolean enable) {
		config.audio.setEnable(enable);
	}

	public void setVideoEnable(boolean enable) {
		config.video.setEnable(enable);
	}

	public void setDataEnable(boolean enable) {
		config.data.setEnable(enable);
	}
}
