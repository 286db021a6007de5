/*
 * Checks where the splash screen goes after its version check. It opens the login screen, or the
 * home screen when saved credentials still log in, and it can offer an update that downloads the
 * package and starts its install. Each test builds a WelcomeActivity against TestBackend, whose
 * version answer is set per test. next waits until the splash has started an activity and returns
 * that activity's class name. setUp resets the backend, the preferences and the static User
 * fields, since those statics survive from one test to the next.
 */
package com.example.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.factory.SharedPreferencesFactory;
import com.example.https.DownloadFileService;
import com.example.mode.User;
import com.example.util.Util;
import com.example.xueche.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		app = RuntimeEnvironment.getApplication();
		SharedPreferencesFactory.getSharedPreferences(app).edit().clear().commit();
		// User fields are static, so a login from an earlier test would otherwise satisfy the
		// checks on UsersID and CheckStatus.
		User.UsersID = null;
		User.CheckStatus = 0;
	}

	private static String next(final WelcomeActivity splash) {
		TestBackend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent intent = shadowOf(splash).getNextStartedActivity();
		// Null when waitFor gave up before any activity was started.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void savedLoginOpensHomeElseLogin() throws Exception {
		TestBackend.start().setVersion("1.2.5", 1);// older than the app's 1.2.6: no update
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(LoginActvity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());

		// Saved credentials hold the mobile under "name" and the MD5 digest of the password, the
		// same form the login screen stores.
		SharedPreferencesFactory.getSharedPreferences(app).edit().putString("name", "13800001012")
				.putString("password", Util.MD5("pass1012")).commit();
		splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(FooterMenu.class.getName(), next(splash));
		assertEquals("1012", User.UsersID);
		assertEquals(12, User.CheckStatus);

		// A stored digest of a wrong password must send the splash back to the login screen, even
		// though a name is saved.
		SharedPreferencesFactory.getSharedPreferences(app).edit().putString("password", Util.MD5("wrong")).commit();
		splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(LoginActvity.class.getName(), next(splash));
	}

	@Test
	public void versionRefusalMovesOnAfterThreeSeconds() throws Exception {
		Config.URL += "!";// the server answers get_version with an error
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestBackend.idle();
		// The error answer alone opens nothing; the splash moves on only after three seconds of
		// main-looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(LoginActvity.class.getName(), next(splash));
	}

	@Test
	public void forcedUpdateDownloadsThePackage() throws Exception {
		// 1.2.10 must count as newer than the app's 1.2.6, so the version parts are compared as
		// numbers; as plain text, "1.2.10" would sort before "1.2.6". Here the second argument 1
		// makes the update forced.
		TestBackend.start().setVersion("1.2.10", 1);
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestBackend.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		dialog.findViewById(R.id.btn_exit_yes).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadFileService.class.getName(), service.getComponent().getClassName());
		// Robolectric records the started service without running it, so the test builds the
		// service from the recorded intent and calls startCommand itself.
		Robolectric.buildService(DownloadFileService.class, service).create().startCommand(0, 1);
		TestBackend.waitFor(() -> !DownloadFileService.isDownload);
		File apk = new File(Environment.getExternalStorageDirectory() + Config.NEWS_DOWNLOAD, "xueche.apk");
		// Matching the stub file's length means the whole package was written before the install
		// intent is sent.
		assertEquals(new File("stubs/server/files/apk/xueche.apk").length(), apk.length());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void optionalUpdateCanBeDeclined() throws Exception {
		// With 0 the update is optional, so the dialog's no button lets the splash carry on to
		// login.
		TestBackend.start().setVersion("1.3", 0);
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestBackend.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_no).performClick();
		assertEquals(LoginActvity.class.getName(), next(splash));
	}

	@Test
	public void pushedMessageShowsAsToast() throws Exception {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		app.sendBroadcast(new Intent(WelcomeActivity.MESSAGE_RECEIVED_ACTION).putExtra(WelcomeActivity.KEY_MESSAGE, "你好"));
		// Idling the main looper delivers the broadcast to the splash's receiver, which toasts
		// "message : " followed by the text and a newline.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("message : 你好\n", ShadowToast.getTextOfLatestToast());
	}
}
