/*
 * Turns a configuration into a PlayRTC call object after two checks: the API level must be at
 * least Jelly Bean, and both a context and an observer must be present. The settings-based entry
 * unwraps its config and takes the same path, and createConfig hands out the config type that path
 * expects.
 */
package com.weldano.playrtc;

import android.os.Build;

import com.weldano.playrtc.config.PlayRTCConfig;
import com.weldano.playrtc.config.PlayRTCSettings;
import com.weldano.playrtc.config.impl.PlayRTCConfigImpl;
import com.weldano.playrtc.exception.RequiredParameterMissingException;
import com.weldano.playrtc.exception.UnsupportedPlatformVersionException;
import com.weldano.playrtc.observer.PlayRTCObserver;

/**
 * PlayRTC 객체 생성 클래스
 */
public class PlayRTCFactory {
	/**
	 * PlayRTCSettings 로 PlayRTC 생성, 설정은 PlayRTCConfig 에 담겨 있다.
	 */
	public static PlayRTC newInstance(PlayRTCSettings settings, PlayRTCObserver observer) throws UnsupportedPlatformVersionException, RequiredParameterMissingException {
		return createPlayRTC(settings.getConfig(), observer);
	}

	/**
	 * PlayRTCConfig 로 PlayRTC 생성
	 */
	public static PlayRTC createPlayRTC(PlayRTCConfig config, PlayRTCObserver observer) throws UnsupportedPlatformVersionException, RequiredParameterMissingException {
		// Rejects API levels below 16.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			throw new UnsupportedPlatformVersionException("Android " + Build.VERSION.SDK_INT);
		}
		// Only a PlayRTCConfigImpl passes this cast, so configs should come from createConfig.
		PlayRTCConfigImpl impl = (PlayRTCConfigImpl) config;
		if (impl.getContext() == null || observer == null) {
			throw new RequiredParameterMissingException("context and observer are required");
		}
		return new PlayRTCImpl(impl, observer);
	}

	public static PlayRTCConfig createConfig() {
		return PlayRTCConfigImpl.create();
	}
}
