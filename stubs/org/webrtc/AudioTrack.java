package org.webrtc;

/**
 * Stand-in for the native WebRTC audio track (no sound is captured or played).
 */
public class AudioTrack extends MediaStreamTrack {
}
