/*
 * Tests the messaging layer that Home brings up after login, using static ECDevice hooks to drop
 * the connection, kick the account off and deliver texts on sessions named "c" plus a customer id.
 * home() must be each test's first call. It logs out of messaging, clears the sent messages and
 * nulls two static singletons before logging in, because that state outlives a test. The helpers
 * read chat rows, type and send, and find a session's unread badge in a service list. The tests
 * follow orders pushed through MyReceiver into chats, unread counts into two lists, and logout
 * into an empty kept account.
 */
package com.ixdenex.tourtalkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.ixdenex.tourtalkb.activity.AllHistoryActivity;
import com.ixdenex.tourtalkb.activity.HomeActivity;
import com.ixdenex.tourtalkb.activity.LoginActivity;
import com.ixdenex.tourtalkb.activity.MenuPersonalActivity;
import com.ixdenex.tourtalkb.activity.NewOrderActivity;
import com.ixdenex.tourtalkb.activity.PreServiceActivity;
import com.ixdenex.tourtalkb.fragment.ChattingHistoryFragment;
import com.ixdenex.tourtalkb.model.ServiceModel;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshListView;
import com.ixdenex.tourtalkb.receiver.MyReceiver;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.manager.YtxManager;
import com.yuntongxun.ecdemo.storage.AbstractSQLManager;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends AppTestBase {

	/** Logs in through the login screen and opens Home as it does; the messaging state is static, so it is reset first. */
	private HomeActivity home() throws Exception {
		SDKCoreHelper.logout(false);
		ECDevice.sentMessages.clear();
		// singletons that keep the previous test's Home and database
		for (Field f : new Field[]{YtxManager.class.getDeclaredField("ytxManager"), AbstractSQLManager.class.getDeclaredField("helper")}) {
			// setAccessible is needed because the fields are not public. Passing null as the
			// target works because both fields are static.
			f.setAccessible(true);
			f.set(null, null);
		}
		return loginHome();
	}

	private static String account() {
		// Reads the account kept in the messaging preferences under the auto-login key, or null
		// when that key was never written.
		return ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(), null);
	}

	private static List<String> texts(Activity chat) {
		return shown(chat.findViewById(R.id.chatting_list), R.id.chatting_item_text);
	}

	private static void send(Activity chat, String text) {
		type(chat, R.id.chatting_text, text);
		chat.findViewById(R.id.chatting_send).performClick();
	}

	/** The unread badge of the first row of the session ("" when hidden), null when no row has it. */
	private static String unread(ListView rows, String session) {
		ListAdapter a = rows.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof ServiceModel && session.equals("c" + ((ServiceModel) a.getItem(i)).getCustomer_id())) {
				// The badge is read from a freshly built row view, so it reflects the adapter's
				// current data even before the list lays out again.
				TextView badge = a.getView(i, null, rows).findViewById(R.id.tv_pre_unread);
				return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
			}
		return null;
	}

	@Test
	public void homeLogsInToMessagingReconnectsAndShowsTheKickOffDialog() throws Exception {
		HomeActivity home = home();
		// Logging in at Home also logs into messaging as user b1001 and leaves the connection up.
		assertEquals("b1001", CCPAppManager.getClientUser().getUserId());
		assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());

		// the connection drops: the broadcast reaches connectChange, which logs in again
		ECDevice.disconnect(171139);
		// The toast carries the error code passed to disconnect. Once it appears, the reconnect
		// has already happened, so the state reads as connected again.
		waitFor(() -> "登录失败，请稍后重试[171139]".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());

		// Being kicked off raises an alert. After it is confirmed, a delivered text is refused,
		// with deliverText returning false.
		ECDevice.kickOff();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.other_login), shadowOf(dialog).getTitle());
		assertEquals(home.getString(R.string.msg_kickoff_text), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		assertFalse(ECDevice.deliverText("c2001", "still there?"));
	}

	@Test
	public void seizingCarAndMealOrdersOpensTheirChatsWhereTextsAreSentAndReceived() throws Exception {
		HomeActivity home = home();
		// Each order string closes the orderNo value and appends a type field. The first push
		// carries {"customerName":"Bob","orderNo":"C1001","type":"1_car"}.
		for (String order : new String[]{"C1001\",\"type\":\"1_car", "M1001\",\"type\":\"1_meal"})
			new MyReceiver().onReceive(home, new Intent(MessageReceiver.ACTION)
					.putExtra("content", "{\"customerName\":\"Bob\",\"orderNo\":\"" + order + "\"}"));
		NewOrderActivity orders = open(NewOrderActivity.class, home, R.id.order_center);
		ListView list = orders.findViewById(R.id.new_order_list);
		// history_message is the text every new chat opens with, as the checks on both chats show.
		String sys = home.getString(R.string.history_message);

		// Row 0 is the car order. A later click on row 0 opens the meal chat, so the seized car
		// order no longer heads the list.
		shadowOf(list).performItemClick(0);
		ChattingActivity car = started(ChattingActivity.class, orders).get();
		assertEquals(home.getString(R.string.chatting_title1), text(car, R.id.chatting_title));
		assertEquals(Arrays.asList(sys), texts(car));
		send(car, "  "); // empty: not sent
		send(car, "Where shall we meet?");
		// Sending clears the input. The reply delivered on c2002 lands in this chat, which ties
		// the car order to that customer.
		assertEquals("", text(car, R.id.chatting_text));
		ECDevice.deliverText("c2002", "At the hotel");
		assertEquals(Arrays.asList(sys, "Where shall we meet?", "At the hotel"), texts(car));
		// Only the real text reached ECDevice; the blank one was never sent.
		assertEquals(1, ECDevice.sentMessages.size());
		ECMessage sent = ECDevice.sentMessages.get(0);
		assertEquals("b1001>c2002:Where shall we meet?", sent.from + ">" + sent.to + ":" + sent.text);

		shadowOf(list).performItemClick(0);
		ChattingActivity meal = started(ChattingActivity.class, orders).get();
		assertEquals(home.getString(R.string.chatting_title2), text(meal, R.id.chatting_title));
		assertEquals(Arrays.asList(sys), texts(meal));

		ECDevice.kickOff(); // no longer logged in: a text is not sent
		send(meal, "Table for two");
		// The failed send shows msg_send_failed, adds no row, and leaves the sent count at 1.
		waitFor(() -> home.getString(R.string.msg_send_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(sys), texts(meal));
		assertEquals(1, ECDevice.sentMessages.size());
	}

	@Test
	public void unreadCountsShowInOngoingServicesAndServiceHistoryAndClearOnReading() throws Exception {
		HomeActivity home = home();
		// c2001 gets one unread text before either list opens.
		ECDevice.deliverText("c2001", "Is the car booked?");
		ECDevice.deliverText("c9999", "Wrong number"); // a session no service order has
		ActivityController<PreServiceActivity> pre = started(PreServiceActivity.class, home, R.id.tv_pre_service);
		ListView rows = ((PullToRefreshListView) pre.get().findViewById(R.id.ptlv_pre_service)).getRefreshableView();
		// Waiting for c2002's row means the list has loaded. A hidden badge is reported as an
		// empty string.
		waitFor(() -> unread(rows, "c2002") != null);
		assertEquals("1", unread(rows, "c2001"));
		assertEquals("", unread(rows, "c2002")); // no messages: no count

		ActivityController<AllHistoryActivity> all = started(AllHistoryActivity.class, home, R.id.order_list1);
		ChattingHistoryFragment tab = null;
		// The chatting history tab is found among the fragments by its class.
		for (Object f : all.get().getSupportFragmentManager().getFragments())
			if (f instanceof ChattingHistoryFragment) tab = (ChattingHistoryFragment) f;
		ListView history = ((PullToRefreshListView) tab.getView().findViewById(R.id.plv_history)).getRefreshableView();
		// c2003 is listed in the history tab but has no messages, so its badge is hidden too.
		waitFor(() -> unread(history, "c2003") != null);
		assertEquals("1", unread(history, "c2001"));
		assertEquals("", unread(history, "c2003"));
		ECDevice.deliverText("c2001", "Hello?"); // both lists are shown
		// The new text raises c2001 to 2 in both open lists without a refresh.
		assertEquals("2", unread(rows, "c2001"));
		assertEquals("2", unread(history, "c2001"));

		shadowOf(rows).performItemClick(0); // S3001, a car booking with c2001
		ActivityController<ChattingActivity> chat = started(ChattingActivity.class, pre.get());
		assertEquals(home.getString(R.string.service_car), text(chat.get(), R.id.chatting_title));
		assertEquals(Arrays.asList("Is the car booked?", "Hello?"), texts(chat.get()));
		// The counts are checked only after the chat pauses and each list screen pauses and
		// resumes. By then, reading the chat has cleared c2001 in both lists.
		chat.pause();
		pre.pause().resume();
		all.pause().resume();
		assertEquals("", unread(rows, "c2001"));
		assertEquals("", unread(history, "c2001"));
	}

	@Test
	public void logoutLogsOutOfMessagingAndClearsTheKeptAccount() throws Exception {
		HomeActivity home = home();
		// The kept account parses back through ClientUser.from into a user with id b1001.
		assertEquals("b1001", new ClientUser("").from(account()).getUserId());
		MenuPersonalActivity personal = open(MenuPersonalActivity.class, home, R.id.personal_head);
		personal.findViewById(R.id.logout).performClick();
		// Logout starts LoginActivity. It leaves an empty string, not a missing key, as the kept
		// account, and no connection state.
		assertEquals(LoginActivity.class.getName(), next(personal));
		assertEquals("", account());
		assertNull(SDKCoreHelper.getConnectState());
		assertFalse(ECDevice.deliverText("c2001", "still there?"));
	}
}
