/*
 * Launches the app under Robolectric and walks through its first screens. start resolves the
 * launcher intent, then repeatedly opens the screen the previous one started, and open builds,
 * idles, prints and draws each screen to a PNG. After Welcome opens, three seconds of main-looper
 * time pass before its started screen is awaited. On the guide, a click on the skip button starts
 * the last screen. printTexts walks the decor view tree to list what each screen shows.
 */
package com.ixdenex.tourtalkb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app under Robolectric as its host, against the stand-in server.
 * It follows a first start (Welcome, Guide, Login), printing each screen's texts and saving a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in app server: " + server.baseUrl());
		// The launcher intent names the first screen, and open loads that screen's class from the
		// intent.
		Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		idle(3);
		screen = open(waitForStart(screen));
		// Clicking skip on the guide makes it start the next screen, which is awaited, opened and
		// printed but not kept.
		screen.findViewById(R.id.guide_skip).performClick();
		open(waitForStart(screen));
	}

	private Activity open(Intent intent) throws Exception {
		// The class is loaded from the name in the intent's component, so every intent passed here
		// must be explicit. setup runs the activity through create, start and resume until it is
		// visible.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		idle();
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name);
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The decor view must already be laid out, because createBitmap throws on a width or
		// height of zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist or FileOutputStream throws. Each screen class gets one file, so a later run
		// overwrites it.
		File png = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + png.getPath());
		return activity;
	}

	private static void printTexts(View view) {
		// isShown also checks the ancestors, so a hidden view cuts off its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Text takes precedence over the hint. An empty field with the hint Password prints
			// (Password), and a view with neither prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "(" + text.getHint() + ")";
			if (!shown.isEmpty()) {
				System.out.println("   " + shown);
			}
		}
		// Children are visited depth-first in index order, so lines come out in the tree's order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
