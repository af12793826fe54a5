// Stand-in for the native WebRTC media engine (org.webrtc), which can't be had here.
package org.webrtc;

/**
 * Stand-in for the native WebRTC media track: it only keeps the enabled flag.
 */
public class MediaStreamTrack {
	private boolean enabled = true;

	public boolean setEnabled(boolean enable) {
		enabled = enable;
		return true;
	}
}
