// Stand-in for the native WebRTC media engine (org.webrtc), which can't be had here.
package org.webrtc;

import java.util.LinkedList;

/**
 * Stand-in for the native WebRTC video track: it keeps its renderers, no frames are produced.
 */
public class VideoTrack extends MediaStreamTrack {
	private final LinkedList<VideoRenderer> renderers = new LinkedList<VideoRenderer>();

	public void addRenderer(VideoRenderer renderer) {
		renderers.add(renderer);
	}

	public void removeRenderer(VideoRenderer renderer) {
		renderers.remove(renderer);
	}
}
