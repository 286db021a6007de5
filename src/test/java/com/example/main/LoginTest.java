/*
 * Drives the login screen under Robolectric against TestBackend. setUp resets the backend, clears
 * saved preferences and builds a fresh LoginActvity. logIn types the mobile and password into the
 * two fields, clicks login and idles the backend. Each test then checks what the screen started,
 * toasted or stored. The tests read static state that the app sets on User and Config, so they
 * depend on setUp having reset the backend first.
 */
package com.example.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.factory.SharedPreferencesFactory;
import com.example.mode.User;
import com.example.util.Util;
import com.example.xueche.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private LoginActvity login;

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		// Clearing the shared preferences removes any name and password saved by an earlier test,
		// so the activity starts with no stored login.
		SharedPreferencesFactory.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActvity.class).putExtra("denglu", "1");
		login = Robolectric.buildActivity(LoginActvity.class, intent).setup().get();
	}

	private void logIn(String mobile, String password) {
		((EditText) login.findViewById(R.id.login_workid)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Callers assert as soon as this returns, so the request the click started must have been
		// answered by then.
		TestBackend.idle();
	}

	@Test
	public void loginOpensHome() throws Exception {
		String servpath = Config.URL;
		Config.URL = servpath.replace("127.0.0.1", "localhost");
		logIn("13800001012", "pass1012");
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(FooterMenu.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getExtras().getInt("Men"));
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("1012", User.UsersID);
		assertEquals(12, User.CheckStatus);
		assertEquals(servpath, Config.URL);
		SharedPreferences prefs = SharedPreferencesFactory.getSharedPreferences(login);
		// The preferences keep only the MD5 digest of the password, not the plain text.
		assertEquals(Util.MD5("pass1012"), prefs.getString("password", ""));
		assertTrue(login.isFinishing());
		// the device was registered with its push id: the next login says so
		assertEquals(0, User.regdev);
		assertTrue(TestBackend.login("13800001012", "pass1012"));
		assertEquals(1, User.regdev);
	}

	@Test
	public void refusedLoginsShowTheirText() throws Exception {
		logIn("13800001012", "wrong");
		assertEquals("登录失败请检查用户名和密码", popupText());
		logIn("13800001020", "pass1020");
		assertEquals("账号还未通过审核或签约,请耐心等待或登录官网查询.", popupText());
		// Neither refusal may open another screen; each only shows its text in the popup.
		assertTrue(shadowOf(login).getNextStartedActivity() == null);
	}

	private String popupText() {
		assertTrue(login.sbpopupWindow.isShowing());
		return ((TextView) login.sbpopupWindow.getContentView().findViewById(R.id.tv_popup_text)).getText().toString();
	}

	@Test
	public void hotlineDialsAndDoubleBackExits() {
		login.findViewById(R.id.descstr).performClick();
		Intent dial = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://400-0000-000", dial.getDataString());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// A true result means the first back press is consumed: it shows the hint toast instead of
		// closing the activity, and only the second press finishes it.
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(login.isFinishing());
	}
}
