/*
 * Checks the push path from login to notification. Opening RecommendActivity starts TestService,
 * which is then created and started by hand through Robolectric's service controller. Once the
 * server reports the coach as linked, a new order on the server must become a notification whose
 * tap opens WelcomeActivity, and the latest wake lock must not be held afterwards. With the
 * service then listed as running, opening RecommendActivity again must not start it a second time.
 */
package com.example.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.example.TestBackend;
import com.example.main.WelcomeActivity;
import com.example.recommend.RecommendActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void newRequestBecomesNotificationOpeningTheSplash() throws Exception {
		Backend server = TestBackend.reset();
		assertTrue(TestBackend.login("13800001012", "pass1012"));
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(WelcomeActivity.class).setup();// the splash the push service wakes the screen for
		Robolectric.buildActivity(RecommendActivity.class).setup();
		// Taking the started-service Intent removes it from the queue, so the later null check
		// sees only new starts.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TestService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(TestService.class, started).create().startCommand(0, 1);
		// Waits until the server reports the logged-in coach as linked, so the order added next is
		// pushed and not missed.
		assertTrue(TestBackend.waitFor(() -> server.linked(1012)));

		server.addOrder(2001, "北京市海淀区");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(TestBackend.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertTrue(n.tickerText.toString().startsWith("新学员"));
		// getSavedIntent gives the Intent wrapped in the notification's PendingIntent.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
		// The most recently created wake lock must not be held once the notification has been
		// posted.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// a running push service is not started again
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, TestService.class);
		// setServices makes the ActivityManager report the push service as running when
		// RecommendActivity asks.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		Robolectric.buildActivity(RecommendActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
