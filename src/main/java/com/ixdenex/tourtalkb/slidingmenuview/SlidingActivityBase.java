/*
 * Contract for an activity that hosts a SlidingMenu. It can set the view behind the content by
 * layout id, by view, or by view with layout params. It exposes the menu and can show the content,
 * the main menu or the secondary menu, or toggle between them.
 */
package com.ixdenex.tourtalkb.slidingmenuview;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	public abstract void setBehindContentView(int id);

	public abstract void setBehindContentView(View v);

	public abstract void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public abstract SlidingMenu getSlidingMenu();

	public abstract void toggle();

	public abstract void showContent();

	public abstract void showMenu();

	public abstract void showSecondaryMenu();

	public abstract void setSlidingActionBarEnabled(boolean b);

}
