/*
 * Tests the menu screens reached from Home after a login through LoginActivity. It covers the
 * personal screen's avatar pick, crop, upload and logout, name and password changes, the riches
 * centre with paged settlement history, binding a payout account, and the customer service dial.
 * Each screen is opened by clicking a view on the previous one and building the activity it
 * starts. The screens therefore share the user preferences, the UserModel singleton and the
 * server's data across a test.
 */
package com.ixdenex.tourtalkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixdenex.tourtalkb.activity.BindAccountActivity;
import com.ixdenex.tourtalkb.activity.CustomerService;
import com.ixdenex.tourtalkb.activity.HomeActivity;
import com.ixdenex.tourtalkb.activity.LoginActivity;
import com.ixdenex.tourtalkb.activity.MenuPersonalActivity;
import com.ixdenex.tourtalkb.activity.MenuRichesCenterActivity;
import com.ixdenex.tourtalkb.activity.MenuServiceActivity;
import com.ixdenex.tourtalkb.activity.ModifyNameActivity;
import com.ixdenex.tourtalkb.activity.ModifyPassWordActivity;
import com.ixdenex.tourtalkb.activity.OrderDetailActivity;
import com.ixdenex.tourtalkb.activity.SettlementHistory;
import com.ixdenex.tourtalkb.activity.UserAccountActivity;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.pulltofreshview.ILoadingLayout;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuAccountTest extends AppTestBase {
	/**
	 * Samples the pixel at (50, 50), so the bitmap must be at least 51 pixels each way, as the
	 * 100x100 crop is. Any drawable that is not a BitmapDrawable gives false.
	 */
	private static boolean shows(ImageView v, int color) {
		return v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(50, 50) == color;
	}

	@Test
	public void personalShowsTheUserTakesAnAvatarFromTheGalleryAndLogsOut() {
		ActivityController<HomeActivity> c = loginHome("13800000001", "tour2024");
		HomeActivity home = c.get();
		MenuPersonalActivity p = open(MenuPersonalActivity.class, home, R.id.personal_head);
		// a gallery result that reaches the screen with no head dialog (recreated meanwhile) is dropped
		shadowOf(p).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Name, phone, id and user_ex are joined with spaces so one assertion checks all four.
		assertEquals("Demo 13800000001 1001 3", text(p, R.id.setting_user_name) + " " + text(p, R.id.setting_user_phone)
				+ " " + text(p, R.id.setting_user_id) + " " + text(p, R.id.user_ex));

		p.findViewById(R.id.setting_user_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.go_photos).performClick();
		// The photos button in the head dialog starts a pick for result. receiveResult answers
		// that exact intent, so the request code the screen used comes back matched.
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// The crop request carries the picked URI as its data, and its result hands back the
		// bitmap in the data extra.
		Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		SharedPreferences user = user();
		// The upload is done once the stored head URL starts with the server's head path for user
		// 1001 followed by a dash.
		waitFor(() -> user.getString(UserConstants.USER_HEAD, "").startsWith(server.baseUrl() + "/head/1001-"));
		// the image shown is the one the server serves back
		ImageView head = p.findViewById(R.id.setting_user_head);
		// The reference must differ from the bitmap handed back, so the image was loaded from the
		// server, yet it must still be red at the sampled pixel.
		waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap() != cropped && shows(head, Color.RED));
		// Pausing and resuming Home makes it show the new head from the stored URL.
		c.pause().resume();
		waitFor(() -> shows(home.findViewById(R.id.personal_head), Color.RED));

		// Clears the queue of started activities so that next() returns the one the logout starts.
		shadowOf(p).clearNextStartedActivities();
		p.findViewById(R.id.logout).performClick();
		assertEquals(LoginActivity.class.getName(), next(p));
		assertTrue(p.isFinishing());
		// Logout empties the stored openId but keeps the finished-guide flag.
		assertEquals("", user.getString(UserConstants.USER_OPEN_ID, ""));
		assertTrue(user.getBoolean(UserConstants.IS_FINISHED_GUIDE, false));
	}

	@Test
	public void modifyNameRefusesEmptyAndBadNamesAndShowsTheSavedNameInTheMenu() {
		ActivityController<HomeActivity> c = loginHome("13800000001", "tour2024");
		HomeActivity home = c.get();
		MenuPersonalActivity p = open(MenuPersonalActivity.class, home, R.id.personal_head);
		ModifyNameActivity m = open(ModifyNameActivity.class, p, R.id.user_name_ll);
		assertEquals("Demo", text(m, R.id.mp_h_ed));
		// The delete button empties the field; saving an empty name then toasts a literal message
		// rather than a string resource.
		m.findViewById(R.id.delete).performClick();
		assertEquals("昵称不能为空", toastAfter(m, R.id.mp_h_alias_save));
		// A leading space is refused as register_nickname_bad, an over-long name fails with
		// modify_faile, and in both cases the screen stays open.
		type(m, R.id.mp_h_ed, " x");
		assertEquals(app.getString(R.string.register_nickname_bad), toastAfter(m, R.id.mp_h_alias_save));
		type(m, R.id.mp_h_ed, "A name much too long for it");
		assertEquals(app.getString(R.string.modify_faile), toastAfter(m, R.id.mp_h_alias_save));
		assertFalse(m.isFinishing());

		type(m, R.id.mp_h_ed, "Lin");
		assertEquals(app.getString(R.string.modify_success), toastAfter(m, R.id.mp_h_alias_save));
		assertTrue(m.isFinishing());
		// Resuming Home shows the saved name in its menu.
		c.pause().resume();
		assertEquals("Lin", text(home, R.id.personal_name));
	}

	@Test
	public void modifyPasswordChecksTheFieldsThenStoresTheNewPasswordAndGoesToLogin() throws Exception {
		// the password has capitals, and is sent as typed
		post("translator/updatePassword.", "openId", postLogin(), "oldPassword", "tour2024", "newPassword", "Tour2024");
		// The login uses the changed password, capital letter included, because it is sent exactly
		// as typed.
		HomeActivity home = loginHome("13800000001", "Tour2024").get();
		MenuPersonalActivity p = open(MenuPersonalActivity.class, home, R.id.personal_head);
		ModifyPassWordActivity m = open(ModifyPassWordActivity.class, p, R.id.change_passworld_ll);
		// The checks run in this order: a confirmation that does not match, a wrong old password,
		// then an empty new password, each with its own toast.
		type(m, R.id.modify_pass_new_password, "abcd");
		type(m, R.id.modify_pass_sure_new_password, "abce");
		assertEquals(app.getString(R.string.twice_pass_different), toastAfter(m, R.id.modify_pass_commit_password));
		type(m, R.id.modify_pass_sure_new_password, "abcd");
		type(m, R.id.modify_pass_old_pass, "tour2023");
		assertEquals(app.getString(R.string.pass_error), toastAfter(m, R.id.modify_pass_commit_password));
		type(m, R.id.modify_pass_old_pass, "Tour2024");
		type(m, R.id.modify_pass_new_password, "");
		type(m, R.id.modify_pass_sure_new_password, "");
		assertEquals(app.getString(R.string.pass_empty), toastAfter(m, R.id.modify_pass_commit_password));
		// the password was changed elsewhere since this login: the server refuses the old one
		String openId = UserModel.getInstance().getOpenId();
		// The typed old password is now out of date, so the server refuses the change, the screen
		// toasts pass_inconformity, and the server keeps the password set here.
		post("translator/updatePassword.", "openId", openId, "oldPassword", "Tour2024", "newPassword", "Old2023");
		type(m, R.id.modify_pass_new_password, "abcd");
		type(m, R.id.modify_pass_sure_new_password, "abcd");
		assertEquals(app.getString(R.string.pass_inconformity), toastAfter(m, R.id.modify_pass_commit_password));
		assertEquals("Old2023", server.password("13800000001"));

		// Setting the password back makes the same typed old password valid. The server then
		// stores the new one and the screen starts login.
		post("translator/updatePassword.", "openId", openId, "oldPassword", "Old2023", "newPassword", "Tour2024");
		assertEquals(app.getString(R.string.modify_success), toastAfter(m, R.id.modify_pass_commit_password));
		assertEquals(LoginActivity.class.getName(), next(m));
		assertEquals("abcd", server.password("13800000001"));
		// The stored password must be non-empty and must not contain the new password as plain
		// text.
		String kept = user().getString(UserConstants.USER_PASS, "");
		assertFalse(kept.isEmpty() || kept.contains("abcd"));
	}

	@Test
	public void richesCentreShowsDiamondsAndRuleAndSettlementHistoryPages() throws Exception {
		// Adds 22 copies of the first order-history row with ids 7000 to 7021, for 25 rows in all.
		seedMore("orderHistory", "orderId", 22);
		HomeActivity home = loginHome();
		MenuRichesCenterActivity r = open(MenuRichesCenterActivity.class, home, R.id.riches_center);
		waitFor(() -> text(r, R.id.exchange_rul).length() > 0 && text(r, R.id.now_diamonds).length() > 0);
		assertEquals("120 120", text(r, R.id.now_diamonds) + " " + text(r, R.id.all_diamonds));
		assertEquals("10 diamonds = 1 yuan, settled on the 1st of each month", text(r, R.id.exchange_rul));

		SettlementHistory s = open(SettlementHistory.class, r, R.id.settlement_history);
		PullToRefreshListView lv = s.findViewById(R.id.settlement_history_list);
		ListView list = lv.getRefreshableView();
		// Pages hold 20 rows. The first load shows 20, scrolling to the end loads the last 5, and
		// scrolling again shows the no-more-data footer with the count unchanged.
		waitFor(() -> rows(list) == 20);
		scrollToEnd(lv);
		waitFor(() -> rows(list) == 25);
		scrollToEnd(lv);
		waitFor(() -> footer(lv) == ILoadingLayout.State.NO_MORE_DATA);
		assertEquals(25, rows(list));
		// Pull-to-refresh reloads from the first page, back to 20 rows.
		lv.doPullRefreshing(true, 0);
		waitFor(() -> rows(list) == 20);
		// A click at position 1 opens OrderDetailActivity with that row's orderId.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(s).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4002", detail.getStringExtra("orderId"));
	}

	@Test
	public void payoutAccountUnboundThenBoundThroughTheBindScreen() {
		// Logs in as a second account that has no payout account bound yet.
		MenuRichesCenterActivity r = open(MenuRichesCenterActivity.class, loginHome("13800000003", "new2024").get(), R.id.riches_center);
		ActivityController<UserAccountActivity> c = started(UserAccountActivity.class, r, R.id.settlement_account);
		UserAccountActivity a = c.get();
		waitFor(() -> text(a, R.id.user_account).equals(app.getString(R.string.unbind_account)));
		assertTrue(a.findViewById(R.id.user_unbind_rl).isShown());

		BindAccountActivity b = open(BindAccountActivity.class, a, R.id.go_bind_account);
		type(b, R.id.bind_cardholder, "Newbie");
		// A cardholder without a card number is refused with core_bind_empty.
		assertEquals(app.getString(R.string.core_bind_empty), toastAfter(b, R.id.bind_commit));
		type(b, R.id.bind_card_number, "newbie@pay.example");
		// Alipay is chosen before committing, and the account screen later shows the matching big
		// logo.
		b.findViewById(R.id.bind_alipay).performClick();
		b.findViewById(R.id.bind_commit).performClick();
		waitFor(b::isFinishing);
		// Resuming the account screen makes it load the new binding from the server.
		c.pause().resume();
		waitFor(() -> text(a, R.id.user_account).equals(app.getString(R.string.bound_account)));
		assertEquals("Newbie newbie@pay.example", text(a, R.id.user_bind_account_name) + " " + text(a, R.id.user_bind_account_num));
		assertTrue(a.findViewById(R.id.user_bind_account).isShown());
		// getCreatedFromResId reports which drawable resource the logo was built from.
		assertEquals(R.drawable.alipay_big, shadowOf(((ImageView) a.findViewById(R.id.bind_card_logo)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void customerServiceFromTheAccountScreenAndTheServiceMenuDialsTheNumber() {
		HomeActivity home = loginHome();
		MenuRichesCenterActivity r = open(MenuRichesCenterActivity.class, home, R.id.riches_center);
		UserAccountActivity a = open(UserAccountActivity.class, r, R.id.settlement_account);
		// The demo translator already has a bound card, and the wait ensures it has loaded before
		// the customer service link is clicked.
		waitFor(() -> text(a, R.id.user_bind_account_num).equals("6222020000000001"));
		CustomerService cs = open(CustomerService.class, a, R.id.service_green);
		assertEquals("4001234567", text(cs, R.id.customer_service_phone));
		// The same customer service screen is reached a second time, from Home's service menu.
		MenuServiceActivity m = open(MenuServiceActivity.class, home, R.id.custom_service);
		cs = open(CustomerService.class, m, R.id.online_service);
		cs.findViewById(R.id.customer_service_phone).performClick();
		// Tapping the phone number starts a dial intent with a tel URI rather than placing the
		// call.
		Intent dial = shadowOf(cs).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}
}
