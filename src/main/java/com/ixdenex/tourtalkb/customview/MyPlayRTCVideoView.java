/*
 * Subclasses the library video view so that it keeps its position after the first layout pass,
 * while mlayout lets callers move it explicitly.
 */
package com.ixdenex.tourtalkb.customview;

import android.content.Context;
import android.graphics.Point;

import com.weldano.playrtc.util.ui.PlayRTCVideoView;

public class MyPlayRTCVideoView extends PlayRTCVideoView {
	/**
	 * Never reset, so after the first layout call every later one is ignored.
	 */
	private boolean isLayout;

	public MyPlayRTCVideoView(Context context, Point point, boolean isAdd) {
		super(context, point, isAdd);
	}

	public MyPlayRTCVideoView(Context context, Point point) {
		super(context, point);
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		// 只执行第一次布局，之后的重复调用被忽略；需要重新布局时调用 mlayout
		if (!isLayout) {
			isLayout = true;
			super.layout(l, t, r, b);
		}
	}

	/**
	 * Skips the guard and leaves isLayout unchanged.
	 */
	public void mlayout(int l, int t, int r, int b) {
		super.layout(l, t, r, b);
	}
}
