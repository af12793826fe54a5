package com.weldano.playrtc.render;

import android.opengl.GLSurfaceView;

import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;

/**
 * 비디오 렌더러 처리를 위한 클래스
 */
public class PlayRTCVideoRenderer implements VideoRenderer.Callbacks {
	/**
	 * Renderer wrapper: every frame goes to the inner renderer built in the constructor, and this
	 * class draws nothing itself.
	 */
	protected GLSurfaceView glView = null;
	protected VideoRendererGui renderGui = null;
	private VideoRenderer.Callbacks renderer = null;
	private boolean mirror = false;

	/**
	 * 생성자
	 * @param  glView 프리뷰를 담당할 GLSurfaceView 인스턴스
	 * @param  mirror 렌더러 생성 시 전달하는 플래그
	 * @param  listener 랜더러 이벤트 리스너 객체
	 */
	public PlayRTCVideoRenderer(GLSurfaceView glView, boolean mirror, VideoRendererGui.RendererEvents listener) {
		this.glView = glView;
		this.renderGui = VideoRendererGui.createInstance(this.glView, new Runnable() {
			@Override
			public void run() {
			}
		});
		this.mirror = mirror;
		// The renderer spans the whole view, 0,0 to 100x100 in percent of the view, and fills it
		// while keeping aspect ratio. The flag is passed through as given.
		this.renderer = this.renderGui.create(0, 0, 100, 100, VideoRendererGui.ScalingType.SCALE_ASPECT_FILL, this.mirror);
		this.renderGui.setRendererEvents(this.renderer, listener);
	}

	@Override
	public boolean canApplyRotation() {
		// Always reports true.
		return true;
	}

	/**
	 * @see   org.webrtc.VideoRenderer.Callbacks#renderFrame(org.webrtc.VideoRenderer.I420Frame)
	 */
	@Override
	public void renderFrame(VideoRenderer.I420Frame frame) {
		this.renderer.renderFrame(frame);
	}

	/**
	 * 프리뷰 배경 RGB 컬러 설정 API
	 * @param  red   Red   값
	 * @param  green Green 값
	 * @param  blue  Blue  값
	 * @param  alpha 투명 값
	 */
	public void setBgClearColor(float red, float green, float blue, float alpha) {
		this.renderGui.setBgClearColor(red, green, blue, alpha);
	}

	/**
	 * 프리뷰 배경 컬러 리셋 API
	 */
	public void clearBgColor() {
		this.renderGui.clearBgColor();
	}

	/**
	 * 프리뷰 dispose API
	 */
	public void dispose() {
		// After the first dispose or release the reference is null, so later calls do nothing.
		// Call setBgClearColor and clearBgColor only before that, because they use renderGui
		// without a null check.
		if (this.renderGui != null) {
			this.renderGui.dispose();
		}
		this.renderGui = null;
	}

	/**
	 * 프리뷰 릴리즈 API
	 */
	public void release() {
		if (this.renderGui != null) {
			this.renderGui.release();
		}
		this.renderGui = null;
	}
}
