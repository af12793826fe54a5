package com.ixdenex.tourtalkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenex.tourtalkb.activity.HomeActivity;
import com.ixdenex.tourtalkb.activity.LoginActivity;
import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.pulltofreshview.ILoadingLayout;
import com.ixdenex.tourtalkb.pulltofreshview.LoadingLayout;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshListView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** Starts the stand-in app server on loopback for each test and points the app at it; the helpers the tests share. */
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

	/** Restarts the stand-in server with n more copies of the first row of a seed list. */
	protected void seedMore(String key, String idKey, int n) throws Exception {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stubserver/seed.json")), StandardCharsets.UTF_8));
		JSONArray rows = seed.getJSONArray(key);
		for (int i = 0; i < n; i++) rows.put(new JSONObject(rows.getJSONObject(0).toString()).put(idKey, 7000 + i));
		File f = File.createTempFile("seed", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		System.setProperty("stubserver.seed", f.getPath());
		startServer();
		System.clearProperty("stubserver.seed");
	}

	/** Posts a form (name, value pairs) to the stand-in server as another client of it would. */
	protected JSONObject post(String method, String... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + method).openConnection();
		c.setDoOutput(true);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Logs the demo translator in with a post (as LoginActivity does) and returns its openId. */
	protected String postLogin() throws Exception {
		return post("translator/login.", "account", "13800000001", "password", "tour2024", "device", "x", "version", "1")
				.getString("message");
	}

	protected SharedPreferences user() {
		return app.getSharedPreferences(UserConstants.USER_DATA_NAME, Context.MODE_PRIVATE);
	}

	/** Logs in through LoginActivity and opens the Home it starts (no orders left from before; every tone is 1 s long). */
	protected static ActivityController<HomeActivity> loginHome(String account, String password) {
		HomeActivity.orderList.clear();
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo());
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.user_account, account);
		type(login, R.id.user_password, password);
		return started(HomeActivity.class, login, R.id.login);
	}

	/** The demo translator's Home. */
	protected static HomeActivity loginHome() {
		return loginHome("13800000001", "tour2024").get();
	}

	/** Runs the main looper until the condition holds (replies arrive on Volley's threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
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

	/** The class name of the screen that the activity starts. */
	protected static String next(Activity from) {
		return waitForStart(from).getComponent().getClassName();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> type, String key, String value) {
		return open(type, new Intent(app, type).putExtra(key, value));
	}

	/** Builds the screen that the activity starts, checking its type. */
	protected static <T extends Activity> ActivityController<T> started(Class<T> type, Activity from) {
		Intent intent = waitForStart(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Clicks a view and builds the screen that the click starts. */
	protected static <T extends Activity> ActivityController<T> started(Class<T> type, Activity from, int click) {
		from.findViewById(click).performClick();
		return started(type, from);
	}

	protected static <T extends Activity> T open(Class<T> type, Activity from, int click) {
		return started(type, from, click).get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String toastAfter(Activity a, int click) {
		ShadowToast.reset();
		a.findViewById(click).performClick();
		return waitForToast();
	}

	/** The rows of a list, without its footers. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The rows of a pull-to-refresh list (without its load-more footer). */
	protected static BaseAdapter adapter(View pullList) {
		return (BaseAdapter) ((HeaderViewListAdapter) ((PullToRefreshListView) pullList).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The texts a list shows, one per row, read from the given view of each row. */
	protected static List<String> shown(ListView list, int id) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < rows(list); i++)
			r.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return r;
	}

	/** The state of a pull-to-refresh list's load-more footer. */
	protected static ILoadingLayout.State footer(View view) {
		ListView list = ((PullToRefreshListView) view).getRefreshableView();
		return ((LoadingLayout) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getState();
	}

	/** The user scrolls a pull-to-refresh list to its end. */
	protected static void scrollToEnd(View view) {
		PullToRefreshListView lv = (PullToRefreshListView) view;
		ListView list = lv.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		shadowOf(list).populateItems();
		lv.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
