/*
 * Lays the menu and the content over each other at the left edge, and opens the menu by shifting
 * the content right by a fraction of getWidth() minus behindOffset. setPercentOpen applies that
 * fraction: it moves the content, slides and shows the menu, and redraws the fade. Layout, the
 * show calls and drags all go through it. In touch mode 1 a horizontal drag moves the menu, and on
 * release the menu snaps open above one half and shuts otherwise.
 */
package com.ixdenex.tourtalkb.slidingmenuview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单: the menu (behind) lies under the content (above); opening moves the content to the
 * right so that the menu shows, leaving behindOffset pixels of content in sight.
 */
public class SlidingMenu extends ViewGroup {

	private View mBehind;
	private View mAbove;
	private int mBehindOffset;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private float mBehindScrollScale;
	private int mTouchModeAbove;
	private boolean mMenuShowing;
	/** 0 关闭 .. 1 打开 */
	private float mPercentOpen;
	private final Paint mFadePaint = new Paint();
	private final int mTouchSlop;
	private float mDownX, mDownY, mDownPercent;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenu(View v) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = v;
		// Index 0 keeps the menu under the content, which is drawn after it.
		addView(v, 0);
		setPercentOpen(mPercentOpen);
	}

	public void setContent(View v) {
		if (mAbove != null) {
			removeView(mAbove);
		}
		mAbove = v;
		addView(v);
	}

	/** 菜单打开时内容露出的宽度 */
	public void setBehindOffset(int i) {
		mBehindOffset = i;
		requestLayout();
	}

	/** 菜单未完全打开时是否变暗 */
	public void setFadeEnabled(boolean b) {
		mFadeEnabled = b;
	}

	public void setFadeDegree(float f) {
		mFadeDegree = f;
	}

	/** 菜单随内容移动的比例 (0 不动, 1 与内容同步) */
	public void setBehindScrollScale(float f) {
		mBehindScrollScale = f;
	}

	/** 1: a horizontal swipe anywhere on the content opens or closes the menu; other modes: no swipe */
	public void setTouchModeAbove(int i) {
		mTouchModeAbove = i;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		setPercentOpen(1f);
	}

	public void showContent() {
		mMenuShowing = false;
		setPercentOpen(0f);
	}

	private int getBehindWidth() {
		return getWidth() - mBehindOffset;
	}

	private void setPercentOpen(float percent) {
		mPercentOpen = percent;
		int behindWidth = getBehindWidth();
		if (mAbove != null) {
			// With width 1080 and offset 200 the menu width is 880, so a half-open menu shifts the
			// content 440 px.
			mAbove.setTranslationX(percent * behindWidth);
		}
		if (mBehind != null) {
			// Hidden when fully closed, so it is not drawn under the content.
			mBehind.setVisibility(percent > 0 ? VISIBLE : INVISIBLE);
			// With scale 0.25 and menu width 880, the menu starts 220 px to the left and reaches 0
			// when fully open.
			mBehind.setTranslationX(-(1 - percent) * behindWidth * mBehindScrollScale);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mBehind != null) {
			mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), heightSpec);
		}
		if (mAbove != null) {
			mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mBehind != null) {
			mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
		}
		if (mAbove != null) {
			mAbove.layout(0, 0, r - l, b - t);
		}
		setPercentOpen(mPercentOpen);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		// Fade degree 0.5 at half open gives alpha 63 over the menu area; a fully open menu gets
		// no fade.
		if (child == mBehind && mFadeEnabled && mPercentOpen < 1) {
			// 菜单半开时变暗
			mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * (1 - mPercentOpen)), 0, 0, 0));
			canvas.drawRect(0, 0, getBehindWidth(), getHeight(), mFadePaint);
		}
		return more;
	}

	/** 触点在露出的内容上 */
	private boolean isOnContent(MotionEvent ev) {
		// The content's left edge sits at the open fraction of the menu width: 0.5 × 880 puts it
		// at x = 440.
		return ev.getX() >= mPercentOpen * getBehindWidth();
	}

	/** 横向滑动开始拖动菜单 */
	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		// A rightward drag is taken only while the menu is closed and a leftward one only while it
		// is open, and the drag must be more horizontal than vertical.
		if (!mDragging && mTouchModeAbove == 1 && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY) && (dx > 0) != mMenuShowing) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			// Records the down point and the open fraction that a later drag is measured from.
			// When the menu is open and the touch lands on the exposed content, the gesture is
			// taken here, so the content never gets it and onTouchEvent can close the menu
			// instead.
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDownPercent = mPercentOpen;
				mDragging = false;
				// 菜单打开时, 内容不接收触摸
				return mMenuShowing && isOnContent(ev);
			case MotionEvent.ACTION_MOVE:
				return startDrag(ev);
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE:
				if (startDrag(ev)) {
					// From 0, a 440 px drag with menu width 880 gives 0.5; the result is clamped
					// to the range 0 to 1.
					float percent = mDownPercent + (ev.getX() - mDownX) / getBehindWidth();
					setPercentOpen(Math.max(0f, Math.min(1f, percent)));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					if (mPercentOpen > 0.5f) {
						showMenu();
					} else {
						showContent();
					}
				} else if (ev.getAction() == MotionEvent.ACTION_UP && mMenuShowing && isOnContent(ev)) {
					// 点击露出的内容关闭菜单
					showContent();
				}
				mDragging = false;
				return true;
			default:
				return false;
		}
	}
}
