/*
 * Drives the voice call screen (AudioActivity) and the video call screen (TestActivity) against
 * the loopback server. An order is seized, the screen asks for permissions, opens a PlayRTC
 * channel and pushes its id to the server as the order's skId, and ends by starting
 * FinishServiceActivity with the elapsed seconds. The remote side's events are played by calling
 * PlayRTCImpl's static hooks directly. The shared state is the UserModel singleton's openId, the
 * static HomeActivity.orderList and the skIds the server records. Login must come before the
 * screen opens, and permissions must be answered before the channel is awaited.
 */
package com.ixdenex.tourtalkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenex.tourtalkb.activity.AudioActivity;
import com.ixdenex.tourtalkb.activity.FinishServiceActivity;
import com.ixdenex.tourtalkb.activity.HomeActivity;
import com.ixdenex.tourtalkb.activity.NewOrderActivity;
import com.ixdenex.tourtalkb.activity.TestActivity;
import com.ixdenex.tourtalkb.customview.MyPlayRTCVideoView;
import com.ixdenex.tourtalkb.model.OrderModel;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.utils.Utils;
import com.weldano.playrtc.PlayRTCImpl;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallsTest extends AppTestBase {

	/** Logs the demo translator in (as LoginActivity does) and seizes the order on the server unless null. */
	private void login(String seize) throws Exception {
		// postLogin's message is the openId. Storing it on the UserModel singleton is what lets
		// the call screens and the seize post act as this translator.
		UserModel.getInstance().setOpenId(postLogin());
		if (seize != null) {
			// Seizing on the server makes the order this translator's. An order that has not been
			// seized gets its skId push refused (see refusedSkIdTearsTheChannelDown).
			post("translateOrder/seizeTranslation.", "device", "x", "version", "1", "orderNo", seize,
					"openId", UserModel.getInstance().getOpenId());
		}
	}

	/** Answers the screen's permission request as the system would. */
	private static void answerPermissions(Activity a, boolean grant) {
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		shadowOf(a).getNextStartedActivity(); // the system's permission screen
		// A new int array is all zeros, which is PERMISSION_GRANTED, so a grant only needs the
		// shadow application told. A refusal marks only the third entry denied, so the request
		// must name at least three permissions.
		int[] results = new int[r.requestedPermissions.length];
		if (grant) {
			shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
		} else {
			results[2] = PackageManager.PERMISSION_DENIED;
		}
		// The grant state is set before this callback, so any permission check made inside the
		// screen's handler agrees with the answer.
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
	}

	/** Starts a call screen with the order, permissions granted, and waits for the channel's skId on the server. */
	private Activity call(Class<? extends Activity> screen, String orderNo) {
		// The order number travels in the orderId extra, the same extra the new orders screen
		// sends in seize.
		Activity a = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("orderId", orderNo))
				.setup().windowFocusChanged(true).get();
		answerPermissions(a, true);
		waitForChannel(orderNo);
		return a;
	}

	private void waitForChannel(String orderNo) {
		// Waits until PlayRTC's latest channel equals the skId the server recorded for the order,
		// which proves the screen both opened the channel and pushed it. A null or older channel
		// keeps the wait going.
		waitFor(() -> PlayRTCImpl.getLatestChannelId() != null
				&& PlayRTCImpl.getLatestChannelId().equals(server.lastSkId(orderNo)));
	}

	/** The peer joins and the call timer passes its first second. */
	private static void peerJoins(Activity a) {
		PlayRTCImpl.peerJoin(null);
		// The regex matches an empty string or 00:00, so the wait ends only once the timer shows
		// at least one second.
		waitFor(() -> !text(a, R.id.time).matches("|00:00"));
	}

	/** The finish screen's intent (elapsed seconds in "time") that the call screen opened as it closed. */
	private static Intent finished(Activity a) {
		// The call screen must have started FinishServiceActivity and be finishing itself; callers
		// read the time extra from the returned intent.
		Intent finish = waitForStart(a);
		assertEquals(FinishServiceActivity.class.getName(), finish.getComponent().getClassName());
		assertTrue(a.isFinishing());
		return finish;
	}

	/** The call screen's two video views: remote first, local (MyPlayRTCVideoView) on top. */
	private static ViewGroup videos(Activity a) {
		ViewGroup g = a.findViewById(R.id.video_view_group);
		// Exactly two children are expected, with the local view at index 1, and both must be
		// visible after the peer joins.
		assertEquals(2, g.getChildCount());
		assertTrue(g.getChildAt(1) instanceof MyPlayRTCVideoView);
		for (int i = 0; i < 2; i++) assertEquals(View.VISIBLE, g.getChildAt(i).getVisibility());
		return g;
	}

	/** Seizes the order on the new orders screen and returns the call screen's intent. */
	private Intent seize(String orderNo, String type, Class<?> screen) throws Exception {
		// Logs in without seizing, because the item click on the new orders screen does the seize.
		login(null);
		OrderModel order = new OrderModel();
		order.setOrderId(orderNo);
		order.setType(type);
		// orderList is static, so clearing it first makes this order row 0. The tests pass type
		// 1_v when they expect AudioActivity and type 1 when they expect TestActivity.
		HomeActivity.orderList.clear();
		HomeActivity.orderList.add(order);
		Activity list = open(NewOrderActivity.class, null);
		shadowOf((ListView) list.findViewById(R.id.new_order_list)).performItemClick(0);
		Intent call = waitForStart(list);
		assertEquals(screen.getName(), call.getComponent().getClassName());
		assertEquals(orderNo, call.getStringExtra("orderId"));
		return call;
	}

	@Test
	public void voiceCallFromSeizeToFinishedOrder() throws Exception {
		// Same steps as call(), done one by one because the screen is opened from the seize intent
		// rather than built with windowFocusChanged.
		Activity audio = open(AudioActivity.class, seize("V1001", "1_v", AudioActivity.class));
		answerPermissions(audio, true);
		waitForChannel("V1001");
		peerJoins(audio);

		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The sound-state box mutes the microphone while the speakerphone stays on; the sound box
		// then turns the speaker off.
		audio.findViewById(R.id.cb_choose_sound_state).performClick();
		assertTrue(am.isMicrophoneMute());
		assertTrue(am.isSpeakerphoneOn());
		audio.findViewById(R.id.cb_choose_sound).performClick();
		assertFalse(am.isSpeakerphoneOn());

		audio.findViewById(R.id.leave_audio).performClick();
		// The dialog_login_tv button of the leave dialog confirms leaving.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_tv).performClick();
		Intent finish = finished(audio);
		// peerJoins already waited past one second, so the elapsed time must be positive, and its
		// Utils.secToTime form must appear on the finish screen.
		int time = finish.getIntExtra("time", 0);
		assertTrue(time > 0);
		Activity done = open(FinishServiceActivity.class, finish);
		assertTrue(text(done, R.id.finish_service_time).contains(Utils.secToTime(time)));
		done.findViewById(R.id.finish_service_confirm).performClick();
		// Confirming on the finish screen must both finish the order on the server and close the
		// screen; the test waits for the two together.
		waitFor(() -> server.isFinished("V1001") && done.isFinishing());
	}

	/** Whether the call screen last told the home screen to play the new-order tone. */
	private static boolean toneOn(Activity a) {
		Intent last = null;
		// Keeps the last broadcast with HomeActivity.ACTION. At least one must have been sent,
		// because last is dereferenced below.
		for (Intent i : shadowOf(a.getApplication()).getBroadcastIntents()) if (HomeActivity.ACTION.equals(i.getAction())) last = i;
		return last.getBooleanExtra("startOrNot", false);
	}

	@Test
	public void videoCallFromSeizeSwitchesSpeakerAndCameraAndEndsWhenPeerLeaves() throws Exception {
		// The controller is kept so that the screen can be destroyed at the end and its last
		// broadcast checked.
		ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class,
				seize("D1001", "1", TestActivity.class)).setup().windowFocusChanged(true);
		Activity video = c.get();
		// Right after opening, the video screen's latest broadcast has the new-order tone off.
		assertFalse(toneOn(video));
		answerPermissions(video, true);
		waitForChannel("D1001");
		peerJoins(video);
		ViewGroup g = videos(video);

		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Video starts with the speakerphone on; the sound box turns it off and toasts
		// switch_sound_speaker.
		assertTrue(am.isSpeakerphoneOn());
		video.findViewById(R.id.cb_choose_sound).performClick();
		assertFalse(am.isSpeakerphoneOn());
		assertEquals(app.getString(R.string.switch_sound_speaker), ShadowToast.getTextOfLatestToast());
		View camera = video.findViewById(R.id.cb_choose_camera);
		camera.performClick();
		// After the switch, the camera box is not selected and the switch_camera_font toast is
		// shown.
		assertFalse(camera.isSelected());
		assertEquals(app.getString(R.string.switch_camera_font), ShadowToast.getTextOfLatestToast());

		// leave dialog: the left button cancels and keeps the call, the right one leaves
		video.findViewById(R.id.leave_video).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.sure), ((TextView) d.findViewById(R.id.dialog_login_tv)).getText());
		assertEquals(app.getString(R.string.login_menu_cancel), ((TextView) d.findViewById(R.id.dialog_back_tv)).getText());
		// The left button only dismisses the dialog, so the call is still up for the peer leaving
		// below.
		d.findViewById(R.id.dialog_back_tv).performClick();
		assertFalse(d.isShowing());

		// The peer leaving ends the call by itself, and the seconds counted since the join are
		// reported.
		PlayRTCImpl.peerLeave(null);
		assertTrue(finished(video).getIntExtra("time", 0) > 0);
		idle();
		// Once the looper runs, the remote view (index 0) is hidden.
		assertEquals(View.GONE, g.getChildAt(0).getVisibility());
		// Destroying the screen sends the broadcast that turns the tone back on.
		c.destroy();
		assertTrue(toneOn(video));
	}

	@Test
	public void peerNeverJoiningOrPermissionsRefusedEndWithTimeZero() throws Exception {
		login("V1001");
		Activity audio = call(AudioActivity.class, "V1001");
		// Thirty seconds of looper time without a peer join makes the screen toast
		// audio_other_not_join and finish with time 0. The default of -1 tells a missing extra
		// apart from 0.
		idle(30);
		assertEquals(app.getString(R.string.audio_other_not_join), ShadowToast.getTextOfLatestToast());
		assertEquals(0, finished(audio).getIntExtra("time", -1));

		// The first call's channel is kept to show that the refused screen opens no new one.
		String channel = PlayRTCImpl.getLatestChannelId();
		Activity refused = open(AudioActivity.class, "orderId", "V1001");
		// Refusing a permission toasts permission_tip and finishes at once with time 0, without
		// any new channel.
		answerPermissions(refused, false);
		assertEquals(app.getString(R.string.permission_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(0, finished(refused).getIntExtra("time", -1));
		assertEquals(channel, PlayRTCImpl.getLatestChannelId());

		// leaving before the call is connected goes to the finish screen at once
		Activity early = Robolectric.buildActivity(TestActivity.class, new Intent(app, TestActivity.class)
				.putExtra("orderId", "V1001")).setup().windowFocusChanged(true).get();
		answerPermissions(early, true);
		// The back key brings up the same confirm dialog as the leave button.
		early.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_tv).performClick();
		assertEquals(0, finished(early).getIntExtra("time", -1));
	}

	@Test
	public void iceFailureRecoversWithinTenSecondsOrEndsTheCall() throws Exception {
		login("V1001");
		Activity audio = call(AudioActivity.class, "V1001");
		peerJoins(audio);
		// An ICE failure shows the link_again state text. A reconnect before the timeout means
		// that eleven seconds later nothing was started and the screen is still open.
		PlayRTCImpl.iceFailed(null);
		idle();
		assertEquals(app.getString(R.string.link_again), text(audio, R.id.video_state));
		PlayRTCImpl.iceConnected(null);
		idle(11);
		assertNull(shadowOf(audio).getNextStartedActivity());
		assertFalse(audio.isFinishing());

		// A second failure with no reconnect ends the call within eleven seconds, keeping the
		// seconds already counted.
		PlayRTCImpl.iceFailed(null);
		idle(11);
		assertTrue(finished(audio).getIntExtra("time", 0) > 0);
	}

	@Test
	public void refusedSkIdTearsTheChannelDown() throws Exception {
		login(null); // V1002 is not this translator's order: pushSkId answers 2003
		Activity audio = open(AudioActivity.class, "orderId", "V1002");
		answerPermissions(audio, true);
		// The refused push finishes the screen with time 0 and a service_busy toast, and the
		// server records no skId for the order.
		assertEquals(0, finished(audio).getIntExtra("time", -1));
		assertEquals(app.getString(R.string.service_busy), ShadowToast.getTextOfLatestToast());
		assertNull(server.lastSkId("V1002"));
	}
}
