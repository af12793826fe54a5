package com.ixdenex.tourtalkb.slidingmenuview;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

/**
 * 带侧滑菜单的Activity: the content view set by the subclass becomes the above view of a
 * SlidingMenu, and setBehindContentView sets the menu.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	private boolean mSlidingActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// The menu sits in the window from the start, so fragments find their containers in it.
		super.setContentView(mSlidingMenu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mSlidingActionBar) {
			// 标题栏随内容滑动: the whole window content becomes the above view
			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			View window = decor.getChildAt(0);
			ViewGroup content = (ViewGroup) mSlidingMenu.getParent();
			View above = mSlidingMenu.getContent();
			mSlidingMenu.removeView(above);
			content.removeView(mSlidingMenu);
			content.addView(above, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			decor.removeView(window);
			mSlidingMenu.setContent(window);
			decor.addView(mSlidingMenu);
		}
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View v) {
		mSlidingMenu.setContent(v);
	}

	@Override
	public void setContentView(View v, LayoutParams params) {
		v.setLayoutParams(params);
		mSlidingMenu.setContent(v);
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, mSlidingMenu, false));
	}

	@Override
	public void setBehindContentView(View v) {
		mSlidingMenu.setMenu(v);
	}

	@Override
	public void setBehindContentView(View v, LayoutParams params) {
		v.setLayoutParams(params);
		mSlidingMenu.setMenu(v);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/**
	 * There is no secondary (right) menu: nothing to show.
	 */
	@Override
	public void showSecondaryMenu() {
	}

	/**
	 * true: the title bar slides with the content. Takes effect in onPostCreate.
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		mSlidingActionBar = b;
	}
}
