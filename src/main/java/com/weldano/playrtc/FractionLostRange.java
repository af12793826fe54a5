package com.weldano.playrtc;

/**
 * 손실률 구간 [from, to] 과 그 통화 품질 등급(1~5)
 */
public class FractionLostRange {
	private final int rating;
	private final float from;
	private final float to;

	public FractionLostRange(int rating, float from, float to) {
		this.rating = rating;
		this.from = from;
		this.to = to;
	}
}
