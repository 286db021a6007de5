/*
 * Drives the real app screen by screen under Robolectric: each explicit Intent the current
 * activity starts is built into the next activity while the main looper advances in 50 ms steps,
 * and each screen's visible texts are printed when it is left.
 */
package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric against the backend replacement. It launches the manifest's
 * LAUNCHER activity, follows each screen the app opens (printing the activity and its visible texts)
 * and writes a PNG of the last screen to target/start.png. Not part of the test run (see README).
 * -Dstart.seconds=N: how long to follow (default 15).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Started first so Config points at the local backend before any activity reads it.
		TestBackend.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity current = open(launch);
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 15);
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			// The real sleep lets background threads answer, and idleFor advances the main
			// looper's clock so delayed posts such as timers run.
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(app).getNextStartedActivity();
			// Intents without an explicit component are skipped, since open needs a class name.
			if (next != null && next.getComponent() != null) {
				print(current.getWindow().getDecorView());
				current = open(next);
			}
		}
		print(current.getWindow().getDecorView());
		View root = current.getWindow().getDecorView().getRootView();
		// At least 1 by 1, because Bitmap.createBitmap rejects a zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist for this stream to open.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("last screen saved to target/start.png");
	}

	private static Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start, resume and becoming visible.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== " + type.getName());
		return activity;
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint instead; other empty views print nothing, and
			// hidden subtrees were already skipped.
			CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
			if (shown != null && shown.toString().trim().length() > 0) {
				System.out.println("   " + shown.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
