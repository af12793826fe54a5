/*
 * Robolectric tests of the start and account screens: welcome, guide, login, registration and
 * forgotten password. Each test opens activities through the AppTestBase helpers and drives views
 * by id. It then checks the toast text, the class name that next() reports for the activity
 * started next, and the values left in the user SharedPreferences and the UserModel singleton.
 * These tests share the static UrlConstants.BASE_URL, the singleton and the stored preferences, so
 * the first test resets whatever each welcome() run depends on. The account 13800000001 with
 * password tour2024 is the one the login test signs in with and the one registration reports as
 * already taken.
 */
package com.ixdenex.tourtalkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenex.tourtalkb.activity.ConventionActivity;
import com.ixdenex.tourtalkb.activity.ForgetPassActivity;
import com.ixdenex.tourtalkb.activity.GuideActivity;
import com.ixdenex.tourtalkb.activity.HomeActivity;
import com.ixdenex.tourtalkb.activity.LoginActivity;
import com.ixdenex.tourtalkb.activity.RegisterActivity;
import com.ixdenex.tourtalkb.activity.WelcomeActivity;
import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.model.UserModel;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartAccountTest extends AppTestBase {
	/**
	 * One day in milliseconds, 86,400,000; the L keeps this product and later multiples such as 9
	 * * DAY in long arithmetic.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * Assertions compare against the app's own string resources rather than literals, so they
	 * follow whatever text the resources hold.
	 */
	private String s(int id) {
		return app.getString(id);
	}

	/** Types into the fields (id, text pairs), clicks the view and returns the toast it gives. */
	private static String click(Activity a, int button, Object... fields) {
		// fields is read in pairs, a view id and then its text, so click(l, R.id.login, a, "", p,
		// "x") types "" into the account field and "x" into the password field. An odd count fails
		// on fields[i + 1], and a field that is not listed keeps the text it already has.
		for (int i = 0; i < fields.length; i += 2) {
			type(a, (Integer) fields[i], (String) fields[i + 1]);
		}
		return toastAfter(a, button);
	}

	/** Welcome: the server address is chosen, then after the splash the next screen opens. */
	private String welcome() {
		Activity w = open(WelcomeActivity.class, null);
		// The wait passes only once the welcome screen has set the static base URL to the test
		// server's address, which is why callers first set BASE_URL to some other value.
		waitFor(() -> server.baseUrl().equals(UrlConstants.BASE_URL));
		idle(3);
		assertTrue(w.isFinishing());
		return next(w);
	}

	@Test
	public void startStoresTheServerThenOpensLoginAfterTheGuideAndHomeWithinTenDays() {
		app.getSharedPreferences(UserConstants.SERVER_SP, Context.MODE_PRIVATE).edit()
				.remove(UserConstants.BASE_SERVER_URL).commit();
		UrlConstants.BASE_URL = "http://127.0.0.1:9/old";
		// The guide counts as seen but no login is stored, so welcome goes to login.
		user().edit().putBoolean(UserConstants.IS_FINISHED_GUIDE, true).commit();
		assertEquals(LoginActivity.class.getName(), welcome());
		assertEquals(server.baseUrl(), app.getSharedPreferences(UserConstants.SERVER_SP, Context.MODE_PRIVATE)
				.getString(UserConstants.BASE_SERVER_URL, ""));

		// A returning user who last logged in 9 days ago (now minus 777,600,000 ms) is within ten
		// days, so welcome opens home.
		user().edit().putString(UserConstants.FIRST_LOGIN, "0").putString(UserConstants.USER_OPEN_ID, "o1")
				.putString(UserConstants.WORK_TYPE, "work")
				.putLong(UserConstants.LOGIN_TIME, System.currentTimeMillis() - 9 * DAY).commit();
		UserModel.getInstance().setOpenId(null);
		UrlConstants.BASE_URL = "http://127.0.0.1:9/old";
		assertEquals(HomeActivity.class.getName(), welcome());
		assertEquals("o1", UserModel.getInstance().getOpenId());
		// the server-address reply leaves the translator's work state alone
		assertEquals("work", user().getString(UserConstants.WORK_TYPE, ""));

		// At 11 days the login is older than ten days, so welcome falls back to login.
		user().edit().putLong(UserConstants.LOGIN_TIME, System.currentTimeMillis() - 11 * DAY).commit();
		assertEquals(LoginActivity.class.getName(), welcome());
	}

	@Test
	public void guideHasFourPagesAndSkipOrLoginOpensLogin() {
		GuideActivity g = open(GuideActivity.class, null);
		ViewPager pager = g.findViewById(R.id.guide_pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) g.findViewById(R.id.indicator)).getChildCount());
		View login = g.findViewById(R.id.login);
		// The login button stays hidden until the last page, index 3 of the four pages counted
		// from zero.
		assertEquals(View.INVISIBLE, login.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(s(R.string.guide_description3), ((TextView) g.findViewById(R.id.guide_description)).getText());
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		assertEquals(LoginActivity.class.getName(), next(g));
		assertTrue(g.isFinishing());
		// This flag is the one the first test sets by hand so that welcome skips the guide.
		assertTrue(user().getBoolean(UserConstants.IS_FINISHED_GUIDE, false));

		g = open(GuideActivity.class, null);
		g.findViewById(R.id.guide_skip).performClick();
		assertEquals(LoginActivity.class.getName(), next(g));
	}

	@Test
	public void loginChecksTheFieldsAndTheServerCodesThenStoresTheUserAndOpensHome() {
		LoginActivity l = open(LoginActivity.class, null);
		int a = R.id.user_account, p = R.id.user_password;
		// The checks run in order: an empty account is reported before the password, and an empty
		// password before any server reply. Unknown accounts and wrong passwords come back from
		// the server as their own messages.
		assertEquals(s(R.string.please_put_account), click(l, R.id.login, a, "", p, "x"));
		assertEquals(s(R.string.pass_empty), click(l, R.id.login, a, "13800000001", p, ""));
		assertEquals(s(R.string.account_inexistence), click(l, R.id.login, a, "13899999999", p, "tour2024"));
		assertEquals(s(R.string.pwd_error), click(l, R.id.login, a, "13800000001", p, "tour2025"));

		type(l, p, "tour2024");
		l.findViewById(R.id.login).performClick();
		assertEquals(HomeActivity.class.getName(), next(l));
		assertTrue(l.isFinishing());
		SharedPreferences u = user();
		assertFalse(u.getString(UserConstants.USER_OPEN_ID, "").isEmpty());
		assertEquals(u.getString(UserConstants.USER_OPEN_ID, ""), UserModel.getInstance().getOpenId());
		assertEquals("0", u.getString(UserConstants.FIRST_LOGIN, ""));
		assertEquals("Demo", u.getString(UserConstants.USER_NICK, ""));
		assertEquals("120", u.getString(UserConstants.USER_DIAMOND, ""));
		assertEquals("1001", u.getString(UserConstants.TRANSLATOR_ID, ""));
		// only a hash of the password is kept on the device
		String kept = u.getString(UserConstants.USER_PASS, "");
		assertFalse(kept.isEmpty() || kept.contains("tour2024"));
	}

	@Test
	public void registerChecksEachFieldThenBringsAccountAndPasswordBackToLogin() {
		LoginActivity l = open(LoginActivity.class, null);
		l.findViewById(R.id.new_user).performClick();
		Intent toRegister = waitForStart(l);
		RegisterActivity r = open(RegisterActivity.class, toRegister);
		int go = R.id.register_register, nick = R.id.register_nickname, acc = R.id.register_account,
				pwd = R.id.register_pwd, sure = R.id.register_sure_pwd;
		assertEquals(s(R.string.put_right_content), click(r, go, nick, ""));
		assertEquals(s(R.string.register_nickname_bad), click(r, go, nick, "A"));
		assertEquals(s(R.string.account_empty), click(r, go, nick, "Ann", acc, ""));
		assertEquals(s(R.string.register_account_bad), click(r, go, acc, "12345"));
		assertEquals(s(R.string.register_account_bad), click(r, go, acc, "ann.lee"));
		assertEquals(s(R.string.pass_empty), click(r, go, acc, "ann@mail.com", pwd, ""));
		// A three-character password is too short and abcd is long enough; a confirmation that
		// differs by one letter is rejected next.
		assertEquals(s(R.string.pass_length), click(r, go, pwd, "abc"));
		assertEquals(s(R.string.pass_different), click(r, go, pwd, "abcd", sure, "abce"));
		assertEquals(s(R.string.choose_mother_language), click(r, go, sure, "abcd"));
		r.findViewById(R.id.register_language_rl).performClick();
		((ListView) r.findViewById(R.id.register_language_list)).performItemClick(null, 0, 0);
		assertEquals(s(R.string.chinese), ((TextView) r.findViewById(R.id.register_language_tv)).getText());
		assertEquals(s(R.string.choose_language), click(r, go));
		r.findViewById(R.id.rl_register_translate_language).performClick();
		((ListView) r.findViewById(R.id.lv_register_translate_language)).performItemClick(null, 0, 0);
		assertEquals(s(R.string.english), ((TextView) r.findViewById(R.id.tv_register_translate_language)).getText());
		assertEquals(s(R.string.look_agreement), click(r, go));
		r.findViewById(R.id.look_xieyi).performClick();
		assertEquals(ConventionActivity.class.getName(), next(r));
		r.findViewById(R.id.register_agree).performClick();
		// 13800000001 already has an account, so the server refuses to register it again.
		assertEquals(s(R.string.register_cannot_again), click(r, go, acc, "13800000001"));

		type(r, acc, "ann@mail.com");
		r.findViewById(go).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_tv) != null);
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
		assertEquals(s(R.string.register_success), title.getText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_tv).performClick();
		assertTrue(r.isFinishing());
		// If USER_PASS were missing, the default "abcd" would fail the assertion, so this also
		// requires a stored password that is not the plain text.
		assertFalse(user().getString(UserConstants.USER_PASS, "abcd").contains("abcd"));
		// Results are not passed between these separately opened activities without this call, so
		// receiveResult delivers register's result to login's onActivityResult.
		shadowOf(l).receiveResult(toRegister, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("ann@mail.com", text(l, R.id.user_account));
		assertEquals("abcd", text(l, R.id.user_password));
		l.findViewById(R.id.login).performClick();
		assertEquals(HomeActivity.class.getName(), next(l));
		// The nickname stored after login comes from the registration, "Ann".
		assertEquals("Ann", user().getString(UserConstants.USER_NICK, ""));
	}

	@Test
	public void forgetPasswordDialsTheNumberItShows() {
		LoginActivity l = open(LoginActivity.class, null);
		ForgetPassActivity f = open(ForgetPassActivity.class, l, R.id.find_password);
		TextView content = f.findViewById(R.id.forget_pass_content);
		Spanned text = (Spanned) content.getText();
		assertFalse(text.toString().contains("*"));
		// The first clickable span in the text is taken to be the phone link, and its covered
		// characters are the number.
		ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		String number = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
		// The number must be exactly ten digits with no masking characters, so the dialled number
		// can be checked against the shown one.
		assertTrue(number.matches("\\d{10}"));
		// Calling the span's onClick stands in for a tap on the link.
		link.onClick(content);
		Intent call = waitForStart(f);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent dials exactly the digits shown, prefixed by the tel: scheme.
		assertEquals("tel:" + number, call.getDataString());
	}
}
