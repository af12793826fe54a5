/*
 * Tests the service and order screens against the stub AppServer: the open service list with its
 * reject-cancel reply, the service detail opened by number or by id, and the paged history lists.
 * pullDown performs the drag that makes a pull-to-refresh list reload and waits for its header to
 * close. addRows grows a private server list past one page by copying its last row with new keys.
 * The history test calls addRows before loginHome and switches UrlConstants.BASE_URL to make one
 * load fail.
 */
package com.ixdenex.tourtalkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdenex.tourtalkb.activity.AllHistoryActivity;
import com.ixdenex.tourtalkb.activity.FinishedPreServiceActivity;
import com.ixdenex.tourtalkb.activity.HomeActivity;
import com.ixdenex.tourtalkb.activity.OrderDetailActivity;
import com.ixdenex.tourtalkb.activity.OrderHistoryActivity;
import com.ixdenex.tourtalkb.activity.PreServiceActivity;
import com.ixdenex.tourtalkb.activity.RejectCancelActivity;
import com.ixdenex.tourtalkb.activity.ServiceDetailActivity;
import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.model.ServiceModel;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.pulltofreshview.ILoadingLayout;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceOrdersTest extends AppTestBase {

	/** The user drags a pull-to-refresh list down and lets go: the list refreshes and its header closes on the reply. */
	static void pullDown(View list) {
		// All four events share one down time. y goes 0, 60, 600, then lifts at 600. A negative
		// scrollY shows the header opened, and the wait for 0 shows the reply closed it.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 600},
				{MotionEvent.ACTION_UP, 600}})
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		assertTrue(list.getScrollY() < 0);
		waitFor(() -> list.getScrollY() == 0);
	}

	/** More rows than a page in the server's list (the host's part: tourists' past orders). */
	@SuppressWarnings("unchecked")
	void addRows(String field, int n, String... keys) throws Exception {
		// The field is private in AppServer, so reflection reads the list from the test's own
		// server instance.
		Field f = AppServer.class.getDeclaredField(field);
		f.setAccessible(true);
		List<JSONObject> rows = (List<JSONObject>) f.get(server);
		for (int i = 0; i < n; i++) {
			// Each copy is parsed from the last row's JSON text, so changing it leaves the
			// original row as it was.
			JSONObject row = new JSONObject(rows.get(rows.size() - 1).toString());
			// An integer value becomes 5000+i and any other value "S"+(5000+i), so the third copy
			// (i = 2) gets 5002 or "S5002".
			for (String key : keys) row.put(key, row.get(key) instanceof Integer ? 5000 + i : "S" + (5000 + i));
			rows.add(row);
		}
	}

	@Test
	public void preServiceRowResultRemovesItRefreshesAndOpensFinishedServices() throws Exception {
		HomeActivity home = loginHome();
		PreServiceActivity pre = open(PreServiceActivity.class, home, R.id.tv_pre_service);
		View ptr = pre.findViewById(R.id.ptlv_pre_service);
		BaseAdapter rows = adapter(ptr);
		waitFor(() -> rows.getCount() == 2);
		// (unread counts and the chat of a row in state 2: MessagingTest) a row in state 5 opens RejectCancel, whose result removes it
		shadowOf(((PullToRefreshListView) ptr).getRefreshableView()).performItemClick(1);
		// waitForStart returns the Intent the list started. The same Intent goes back with the
		// result so pre can match it to its request.
		Intent reply = waitForStart(pre);
		RejectCancelActivity reject = open(RejectCancelActivity.class, reply);
		waitFor(() -> text(reject, R.id.tv_pre_user_name).equals("2002"));
		reject.findViewById(R.id.bt_reject_confirm).performClick();
		waitFor(reject::isFinishing);
		// The result is handed to pre by hand, carrying reject's code and data. The row count
		// drops from 2 to 1 on it alone, before any refresh.
		shadowOf(pre).receiveResult(reply, shadowOf(reject).getResultCode(), shadowOf(reject).getResultIntent());
		assertEquals(1, rows.getCount());

		// A refresh from the server still gives one row, S3001, so the server no longer lists the
		// answered service either.
		pullDown(ptr);
		assertEquals(1, rows.getCount());
		assertEquals("S3001", ((ServiceModel) rows.getItem(0)).getOrder_no());

		// a car booking just seized waits for service: Finished services lists only completed and cancelled ones
		post("translateOrder/seizeTranslation.", "device", "x", "version", "1", "orderNo", "C1001",
				"openId", UserModel.getInstance().getOpenId());
		FinishedPreServiceActivity finished = open(FinishedPreServiceActivity.class, pre, R.id.tv_pre_service_finished);
		BaseAdapter done = adapter(finished.getSupportFragmentManager().getFragments().get(0).getView());
		waitFor(() -> done.getCount() > 0);
		assertEquals(3, done.getCount()); // S3002 too: its cancellation was just accepted
		// The finished rows come in the order S3002, S3003, S3004.
		for (int i = 0; i < 3; i++) assertEquals("S300" + (i + 2), ((ServiceModel) done.getItem(i)).getOrder_no());
	}

	@Test
	public void rejectCancelNeedsAReasonAndAStateThatAllowsIt() {
		loginHome();
		// opened from the cancel notification
		RejectCancelActivity reject = open(RejectCancelActivity.class, "orderId", "S3002");
		waitFor(() -> text(reject, R.id.tv_pre_user_name).equals("2002"));
		assertEquals(app.getString(R.string.pre_type_food), text(reject, R.id.tv_pre_user_service_type));
		assertEquals(app.getString(R.string.reject_reason, "Plans changed"), text(reject, R.id.tv_user_reason));

		// Confirming with no reason chosen toasts reject_reason_tip and leaves the dialog open.
		reject.findViewById(R.id.bt_reject_reject).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bt_reject_confirm).performClick();
		assertEquals(app.getString(R.string.reject_reason_tip), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// The second reason button is picked; its text is later expected as the saved reject
		// reason.
		RadioButton chosen = (RadioButton) ((RadioGroup) dialog.findViewById(R.id.rg_choose_reason)).getChildAt(1);
		chosen.performClick();
		dialog.findViewById(R.id.bt_reject_confirm).performClick();
		waitFor(reject::isFinishing);
		assertEquals(app.getString(R.string.reject_finish), ShadowToast.getTextOfLatestToast());
		// The screen finishes with result code 32 and returns the order number as dealOrderId.
		assertEquals(32, shadowOf(reject).getResultCode());
		assertEquals("S3002", shadowOf(reject).getResultIntent().getStringExtra("dealOrderId"));

		// the service now shows the refusal and its reason
		ServiceDetailActivity detail = open(ServiceDetailActivity.class, "serviceId", "3002");
		waitFor(() -> text(detail, R.id.tv_service_state).equals(app.getString(R.string.service_6)));
		assertEquals(chosen.getText().toString(), text(detail, R.id.tv_service_reject_reason));

		// a second reply, typed this time, finds the state changed (2005) and closes the screen
		RejectCancelActivity again = open(RejectCancelActivity.class, "orderId", "S3002");
		waitFor(() -> text(again, R.id.tv_pre_user_name).equals("2002"));
		again.findViewById(R.id.bt_reject_reject).performClick();
		Dialog typed = ShadowDialog.getLatestDialog();
		((EditText) typed.findViewById(R.id.et_reject_reason)).setText("Driver already left");
		typed.findViewById(R.id.bt_reject_confirm).performClick();
		waitFor(again::isFinishing);
		assertEquals(app.getString(R.string.order_state_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serviceDetailOpensByOrderNumberAndByOrderId() {
		loginHome();
		// by number, as the confirm notification opens it
		ServiceDetailActivity byNo = open(ServiceDetailActivity.class, "orderNo", "S3003");
		// S3003 shows state 3 and a rating of 5, with its score row visible.
		waitFor(() -> text(byNo, R.id.tv_service_state).equals(app.getString(R.string.service_3)));
		assertEquals(app.getString(R.string.service_car), text(byNo, R.id.tv_service_type));
		assertEquals(app.getString(R.string.order_id, "S3003"), text(byNo, R.id.tv_service_id));
		assertEquals(5f, ((RatingBar) byNo.findViewById(R.id.rb_service_score)).getRating(), 0f);
		assertEquals(View.VISIBLE, byNo.findViewById(R.id.rl_service_score).getVisibility());
		// by id, as the service history opens it
		ServiceDetailActivity byId = open(ServiceDetailActivity.class, "serviceId", "3004");
		waitFor(() -> text(byId, R.id.tv_service_state).equals(app.getString(R.string.service_4)));
		assertEquals(app.getString(R.string.order_id, "S3004"), text(byId, R.id.tv_service_id));
		// S3004, in state 4, has its score row GONE.
		assertEquals(View.GONE, byId.findViewById(R.id.rl_service_score).getVisibility());
	}

	@Test
	public void historyTabsPageAndRefreshAndOpenTheOrderDetail() throws Exception {
		// Adds 9 history rows and 7 service rows. With 10 rows on a page, both lists show 10 first
		// and 12 after one load-more, so the server starts with 3 history rows and 5 service rows.
		addRows("history", 9, "orderId");
		addRows("services", 7, "order_id", "order_no");
		HomeActivity home = loginHome();
		AllHistoryActivity all = open(AllHistoryActivity.class, home, R.id.order_list1);
		waitFor(() -> all.getSupportFragmentManager().getFragments().size() == 2);
		// The tab strip's first child holds the tab labels; its child 1 is the chatting tab, and
		// clicking it moves the pager to page 1.
		TextView tab = (TextView) ((ViewGroup) ((ViewGroup) all.findViewById(R.id.id_tab)).getChildAt(0)).getChildAt(1);
		assertEquals(app.getString(R.string.history_tab_chatting), tab.getText().toString());
		tab.performClick();
		assertEquals(1, ((ViewPager) all.findViewById(R.id.id_view_pager)).getCurrentItem());
		// Fragment 0 holds the translation history and fragment 1 the services.
		View translations = all.getSupportFragmentManager().getFragments().get(0).getView();
		View services = all.getSupportFragmentManager().getFragments().get(1).getView();
		BaseAdapter t = adapter(translations), s = adapter(services);
		waitFor(() -> t.getCount() == 10 && s.getCount() == 10);
		// a load-more that fails asks for the same page again next time
		UrlConstants.BASE_URL = "http://127.0.0.1:9/down";
		ShadowToast.reset();
		scrollToEnd(services);
		assertEquals(app.getString(R.string.http_notConn), waitForToast());
		UrlConstants.BASE_URL = server.baseUrl();
		scrollToEnd(translations);
		scrollToEnd(services);
		// After the retry both lists hold all 12 rows, the services list having asked again for
		// the page that failed.
		waitFor(() -> t.getCount() == 12 && s.getCount() == 12);
		assertEquals(ILoadingLayout.State.NO_MORE_DATA, footer(translations));
		pullDown(translations);
		// A pull refresh reloads only the first page of 10 and resets the footer from
		// NO_MORE_DATA.
		assertEquals(10, t.getCount());
		assertEquals(ILoadingLayout.State.RESET, footer(translations));

		ListView list = ((PullToRefreshListView) translations).getRefreshableView();
		shadowOf(list).performItemClick(0);
		OrderDetailActivity detail = started(OrderDetailActivity.class, all).get();
		// Row 0 opens order 4001, whose detail shows a duration of 5:12 and 5 stars.
		waitFor(() -> text(detail, R.id.order_detail_order_id).equals(app.getString(R.string.order_id, "4001")));
		assertEquals("5:12", text(detail, R.id.order_detail_time));
		assertEquals(5f, ((RatingBar) detail.findViewById(R.id.order_detail_star)).getRating(), 0f);

		// OrderHistoryActivity is started with no Intent and shows the same 12 history rows once
		// loaded.
		OrderHistoryActivity history = open(OrderHistoryActivity.class, (Intent) null);
		View h = history.findViewById(R.id.order_history_list);
		BaseAdapter hr = adapter(h);
		waitFor(() -> hr.getCount() == 12);
		scrollToEnd(h);
		// Scrolling past the last row only sets the footer to NO_MORE_DATA.
		waitFor(() -> footer(h) == ILoadingLayout.State.NO_MORE_DATA);
		assertEquals(12, hr.getCount()); // past the last page: nothing added
		pullDown(h);
		assertEquals(12, hr.getCount());
		shadowOf(((PullToRefreshListView) h).getRefreshableView()).performItemClick(1);
		// Row 1 starts a screen with orderId 4002.
		assertEquals("4002", waitForStart(history).getStringExtra("orderId"));
	}
}
