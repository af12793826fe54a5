/*
 * Base for the home screen. It puts MenuFragment behind the content as a sliding side menu,
 * configures that menu in sm for subclasses, registers the activity with AppManager and gives
 * empty Http.OnHttpListener callbacks for subclasses to override.
 */
package com.ixdenex.tourtalkb.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.application.AppManager;
import com.ixdenex.tourtalkb.fragment.MenuFragment;
import com.ixdenex.tourtalkb.http.Http;
import com.ixdenex.tourtalkb.slidingmenuview.SlidingFragmentActivity;
import com.ixdenex.tourtalkb.slidingmenuview.SlidingMenu;

import org.json.JSONObject;

public class HomeBaseActvity extends SlidingFragmentActivity implements
		Http.OnHttpListener {

	public Http http;
	protected SlidingMenu sm = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_main);
		Fragment fg = new MenuFragment();

		// The menu fragment is added only on first creation; after recreation the fragment manager
		// has already restored it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.menu_main, fg);
			ft.commit();
		} else {
			MenuFragment fragment = (MenuFragment) getSupportFragmentManager().findFragmentById(
					R.id.menu_main);
		}
		AppManager.getInstance().addActivity(HomeBaseActvity.this);
		SlidMenuInit();
	}

	private void SlidMenuInit() {
		sm = getSlidingMenu();
		// Leaves a third of the display width of content visible when the menu is open; on a 1080
		// px wide display that is 360 px.
		sm.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth() / 3);
		sm.setFadeEnabled(true);
		sm.setFadeDegree(0.75f);
		sm.setBehindScrollScale(0.5f);
		sm.setTouchModeAbove(1);
		sm.setBehindScrollScale(0.35f);
	}

	/**
	 * Empty defaults, so subclasses override only the callbacks they need.
	 */
	@Override
	public void httpDone(int httpId, JSONObject response) {

	}

	@Override
	public void httpError(int httpId) {

	}

	@Override
	public void dataError(int httpId, String stateCode) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
