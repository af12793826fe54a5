package com.ixdenex.tourtalkb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixdenex.tourtalkb.activity.GuideActivity;
import com.ixdenex.tourtalkb.activity.WelcomeActivity;
import com.ixdenex.tourtalkb.application.TourTalkApplication;
import com.ixdenex.tourtalkb.constants.UserConstants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

	@Test
	public void launcherStartsWelcomeWhichStoresTheServerAndOpensTheGuide() {
		assertEquals(TourTalkApplication.class, app.getClass());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		waitFor(() -> server.baseUrl().equals(app.getSharedPreferences(UserConstants.SERVER_SP, Context.MODE_PRIVATE)
				.getString(UserConstants.BASE_SERVER_URL, "")) && !welcome.isFinishing()
				|| welcome.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(GuideActivity.class.getName(), waitForStart(welcome).getComponent().getClassName());
	}
}
