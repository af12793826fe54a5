// Stand-in for the native WebRTC media engine (org.webrtc), which can't be had here.
package org.webrtc;

import android.opengl.GLSurfaceView;

/**
 * Stand-in for WebRTC's OpenGL renderer of a GLSurfaceView: it draws nothing and leaves the view
 * untouched (no GL thread is started).
 */
public class VideoRendererGui {
	public enum ScalingType {
		SCALE_ASPECT_FILL
	}

	public interface RendererEvents {
		void onFrameResolutionChanged(int width, int height, int rotation);

		void onFirstFrameRendered();
	}

	public static VideoRendererGui createInstance(GLSurfaceView view, Runnable onSurfaceReady) {
		return new VideoRendererGui();
	}

	/** A renderer for the given part of the view (percent); frames are dropped. */
	public VideoRenderer.Callbacks create(int x, int y, int width, int height, ScalingType scalingType, boolean mirror) {
		return new VideoRenderer.Callbacks() {
			@Override
			public void renderFrame(VideoRenderer.I420Frame frame) {
			}

			@Override
			public boolean canApplyRotation() {
				return true;
			}
		};
	}

	public void setRendererEvents(VideoRenderer.Callbacks renderer, RendererEvents events) {
	}

	public void setBgClearColor(float red, float green, float blue, float alpha) {
	}

	public void clearBgColor() {
	}

	public void dispose() {
	}

	public void release() {
	}
}
