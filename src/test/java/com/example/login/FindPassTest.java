/*
 * Tests for password recovery, started from the login screen. setUp resets the backend, opens
 * login and taps forgot-password to build the phone screen. next types a mobile number and taps
 * next. submit builds the verify screen from the phone screen's for-result intent, enters a code
 * and a password, then hands the verify result back to the phone screen. The tests check that the
 * new password works at login and that each refusal shows its message.
 */
package com.example.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.TestBackend;
import com.example.main.Config;
import com.example.main.LoginActvity;
import com.example.xueche.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPassTest {
	private FindPassPhoneActivity phone;

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActvity.class).putExtra("denglu", "1");
		LoginActvity login = Robolectric.buildActivity(LoginActvity.class, intent).setup().get();
		login.findViewById(R.id.tv_findpass).performClick();
		phone = Robolectric.buildActivity(FindPassPhoneActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
	}

	private void next(String mobile) {
		((EditText) phone.findViewById(R.id.edt_phone)).setText(mobile);
		phone.findViewById(R.id.btn_next).performClick();
		TestBackend.idle();
	}

	private FindPassVerifyActivity submit(String code, String password) throws Exception {
		// The phone screen starts verify for a result, and the same intent is used below to
		// deliver that result back.
		IntentForResult started = shadowOf(phone).getNextStartedActivityForResult();
		assertEquals("13800001012", started.intent.getStringExtra("mobile"));
		FindPassVerifyActivity verify = Robolectric.buildActivity(FindPassVerifyActivity.class, started.intent)
				.setup().get();
		TestBackend.idle();
		((EditText) verify.findViewById(R.id.edt_code)).setText(code != null ? code : TestBackend.start().lastCode("13800001012"));
		((EditText) verify.findViewById(R.id.edt_password)).setText(password);
		verify.findViewById(R.id.btn_next).performClick();
		TestBackend.idle();
		// Separately built activities are not linked, so the verify result is delivered by hand;
		// on success the phone screen finishes.
		shadowOf(phone).receiveResult(started.intent, shadowOf(verify).getResultCode(), null);
		return verify;
	}

	@Test
	public void newPasswordWorksAtLogin() throws Exception {
		next("13800001012");
		submit(null, "newpass1");
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.isFinishing());
		// The old password must now fail and the new one succeed.
		assertFalse(TestBackend.login("13800001012", "pass1012"));
		assertTrue(TestBackend.login("13800001012", "newpass1"));
	}

	@Test
	public void refusalsAreShown() throws Exception {
		next("13900000002");
		assertEquals("该号码不存在！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(phone).getNextStartedActivity());
		// a server answering coachs_exist with an error: its errorMsg is shown
		String url = Config.URL;
		// Appending a character to the base URL makes the backend answer with an unknown-interface
		// error, and the toast must carry its errorMsg unchanged.
		Config.URL += "!";
		next("13800001012");
		assertEquals("未知接口: usermanager/userManagerAction!coachs_exist", ShadowToast.getTextOfLatestToast());
		// The URL is restored so the next request reaches the working backend.
		Config.URL = url;
		next("13800001012");
		// A wrong code is toasted and the verify screen stays open.
		FindPassVerifyActivity verify = submit("000000", "newpass1");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(verify.isFinishing());
	}
}
