/*
 * Contract for a local or remote media stream: it reports the owning user and which audio or video
 * tracks exist, attaches or removes a video renderer, and mutes tracks.
 */
package com.weldano.playrtc.stream;

import com.weldano.playrtc.util.ui.PlayRTCVideoView;

/**
 * 로컬 또는 상대방 미디어 스트림
 */
public interface PlayRTCMedia {
	enum MediaSource {
		Local, Remote
	}

	MediaSource getSourceType();

	String getUserId();

	String getUserPid();

	boolean hasAudioStream();

	boolean hasVideoStream();

	void setVideoRenderer(PlayRTCVideoView.PlayRTCVideoRenderer renderer);

	void removeVideoRenderer();

	boolean setAudioMute(boolean mute);

	boolean setVideoMute(boolean mute);
}
