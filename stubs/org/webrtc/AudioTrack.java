// Stand-in for the native WebRTC media engine (org.webrtc), which can't be had here.
package org.webrtc;

/**
 * Stand-in for the native WebRTC audio track (no sound is captured or played).
 */
public class AudioTrack extends MediaStreamTrack {
}
