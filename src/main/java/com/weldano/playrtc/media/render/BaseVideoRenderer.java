/*
 * Adds nothing of its own; it passes the GL surface, the mirror flag and the render events
 * straight to the parent renderer.
 */
package com.weldano.playrtc.media.render;

import android.opengl.GLSurfaceView;

import com.weldano.playrtc.render.PlayRTCVideoRenderer;

import org.webrtc.VideoRendererGui;

/**
 * PlayRTCVideoView 렌더러의 기반 클래스, 그리기는 PlayRTCVideoRenderer 가 맡는다.
 */
public class BaseVideoRenderer extends PlayRTCVideoRenderer {
	public BaseVideoRenderer(GLSurfaceView glView, boolean isMirror, VideoRendererGui.RendererEvents events) {
		super(glView, isMirror, events);
	}
}
