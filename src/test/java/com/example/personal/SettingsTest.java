/*
 * Walks the password change flow that starts from settings. Step one checks the current password,
 * and step two takes the verification code TestBackend recorded for the mobile plus a new
 * password, then saves the new password's digest. Step two's result is forwarded so that step one
 * closes, and at the end the backend accepts the new password. type fills an EditText.
 */
package com.example.personal;

import static com.example.personal.PersonalTest.click;
import static com.example.personal.PersonalTest.next;
import static com.example.personal.PersonalTest.open;
import static com.example.personal.PersonalTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.TestBackend;
import com.example.factory.SharedPreferencesFactory;
import com.example.util.Util;
import com.example.xueche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		SetActvity set = click(open("13800001012"), R.id.layout_personal_set, SetActvity.class);
		click(set, R.id.layout_set_about, MyActivity.class);
		UpdatePassPhoneActivity step1 = click(set, R.id.layout_set_updatepass, UpdatePassPhoneActivity.class);
		assertEquals("修改密码", text(step1, R.id.title));
		// Despite the field's id, step one asks for the current password; another account's
		// password is refused with a toast.
		type(step1, R.id.edt_phone, "pass1013");
		step1.findViewById(R.id.btn_next).performClick();
		assertEquals("输入密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.edt_phone, "pass1012");
		step1.findViewById(R.id.btn_next).performClick();
		IntentForResult verify = shadowOf(step1).getNextStartedActivityForResult();
		assertEquals(101, verify.requestCode);
		// Clears the application's started-activity queue of the verify start.
		next();

		UpdatePassVerifyActivity step2 = Robolectric.buildActivity(UpdatePassVerifyActivity.class, verify.intent).setup().get();
		TestBackend.idle();
		String code = TestBackend.start().lastCode("13800001012");
		assertNotNull(code);
		// The wrong code is whichever of 000000 and 111111 differs from the real one; if the
		// backend sent 000000, the test types 111111.
		type(step2, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
		type(step2, R.id.edt_password, "newpass1");
		step2.findViewById(R.id.btn_next).performClick();
		TestBackend.idle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(step2.isFinishing());
		type(step2, R.id.edt_code, code);
		step2.findViewById(R.id.btn_next).performClick();
		TestBackend.idle();
		assertTrue(step2.isFinishing());
		assertEquals(Util.MD5("newpass1"), SharedPreferencesFactory.getSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("password", ""));
		// Step two's own result code is handed back to step one, which must finish on it.
		shadowOf(step1).receiveResult(verify.intent, shadowOf(step2).getResultCode(), null);
		assertTrue(step1.isFinishing());

		assertTrue(TestBackend.login("13800001012", "newpass1"));
	}
}
