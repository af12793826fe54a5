// Stand-in for the closed PlayRTC engine and its channel service, which can't be had here.
package com.weldano.playrtc;

import android.text.TextUtils;

import com.weldano.playrtc.config.PlayRTCVideoConfig;
import com.weldano.playrtc.config.impl.PlayRTCAudioConfigImpl;
import com.weldano.playrtc.config.impl.PlayRTCConfigImpl;
import com.weldano.playrtc.config.impl.PlayRTCVideoConfigImpl;
import com.weldano.playrtc.exception.RequiredConfigMissingException;
import com.weldano.playrtc.observer.PlayRTCObserver;
import com.weldano.playrtc.stream.PlayRTCMedia;
import com.weldano.playrtc.stream.impl.PlayRTCMediaImpl;
import com.weldano.playrtc.util.android.MainThread;
import com.weldano.playrtc.util.log.Logger;

import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the closed PlayRTC engine and the channel service behind it, in this process.
 * createChannel opens a channel with a new id (the service reply is read by PlayRTCConfigImpl);
 * local and remote media are PlayRTCMediaImpl over org.webrtc stand-in streams holding the tracks
 * the config asks for. A remote peer and the ICE state come from the static methods below, as the
 * platform would report them. Events reach the observer on the main thread, none after close().
 */
public class PlayRTCImpl extends PlayRTC {
	private static final Map<String, PlayRTCImpl> channels = new ConcurrentHashMap<String, PlayRTCImpl>();
	private static final AtomicInteger ids = new AtomicInteger();
	private static volatile String latestChannelId = null;

	private final PlayRTCConfigImpl config;
	private PlayRTCObserver observer;
	private String localPeerId = null;
	private String remotePeerId = null;

	PlayRTCImpl(PlayRTCConfigImpl config, PlayRTCObserver observer) {
		this.config = config;
		this.observer = observer;
	}

	/** The id of the channel opened last (null before any). */
	public static String getLatestChannelId() {
		return latestChannelId;
	}

	/** A remote peer joins the open channel (null: the latest): onAddRemoteStream and ICE states 4096, 8192. */
	public static void peerJoin(String channelId) {
		PlayRTCImpl call = find(channelId);
		if (call != null) {
			call.remoteJoined();
		}
	}

	/** The remote peer leaves: onOtherDisconnectChannel. */
	public static void peerLeave(String channelId) {
		PlayRTCImpl call = find(channelId);
		if (call != null && call.remotePeerId != null) {
			final String peerId = call.remotePeerId;
			call.remotePeerId = null;
			call.post(() -> call.observer.onOtherDisconnectChannel(call, peerId, ""));
		}
	}

	/** The peer connection fails: ICE failed (16384), then reconnecting (1048576). */
	public static void iceFailed(String channelId) {
		PlayRTCImpl call = find(channelId);
		if (call != null) {
			call.state(call.remotePeerId, PlayRTCStatus.IceFailed);
			call.state(call.remotePeerId, PlayRTCStatus.Reconnecting);
		}
	}

	/** The peer connection is (again) up: ICE connected (8192). */
	public static void iceConnected(String channelId) {
		PlayRTCImpl call = find(channelId);
		if (call != null) {
			call.state(call.remotePeerId, PlayRTCStatus.IceConnected);
		}
	}

	private static PlayRTCImpl find(String channelId) {
		String id = (channelId != null) ? channelId : latestChannelId;
		return (id != null) ? channels.get(id) : null;
	}

	private void post(final Runnable event) {
		MainThread.post(() -> {
			if (observer != null) {
				event.run();
			}
		});
	}

	private void state(final String peerId, final PlayRTCStatus status) {
		post(() -> observer.onStateChange(this, config.getChannelId(), peerId, status, status.name()));
	}

	private MediaStream newStream() {
		MediaStream stream = new MediaStream();
		if (((PlayRTCAudioConfigImpl) config.audio).isEnable()) {
			stream.audioTracks.add(new AudioTrack());
		}
		if (((PlayRTCVideoConfigImpl) config.video).isEnable()) {
			stream.videoTracks.add(new VideoTrack());
		}
		return stream;
	}

	@Override
	public void createChannel(JSONObject parameters) throws RequiredConfigMissingException {
		if (TextUtils.isEmpty(config.getProjectId())) {
			throw new RequiredConfigMissingException("projectId");
		}
		final String channelId = "channel" + ids.incrementAndGet();
		localPeerId = "peer" + ids.incrementAndGet();
		// the channel service's reply
		config.parseChannelInfo(new JSONObject(Map.of("channelId", channelId,
				"token", Map.of("tokenId", "token" + ids.incrementAndGet()),
				"configuration", Map.of("channelUrl", "", "nagRestUrl", ""))));
		channels.put(channelId, this);
		latestChannelId = channelId;

		final PlayRTCMediaImpl local = new PlayRTCMediaImpl(newStream(), localPeerId, "", PlayRTCMedia.MediaSource.Local, null);
		post(() -> {
			observer.onConnectChannel(this, channelId, "create");
			observer.onAddLocalStream(this, local);
		});
		state(localPeerId, PlayRTCStatus.Waiting);
	}

	private void remoteJoined() {
		final String peerId = "peer" + ids.incrementAndGet();
		remotePeerId = peerId;
		final PlayRTCMediaImpl remote = new PlayRTCMediaImpl(newStream(), peerId, "", PlayRTCMedia.MediaSource.Remote, null);
		state(peerId, PlayRTCStatus.IceChecking);
		post(() -> observer.onAddRemoteStream(this, peerId, "", remote));
		state(peerId, PlayRTCStatus.IceConnected);
	}

	/** Leaving or deleting an open channel ends in onDisconnectChannel. */
	private void end(final String reason) {
		if (channels.remove(config.getChannelId(), this)) {
			remotePeerId = null;
			post(() -> observer.onDisconnectChannel(this, reason));
		}
	}

	@Override
	public void disconnectChannel(String peerId) {
		end("disconnect");
	}

	@Override
	public void deleteChannel() {
		end("delete");
	}

	@Override
	public void close() {
		channels.remove(config.getChannelId(), this);
		observer = null;
	}

	@Override
	public boolean switchVideoCamera() {
		PlayRTCVideoConfigImpl video = (PlayRTCVideoConfigImpl) config.video;
		if (!video.isEnable()) {
			return false;
		}
		video.setCameraType(video.getCameraType() == PlayRTCVideoConfig.CameraType.Front
				? PlayRTCVideoConfig.CameraType.Back : PlayRTCVideoConfig.CameraType.Front);
		return true;
	}

	/** Sent to the peer over signalling; the stand-in only logs it. */
	@Override
	public void notificationAudioType(PlayRTCAudioType type) {
		Logger.log("PlayRTC", "notificationAudioType [%s]", type);
	}
}
