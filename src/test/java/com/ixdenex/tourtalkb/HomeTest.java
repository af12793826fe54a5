/*
 * Tests the home screen reached through a real login: user fields, the avatar, the update dialog,
 * going to and off work, the sliding menu, the back-key toast, a busy server and a lost login.
 * home() returns only after every request the screen sent has been answered. Tests that change the
 * server URL or the stored openId therefore do so after the screen has settled.
 */
package com.ixdenex.tourtalkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.ixdenex.tourtalkb.activity.HomeActivity;
import com.ixdenex.tourtalkb.activity.LoginActivity;
import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.model.OrderModel;
import com.ixdenex.tourtalkb.utils.OrderThread;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

	/** Logs the demo translator in through the login screen and opens Home as it does. */
	private HomeActivity home() {
		HomeActivity h = loginHome();
		waitForReplies(h);
		return h;
	}

	/** Waits until every request the screen sent has been answered and handled. */
	private static void waitForReplies(HomeActivity h) {
		// Reaches Volley's queue through the screen's private http field and the queue's
		// mCurrentRequests set, both by reflection, so renaming either field breaks this wait.
		RequestQueue q = ReflectionHelpers.getField(ReflectionHelpers.getField(h, "http"), "mQueue");
		Set<?> pending = ReflectionHelpers.getField(q, "mCurrentRequests");
		waitFor(() -> {
			// Volley threads remove finished requests from this set while the main thread checks
			// it, so the check locks the set the way the queue does.
			synchronized (pending) {
				return pending.isEmpty();
			}
		});
	}

	private static Dialog updateDialog() {
		// Returns the first dialog that is still showing and holds the version notes view, or null
		// when there is none.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.version_content) != null) {
				return d;
			}
		}
		return null;
	}

	private static boolean visible(HomeActivity h, int id) {
		return h.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void homeShowsTheUserGoesToAndOffWorkAndOpensTheMenu() throws Exception {
		// a 2x2 avatar set beforehand (as from the personal screen)
		post("translator/uploadHeadImage.", "openId", postLogin(), "headImage",
				"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");
		HomeActivity h = home();
		assertEquals("Demo", text(h, R.id.user_name));
		assertEquals("120", text(h, R.id.user_diamonds));
		ImageView head = h.findViewById(R.id.home_header);
		// The avatar loads asynchronously, and a bitmap width of 2 tells the uploaded image apart
		// from any default drawable.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 2);
		// the server's version 2 is above the app's 1
		TextView notes = updateDialog().findViewById(R.id.version_content);
		assertEquals("1. Faster order push\n2. Bug fixes", notes.getText().toString());
		// Cancelling hides the dialog, so updateDialog() then returns null.
		updateDialog().findViewById(R.id.home_dialog_cancel).performClick();
		assertNull(updateDialog());

		assertTrue(visible(h, R.id.user_relax));
		h.findViewById(R.id.go_to_work).performClick();
		waitFor(() -> visible(h, R.id.user_isworking));
		assertFalse(visible(h, R.id.user_relax));
		assertEquals("work", user().getString(UserConstants.WORK_TYPE, ""));
		// An order is added before going off work so the assertion below can show that going off
		// work empties the static list.
		HomeActivity.orderList.add(new OrderModel());
		h.findViewById(R.id.go_off_work).performClick();
		waitFor(() -> visible(h, R.id.user_relax));
		assertEquals("godie", user().getString(UserConstants.WORK_TYPE, ""));
		assertTrue(HomeActivity.orderList.isEmpty());

		h.findViewById(R.id.home_menu).performClick();
		assertTrue(h.getSlidingMenu().isMenuShowing());
		h.findViewById(R.id.home_menu).performClick();
		assertFalse(h.getSlidingMenu().isMenuShowing());
		ShadowToast.reset();
		// A single back press does not leave the screen; it only toasts exit_msg.
		h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noUpdateDialogWhenTheServerVersionIsNotHigher() {
		// Raising the installed versionCode to 2 makes it equal to the server's version, so no
		// update dialog appears.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		home();
		assertNull(updateDialog());
	}

	@Test
	public void busyServerShowsItsToastAndClosesTheLoadingDialog() throws Exception {
		HomeActivity h = home();
		// A second server on a free loopback port answers every path with ok false and stateCode
		// 0, which the screen reports as service_busy.
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", ex -> {
			byte[] b = "{\"ok\":false,\"stateCode\":0}".getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		busy.start();
		// Switching BASE_URL after home() has settled means only the go-to-work request reaches
		// this server. AppTestBase sets the URL again before the next test.
		UrlConstants.BASE_URL = "http://127.0.0.1:" + busy.getAddress().getPort();
		ShadowToast.reset();
		h.findViewById(R.id.go_to_work).performClick();
		// The dialog is captured right after the click, before any reply, so it must be showing
		// then and hidden once the toast arrives.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals(app.getString(R.string.service_busy), waitForToast());
		assertFalse(loading.isShowing());
		busy.stop(0);
	}

	@Test
	public void lostLoginClearsTheUserAndOpensLogin() {
		HomeActivity h = home();
		HomeActivity.orderList.add(new OrderModel());
		// isLogout is static, so it is set false first to show that the lost login is what sets
		// it.
		OrderThread.isLogout = false;
		// the server no longer knows this openId (logged out elsewhere): it answers 102
		user().edit().putString(UserConstants.USER_OPEN_ID, "gone").commit();
		ShadowToast.reset();
		h.findViewById(R.id.go_to_work).performClick();
		// The lost login opens LoginActivity, finishes Home, and clears the orders and the stored
		// openId and nick. It keeps the current version and the finished-guide flag.
		assertEquals(LoginActivity.class.getName(), next(h));
		assertEquals(app.getString(R.string.http_lose_login), ShadowToast.getTextOfLatestToast());
		assertTrue(h.isFinishing());
		assertTrue(HomeActivity.orderList.isEmpty());
		assertTrue(OrderThread.isLogout);
		assertFalse(user().contains(UserConstants.USER_OPEN_ID));
		assertFalse(user().contains(UserConstants.USER_NICK));
		assertEquals("1", user().getString(UserConstants.CURRENT_VERSION, ""));
		assertTrue(user().getBoolean(UserConstants.IS_FINISHED_GUIDE, false));
	}
}
