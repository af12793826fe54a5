/*
 * Wraps one WebRTC MediaStream for a local or remote peer and offers mute control and video
 * rendering on its first audio and first video track. Whether the stream has audio or video is
 * decided once, in the constructor, from the track lists, so tracks added later are not reflected.
 * A remote media object can announce itself to the connector listener through notifySource.
 */
package com.weldano.playrtc.stream.impl;

import com.weldano.playrtc.connector.ConnectorListener;
import com.weldano.playrtc.stream.PlayRTCMedia;
import com.weldano.playrtc.util.log.Logger;
import com.weldano.playrtc.util.ui.PlayRTCVideoView;

import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

public class PlayRTCMediaImpl implements PlayRTCMedia {
	private PlayRTCVideoView.PlayRTCVideoRenderer rendererCallback = null;
	VideoRenderer videoRenderer = null;
	
	private PlayRTCMedia.MediaSource sourceType = null;
	private String userId = null; 
	private String userPid = null;
	private boolean hasVideo = false;
	private boolean hasAudio = false;
	private MediaStream mediaStream = null;

	private ConnectorListener connectorListener = null;

	public PlayRTCMediaImpl(MediaStream stream, String pid, String userId, PlayRTCMedia.MediaSource type,
			ConnectorListener listener) {
		this.userId = userId;
		this.userPid = pid;
		this.sourceType = type;
		
		this.mediaStream = stream;
		this.connectorListener = listener;
		// A null stream leaves both flags false, and every later track operation then does
		// nothing.
		if (this.mediaStream != null) {
			if (!this.mediaStream.videoTracks.isEmpty()) {
				hasVideo = true;
			}
			if (!this.mediaStream.audioTracks.isEmpty()) {
				hasAudio = true;
			}
		}
	}

	public final void notifySource() {
		// Only remote sources are announced, and only when a listener was given; local media never
		// calls the listener.
		if (sourceType == PlayRTCMedia.MediaSource.Remote && this.connectorListener != null) {
			this.connectorListener.onMediaSource(this.userPid, sourceType);
		}
	}

	@Override
	public PlayRTCMedia.MediaSource getSourceType() {
		return sourceType;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getUserPid() {
		return userPid;
	}

	@Override
	public boolean hasAudioStream() {
		return hasAudio;
	}

	@Override
	public boolean hasVideoStream() {
		return hasVideo;
	}

	@Override
	public void removeVideoRenderer() {
		// Detaches only from track 0, and only when a renderer was attached before.
		if (mediaStream != null && !mediaStream.videoTracks.isEmpty() && videoRenderer != null ) {
			VideoTrack firstVideoTrack = mediaStream.videoTracks.get(0);
			firstVideoTrack.removeRenderer(videoRenderer);
		}
	}

	@Override
	public boolean setAudioMute(boolean mute) {
		// Returns false when there is no stream or no audio track. Otherwise only track 0 is
		// toggled: mute true disables it and mute false enables it.
		boolean result = false;
		if (mediaStream != null && !mediaStream.audioTracks.isEmpty()) {
			AudioTrack firstaudioTrack = mediaStream.audioTracks.get(0);
			firstaudioTrack.setEnabled(!mute);
			result = true;
		}
		return result;
	}

	@Override
	public boolean setVideoMute(boolean mute) {
		// Follows the same rule as setAudioMute, applied to the first video track.
		boolean result = false;
		if (mediaStream != null && !mediaStream.videoTracks.isEmpty()) {
			VideoTrack firstvideoTrack = mediaStream.videoTracks.get(0);
			firstvideoTrack.setEnabled(!mute);
			result = true;
		}
		return result;
	}

	@Override
	public void setVideoRenderer(PlayRTCVideoView.PlayRTCVideoRenderer renderer) {
		Logger.log("PlayRTCMedia", "setVideoRenderer ");
		// A null renderer is ignored. Each call detaches the renderer attached before and attaches
		// a new VideoRenderer in its place.
		if (renderer != null) {
			rendererCallback = renderer;
			if (mediaStream != null && !mediaStream.videoTracks.isEmpty()) {
				VideoTrack firstvideoTrack = mediaStream.videoTracks.get(0);
				removeVideoRenderer();
				videoRenderer = new VideoRenderer(renderer);
				firstvideoTrack.addRenderer(videoRenderer);
			}
		}
	}

}
