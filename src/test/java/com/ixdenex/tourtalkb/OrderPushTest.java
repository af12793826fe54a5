/*
 * Tests how pushed messages reach the app. MyReceiver.onReceive gets an Intent whose content extra
 * is JSON, and the type decides what happens. A new order is queued at Home with a tone and a
 * 60-second countdown, a cancel or confirm posts a toast and a notification, and type 4 logs the
 * translator out. push and order build these intents. Queued orders live in Home's static
 * orderList, so assertions read it directly. One idle(1) takes a countdown from 60 to 59, so the
 * numbers given to idle are counted as seconds against the countdown.
 */
package com.ixdenex.tourtalkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.ixdenex.tourtalkb.activity.AudioActivity;
import com.ixdenex.tourtalkb.activity.HomeActivity;
import com.ixdenex.tourtalkb.activity.LoginActivity;
import com.ixdenex.tourtalkb.activity.NewOrderActivity;
import com.ixdenex.tourtalkb.activity.PreServiceActivity;
import com.ixdenex.tourtalkb.activity.RejectCancelActivity;
import com.ixdenex.tourtalkb.activity.ServiceDetailActivity;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.model.ServiceModel;
import com.ixdenex.tourtalkb.receiver.MyReceiver;
import com.ixdenex.tourtalkb.utils.OrderThread;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderPushTest extends AppTestBase {

	/** Delivers a push message as the push service would. */
	void push(String content) {
		// Only the content extra carries data; the title extra is fixed.
		new MyReceiver().onReceive(app, new Intent(MessageReceiver.ACTION).putExtra("title", "t").putExtra("content", content));
	}

	void order(String no, String type) {
		// order("V1001", "1_v") pushes
		// {"customerName":"Ann","orderNo":"V1001","type":"1_v","language":"en","sourceLanguage":"zh"}.
		push("{\"customerName\":\"Ann\",\"orderNo\":\"" + no + "\",\"type\":\"" + type + "\",\"language\":\"en\",\"sourceLanguage\":\"zh\"}");
	}

	@Test
	public void orderPushIsQueuedAtHomeAndExpires() {
		MediaPlayer[] tone = new MediaPlayer[1];
		// The listener captures the tone's MediaPlayer when the app creates it, so the test can
		// check whether it is playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> tone[0] = player);
		// with no Home to take it, an order is dropped, and the log says so
		MyReceiver.listener = null;
		order("V1001", "1_v");
		// The drop is visible only as an error-level entry under the receiver's log tag.
		assertTrue(ShadowLog.getLogsForTag(MyReceiver.REC_TAG).stream().anyMatch(l -> l.type == Log.ERROR));
		HomeActivity home = loginHome();
		TextView badge = home.findViewById(R.id.order_num);
		// The same order pushed again is queued now that Home is there, and the tone starts.
		order("V1001", "1_v");
		assertTrue(tone[0].isPlaying());
		idle(3); // the tone sounds twice for an order
		assertFalse(tone[0].isPlaying());
		// After 3 + 27 seconds, V1001 has 30 seconds left when C1001 arrives and restarts the
		// tone.
		idle(27);
		order("C1001", "1_car");
		push("{\"orderNo\":\"V1002\",\"type\":\"1_v\"}"); // no customer name: dropped
		assertTrue(tone[0].isPlaying());
		idle(1);
		// The badge counts the two queued orders.
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		idle(32); // V1001 reaches zero and leaves the list
		assertEquals(1, HomeActivity.orderList.size());
		assertEquals("C1001", HomeActivity.orderList.get(0).getOrderId());
		assertEquals("1", badge.getText().toString());
		// C1001 arrived 33 seconds before this point, so 30 more take it past 60. The queue
		// empties, and the badge is hidden with INVISIBLE rather than GONE.
		idle(30);
		assertEquals(0, HomeActivity.orderList.size());
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void newOrdersCountDownAndSeizingStartsTheCallOrDropsTakenAndUnknownOrders() {
		HomeActivity home = loginHome();
		order("V1001", "1_v");
		order("D1001", "1");
		NewOrderActivity screen = open(NewOrderActivity.class, home, R.id.order_center);
		ListView list = screen.findViewById(R.id.new_order_list);
		// populateItems lays out the rows so getChildAt returns views.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		TextView countdown = list.getChildAt(0).findViewById(R.id.order_item_end_time);
		// Each new order starts at 60, and one idle second shows 59.
		assertEquals("60", countdown.getText().toString());
		idle(1);
		assertEquals("59", countdown.getText().toString());
		// Seizing V1001 starts AudioActivity for the call, carrying the order id as an extra.
		shadowOf(list).performItemClick(0);
		Intent call = waitForStart(screen);
		assertEquals(AudioActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("V1001", call.getStringExtra("orderId"));

		// D1001 while in a call (2014) stays; V1001 again (taken, 2003) and X1001 (expired, 2004) are dropped
		String[][] cases = {{"", app.getString(R.string.cant_get_same_order)}, {"V1001", app.getString(R.string.order_robed)},
				{"X1001", app.getString(R.string.invalid_order)}};
		// Each case pushes its order if it names one, lets a second pass, then clicks the last row
		// and expects that case's toast. The list's count must match orderList after every case.
		for (String[] c : cases) {
			if (!c[0].isEmpty()) order(c[0], "1_v");
			idle(1);
			// Toasts are reset so waitForToast returns only this click's toast.
			ShadowToast.reset();
			// The last row is D1001 in the first case and the freshly pushed order in the other
			// two, since the dropped ones leave the queue.
			shadowOf(list).performItemClick(HomeActivity.orderList.size() - 1);
			assertEquals(c[1], waitForToast());
			assertEquals(HomeActivity.orderList.size(), list.getCount());
		}
		assertEquals(1, HomeActivity.orderList.size());
		assertEquals("D1001", HomeActivity.orderList.get(0).getOrderId());
	}

	@Test
	public void cancelAndConfirmPushesNotifyToastAndUpdateTheOpenServiceList() {
		HomeActivity home = loginHome();
		PreServiceActivity pre = open(PreServiceActivity.class, home, R.id.tv_pre_service);
		BaseAdapter rows = adapter(pre.findViewById(R.id.ptlv_pre_service));
		// The open service list starts with two rows from the server.
		waitFor(() -> rows.getCount() == 2);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);

		// A cancelServers push toasts at once and posts one notification that opens
		// RejectCancelActivity with the extra orderId. Only after idle(0) is row 0's state 5.
		push("{\"type\":\"cancelServers\",\"orderNo\":\"S3001\"}");
		assertEquals(app.getString(R.string.customer_cancel, "S3001"), ShadowToast.getTextOfLatestToast());
		assertEquals(1, notifications.size());
		Notification n = notifications.getAllNotifications().get(0);
		assertEquals(app.getString(R.string.order_cancel, "S3001"), shadowOf(n).getContentText());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(RejectCancelActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("S3001", open.getStringExtra("orderId"));
		idle(0);
		assertEquals("5", ((ServiceModel) rows.getItem(0)).getState());
		// Notifications are cleared so the next count of 1 holds only the confirm notification.
		manager.cancelAll();

		// A 3_meal push is a confirmation. Its notification opens ServiceDetailActivity with the
		// extra named orderNo, not orderId.
		push("{\"type\":\"3_meal\",\"orderNo\":\"S3002\"}");
		assertEquals(app.getString(R.string.customer_confirm, "S3002"), ShadowToast.getTextOfLatestToast());
		assertEquals(1, notifications.size());
		open = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ServiceDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("S3002", open.getStringExtra("orderNo"));
		idle(0);
		assertEquals(1, rows.getCount()); // a confirmed service leaves the open list
		assertEquals("S3001", ((ServiceModel) rows.getItem(0)).getOrder_no());
		assertEquals(0, HomeActivity.orderList.size());
	}

	@Test
	public void logoutPushSendsTheTranslatorToLogin() {
		loginHome();
		order("V1001", "1_v");
		// The type 4 push toasts http_lose_login, empties the queue and sets OrderThread.isLogout.
		// It removes the open id but keeps the finished-guide flag, and starts Login.
		push("{\"type\":\"4\"}");
		assertEquals(app.getString(R.string.http_lose_login), ShadowToast.getTextOfLatestToast());
		assertEquals(0, HomeActivity.orderList.size());
		assertTrue(OrderThread.isLogout);
		SharedPreferences user = user();
		assertFalse(user.contains(UserConstants.USER_OPEN_ID));
		assertTrue(user.getBoolean(UserConstants.IS_FINISHED_GUIDE, false));
		assertEquals(LoginActivity.class.getName(), shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());
	}
}
