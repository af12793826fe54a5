package com.ixdenex.tourtalkb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.constants.UserConstants;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** Starts the stand-in app server on loopback for each test and points the app at it. */
public abstract class AppTestBase {
	protected AppServer server;
	protected Context app;

	@Before
	public void startServer() {
		server = AppServer.start(0);
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(UserConstants.SERVER_SP, Context.MODE_PRIVATE).edit()
				.putString(UserConstants.GET_SERVER_URL, server.getServerUrl())
				.putString(UserConstants.BASE_SERVER_URL, server.baseUrl()).commit();
		UrlConstants.BASE_URL = server.baseUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (replies arrive on Volley's threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static String waitForToast() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	public static Intent waitForStart(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}
}
