/*
 * Drives the side-menu screens under Robolectric against the stub server behind the inherited
 * server field. Each test logs in with loginHome, opens a screen by clicking a Home view through
 * open, then clicks views and waits for the list rows, toasts or dialogs that follow. The counts
 * it asserts depend on the rows the server starts with: 2 owned languages, 3 messages per tab and
 * 20-row message pages. tab and delete are the helpers the message-tab test builds on. tab finds a
 * fragment's inner list, and delete answers the long-press dialog by its button label.
 */
package com.ixdenex.tourtalkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdenex.tourtalkb.activity.ConventionActivity;
import com.ixdenex.tourtalkb.activity.FunctionActivity;
import com.ixdenex.tourtalkb.activity.LanguageAbility;
import com.ixdenex.tourtalkb.activity.MenuAboutActivity;
import com.ixdenex.tourtalkb.activity.MenuMessageActivity;
import com.ixdenex.tourtalkb.activity.MenuServiceActivity;
import com.ixdenex.tourtalkb.activity.MessageDetailActivity;
import com.ixdenex.tourtalkb.activity.TakeAdviceActivity;
import com.ixdenex.tourtalkb.fragment.PersonalMessageFragment;
import com.ixdenex.tourtalkb.fragment.SystemMessageFragment;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshListView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuContentTest extends AppTestBase {

	@Test
	public void languagesListAddsAndDeletesAfterTheConfirm() {
		// open clicks the given Home view and returns the screen it starts. Both lists fill
		// asynchronously, so nothing is read until the owned list holds its two rows.
		LanguageAbility l = open(LanguageAbility.class, loginHome(), R.id.language_ability);
		ListView owned = l.findViewById(R.id.language_list), more = l.findViewById(R.id.add_language_list);
		waitFor(() -> rows(owned) == 2);
		assertEquals("[English, Japanese]", shown(owned, R.id.language_tv).toString());
		assertEquals("[Approved, Under review]", shown(owned, R.id.language_status).toString());
		assertEquals("[Chinese, Korean, Thai]", shown(more, R.id.language_tv).toString());

		// Clicking reltive12 shows the add list. Each click on its row 0 adds that language, so
		// the list shrinks from the front: Chinese, then Korean, then Thai.
		l.findViewById(R.id.reltive12).performClick();
		more.performItemClick(null, 0, 0);
		waitFor(() -> rows(owned) == 3);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.add_success)));
		assertEquals("[Korean, Thai]", shown(more, R.id.language_tv).toString());
		more.performItemClick(null, 0, 0);
		waitFor(() -> rows(owned) == 4);
		more.performItemClick(null, 0, 0);
		waitFor(() -> rows(owned) == 5);
		// With five owned languages (the two from the server plus the three added), the add button
		// refuses with the language_full toast.
		assertEquals(app.getString(R.string.language_full), toastAfter(l, R.id.reltive12));

		// Delete is reached through a row view freshly built by the adapter rather than a laid-out
		// child. The first confirm is cancelled with the negative button, so nothing changes and
		// the same delete is pressed again.
		owned.getAdapter().getView(0, null, owned).findViewById(R.id.language_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.delete_ability), shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		owned.getAdapter().getView(0, null, owned).findViewById(R.id.language_delete).performClick();
		// Toasts are reset before confirming, so waitForToast returns the delete toast and not an
		// earlier add_success.
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(app.getString(R.string.delete_success), waitForToast());
		waitFor(() -> rows(owned) == 4);
		// Deleting row 0 drops English from the owned list (5 to 4 rows) and returns it to the add
		// list, which was empty after the three adds.
		assertFalse(shown(owned, R.id.language_tv).contains("English"));
		assertEquals("[English]", shown(more, R.id.language_tv).toString());
	}

	@Test
	public void personalMessagesPageRefreshAndOpenADetail() throws Exception {
		// Adds 22 messages to the server's three, giving 25. The first page holds 20, scrolling to
		// the end loads the last 5, and a pull refresh goes back to the first page alone.
		seedMore("messages", "messageId", 22);
		MenuMessageActivity m = open(MenuMessageActivity.class, loginHome(), R.id.user_msg);
		PullToRefreshListView lv = m.findViewById(R.id.system_msg_list);
		ListView list = lv.getRefreshableView();
		waitFor(() -> rows(list) == 20);
		scrollToEnd(lv);
		waitFor(() -> rows(list) == 25);
		lv.doPullRefreshing(true, 0);
		waitFor(() -> rows(list) == 20);

		// Row 1 opens MessageDetailActivity, and the detail is filled from the server after it
		// starts, hence the wait on its content.
		list.performItemClick(null, 1, 1);
		MessageDetailActivity d = started(MessageDetailActivity.class, m).get();
		waitFor(() -> text(d, R.id.message_detail_content).contains("You earned 5 diamonds for order 4002."));
		assertEquals("2024-04-30 17:00", text(d, R.id.message_detail_date));
	}

	/**
	 * Returns the plain ListView inside the pull-to-refresh wrapper of the first attached fragment
	 * of the given class, or null when none matches. Both tabs use the same list id, so the
	 * fragment class is what tells them apart.
	 */
	private static ListView tab(MenuMessageActivity m, Class<?> type) {
		for (Fragment f : m.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return ((PullToRefreshListView) f.getView().findViewById(R.id.system_msg_list)).getRefreshableView();
		return null;
	}

	/** Long-presses a row and answers the delete dialog with the button labelled as asked. */
	private static void delete(ListView list, int row, int label) {
		// The listener is called directly with a null view, passing the row index as both position
		// and id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Of the dialog's two text buttons, only the one whose text equals the given string
		// resource is clicked.
		for (int id : new int[]{R.id.dialog_back_tv, R.id.dialog_login_tv}) {
			TextView button = dialog.findViewById(id);
			if (button.getText().toString().equals(list.getContext().getString(label))) button.performClick();
		}
		// Either answer, cancel or sure, must leave the dialog closed.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void bothTabsDeleteAMessageAfterTheConfirmAndReloadWithoutRepeats() {
		MenuMessageActivity m = open(MenuMessageActivity.class, loginHome(), R.id.user_msg);
		ListView personal = tab(m, PersonalMessageFragment.class), system = tab(m, SystemMessageFragment.class);
		((RadioButton) m.findViewById(R.id.system_message_rb)).setChecked(true);
		// The system tab is shown only after its radio button is checked; the wait also needs
		// three rows in each tab.
		waitFor(() -> system.isShown() && rows(personal) == 3 && rows(system) == 3);

		// Row 0 is offered and cancelled first, then row 1 is confirmed, so each tab should keep
		// its first and third messages in order.
		delete(system, 0, R.string.login_menu_cancel);
		delete(system, 1, R.string.sure);
		// The wait is only for the count to change from 3. The content check that follows shows
		// that the reload holds two rows with no repeats.
		waitFor(() -> rows(system) != 3);
		assertEquals("[Service maintenance on Sunday 02:00-04:00., Welcome to TourTalk.]",
				shown(system, R.id.message_item_content).toString());

		((RadioButton) m.findViewById(R.id.personal_message_rb)).setChecked(true);
		delete(personal, 0, R.string.login_menu_cancel);
		delete(personal, 1, R.string.sure);
		waitFor(() -> rows(personal) != 3);
		assertEquals("[Your Japanese card is under review., Your payout account was bound.]",
				shown(personal, R.id.message_item_content).toString());
	}

	@Test
	public void adviceRefusesEmptyAndReachesTheServer() {
		// The service menu is opened from Home, then the advice screen from it.
		MenuServiceActivity s = open(MenuServiceActivity.class, loginHome(), R.id.custom_service);
		TakeAdviceActivity a = open(TakeAdviceActivity.class, s, R.id.advice);
		// An empty commit is refused with a toast, so the server's advice list ends with only the
		// typed text.
		assertEquals(app.getString(R.string.service_customer_advice_null), toastAfter(a, R.id.commit_advice));
		type(a, R.id.advice_content, "Please add Vietnamese");
		assertEquals(app.getString(R.string.commit_success), toastAfter(a, R.id.commit_advice));
		// A successful commit finishes the screen.
		assertTrue(a.isFinishing());
		assertEquals("[Please add Vietnamese]", server.advices().toString());
	}

	@Test
	public void aboutShowsVersionFunctionPageForTheLocaleAndTerms() {
		MenuAboutActivity a = open(MenuAboutActivity.class, loginHome(), R.id.about);
		assertEquals("1.0", text(a, R.id.agree_version));
		ConventionActivity c = open(ConventionActivity.class, a, R.id.service_terms);
		// The terms text has no id of its own. It sits in the second child of the back button's
		// parent, as that group's first child.
		ViewGroup terms = (ViewGroup) ((ViewGroup) c.findViewById(R.id.convention_back).getParent()).getChildAt(1);
		assertEquals(app.getString(R.string.core_convention_terms), ((TextView) terms.getChildAt(0)).getText().toString());
		FunctionActivity f = open(FunctionActivity.class, a, R.id.function_introduction);
		assertEquals("file:///android_asset/abilitydecen.html",
				shadowOf((WebView) f.findViewById(R.id.agreement_view)).getLastLoadedUrl());
		// FunctionActivity picks its asset page from the default locale, so a second instance is
		// opened after the switch. The finally block restores the locale so later tests run in the
		// original one.
		Locale was = Locale.getDefault();
		Locale.setDefault(Locale.TAIWAN);
		try {
			f = open(FunctionActivity.class, a, R.id.function_introduction);
			assertEquals("file:///android_asset/abilitydetw.html",
					shadowOf((WebView) f.findViewById(R.id.agreement_view)).getLastLoadedUrl());
		} finally {
			Locale.setDefault(was);
		}
	}
}
