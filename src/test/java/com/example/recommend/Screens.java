package com.example.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.TestBackend;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper for the bidding screens: tab screens as FooterMenu holds them, list rows, pulls, shown texts. */
public class Screens {
	/**
	 * Fresh seed, coach 1012 logged in, FooterMenu opened as the login opens it; starts the activity of tab tag with
	 * the tab's own Intent (Robolectric's TabHost does not start tab content itself).
	 */
	public static <T extends Activity> T tab(String tag, Class<T> type) throws Exception {
		return open(type, TestBackend.tab("13800001012", tag));
	}

	/** Starts type with in (which must name type) and waits for its answers; earlier started Intents are dropped. */
	public static <T extends Activity> T open(Class<T> type, Intent in) {
		assertEquals(type.getName(), in.getComponent().getClassName());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		T a = Robolectric.buildActivity(type, in).setup().get();
		TestBackend.idle();
		return a;
	}

	/** Opens the activity that from started last. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(type, shadowOf(from).getNextStartedActivity());
	}

	/** Taps the row of list that shows text, as a finger would: at the row's own position. */
	public static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			ArrayList<View> found = new ArrayList<View>();
			row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		fail("no row shows " + text);
	}

	/** Pulls v (a PullToRefreshListView) down with the finger and lets go; waits until done holds. */
	public static void pull(View v, BooleanSupplier done) {
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 30, 50, 70, 400, 400 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
		}
		assertTrue(TestBackend.waitFor(done));
	}

	/** The texts of v's shown TextViews, in order, each followed by "|". */
	public static String shown(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && v.isShown()) {
			b.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(shown(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}
}
