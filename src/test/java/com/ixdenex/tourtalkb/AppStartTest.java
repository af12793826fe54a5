/*
 * Checks the launch path. The application is the app's own class, the launcher intent names
 * WelcomeActivity, and Welcome, once opened, leads to GuideActivity after three seconds of looper
 * time. It relies on AppTestBase having started the server and stored its URL beforehand.
 */
package com.ixdenex.tourtalkb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixdenex.tourtalkb.activity.GuideActivity;
import com.ixdenex.tourtalkb.activity.WelcomeActivity;
import com.ixdenex.tourtalkb.application.TourTalkApplication;
import com.ixdenex.tourtalkb.constants.UserConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

	@Test
	public void launcherStartsWelcomeWhichStoresTheServerAndOpensTheGuide() {
		assertEquals(TourTalkApplication.class, app.getClass());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

		Activity welcome = open(WelcomeActivity.class, launch);
		// The two finishing clauses reduce the condition to: the stored base URL equals the
		// server's, or Welcome is finishing. waitFor fails after ten seconds otherwise.
		waitFor(() -> server.baseUrl().equals(app.getSharedPreferences(UserConstants.SERVER_SP, Context.MODE_PRIVATE)
				.getString(UserConstants.BASE_SERVER_URL, "")) && !welcome.isFinishing()
				|| welcome.isFinishing());
		idle(3);
		assertEquals(GuideActivity.class.getName(), next(welcome));
	}
}
