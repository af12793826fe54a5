// Stand-in for the native WebRTC media engine (org.webrtc), which can't be had here.
package org.webrtc;

/**
 * Stand-in for the native WebRTC video renderer: a VideoTrack hands frames to its callbacks.
 */
public class VideoRenderer {
	public interface Callbacks {
		void renderFrame(I420Frame frame);

		boolean canApplyRotation();
	}

	/** A decoded frame (the stand-in produces none). */
	public static class I420Frame {
	}

	final Callbacks callbacks;

	public VideoRenderer(Callbacks callbacks) {
		this.callbacks = callbacks;
	}
}
