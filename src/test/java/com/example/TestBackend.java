package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.main.Config;
import com.example.main.FooterMenu;
import com.example.main.LoginActvity;
import com.example.xueche.R;

import java.io.File;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * Test helper: starts the backend replacement (stubs/server) once per JVM on a free HTTP port (TCP push on 9991),
 * points the app's Config (and http.proxyHost for the map service's /geocoder) at it, and idles the main looper
 * until the answers have arrived.
 */
public class TestBackend {
	private static Backend server;

	public static synchronized Backend start() throws Exception {
		if (server == null) {
			server = new Backend(0, 9991, new File("stubs/server"));
		}
		String base = server.base();
		Config.URL = base + "FdServer/";
		Config.ServiceURL = "127.0.0.1";
		Config.image = base + "FdFileServer/";
		Config.imageurl = base + "FdFileServer/";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(new URL(base).getPort()));
		return server;
	}

	/** start() with the data reloaded from seed.json. */
	public static Backend reset() throws Exception {
		start().reset();
		return server;
	}

	/** Idles the main looper until no request has been running for 300 ms since it last ran something (at most 10 s). */
	public static void idle() {
		waitFor(null);
	}

	/** Idles the main looper until done holds (null: until idle() is satisfied); false after 10 s. */
	public static boolean waitFor(BooleanSupplier done) {
		long start = System.nanoTime(), since = start;
		while (System.nanoTime() - start < 10000000000L) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				since = System.nanoTime();
			}
			if (done != null ? done.getAsBoolean() : server.quiet(since, 300)) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}

	/** Logs the coach in through the app's own login screen, opened as the splash opens it; true once it opens FooterMenu. */
	public static boolean login(String mobile, String password) throws Exception {
		start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActvity.class).putExtra("denglu", "1");
		final LoginActvity login = Robolectric.buildActivity(LoginActvity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_workid)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return waitFor(() -> {
			Intent next = shadowOf(login).peekNextStartedActivity();
			return next != null && FooterMenu.class.getName().equals(next.getComponent().getClassName());
		});
	}

	/**
	 * Fresh seed, the seed coach with that mobile (password "pass" + its last four digits) logged in, FooterMenu opened
	 * with the Intent the login starts; answers the Intent of the tab with that tag (Robolectric's TabHost keeps a tab's
	 * Intent without starting it). Earlier started Intents are dropped.
	 */
	public static Intent tab(String mobile, String tag) throws Exception {
		reset();
		if (!login(mobile, "pass" + mobile.substring(7))) {
			throw new AssertionError("login refused: " + mobile);
		}
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (!FooterMenu.class.getName().equals(home.getComponent().getClassName())) {
			home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		FooterMenu menu = Robolectric.buildActivity(FooterMenu.class, home).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return shadowOf(shadowOf(menu.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}
}
