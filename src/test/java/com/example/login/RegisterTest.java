/*
 * Tests for registration, started from the login screen's join button. next types a number and
 * taps next; confirm also accepts the dialog shown before the code is requested, then waits for
 * the backend. The first test follows the whole path: verify with the code the backend sent, the
 * success screen, the phone screen finishing once it gets the verify result, then the tab host
 * whose first tab is the data page. The second test checks the number-format and
 * already-registered refusals.
 */
package com.example.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.example.TestBackend;
import com.example.data.EditDateActivity;
import com.example.data.NewDataActivity;
import com.example.main.FooterMenu;
import com.example.main.LoginActvity;
import com.example.mode.User;
import com.example.xueche.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private RegisterActivityPhone phone;

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActvity.class).putExtra("denglu", "1");
		LoginActvity login = Robolectric.buildActivity(LoginActvity.class, intent).setup().get();
		login.findViewById(R.id.btn_join).performClick();
		phone = Robolectric.buildActivity(RegisterActivityPhone.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
	}

	private void next(String mobile) {
		((EditText) phone.findViewById(R.id.edt_phone)).setText(mobile);
		// There is no idle here: the format check answers at once, and confirm waits only after
		// the dialog is accepted.
		phone.findViewById(R.id.btn_next).performClick();
	}

	private void confirm(String mobile) {
		next(mobile);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The number is sent only after the dialog's yes, and the idle waits for the code request.
		dialog.findViewById(R.id.btn_exit_yes).performClick();
		TestBackend.idle();
	}

	@Test
	public void registerThenEditData() throws Exception {
		confirm("13900000001");
		IntentForResult verifyIntent = shadowOf(phone).getNextStartedActivityForResult();
		assertEquals(RegisterActivityVerify.class.getName(), verifyIntent.intent.getComponent().getClassName());
		assertEquals("13900000001", verifyIntent.intent.getStringExtra("mobile"));
		RegisterActivityVerify verify = Robolectric.buildActivity(RegisterActivityVerify.class, verifyIntent.intent)
				.setup().get();
		TestBackend.idle();
		((EditText) verify.findViewById(R.id.edt_code)).setText(TestBackend.start().lastCode("13900000001"));
		((EditText) verify.findViewById(R.id.edt_password)).setText("secret1");
		verify.findViewById(R.id.btn_next).performClick();
		TestBackend.idle();
		Intent success = shadowOf(verify).getNextStartedActivity();
		assertEquals(RegisterSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertTrue(verify.isFinishing());
		// A coach who has just registered has CheckStatus 0.
		assertEquals(0, User.CheckStatus);
		// The verify result is handed back by hand, and the phone screen finishes once it receives
		// it.
		shadowOf(phone).receiveResult(verifyIntent.intent, shadowOf(verify).getResultCode(), null);
		assertTrue(phone.isFinishing());

		RegisterSuccessActivity done = Robolectric.buildActivity(RegisterSuccessActivity.class, success).setup().get();
		// The edit-data entry on the success screen opens the tab host.
		done.findViewById(R.id.layout_editdateactivity).performClick();
		FooterMenu home = Robolectric.buildActivity(FooterMenu.class, shadowOf(done).getNextStartedActivity())
				.setup().get();
		ShadowTabSpec race = Shadow.extract(shadowOf(home.getTabHost()).getCurrentTabSpec());
		assertEquals(NewDataActivity.class.getName(), race.getContentAsIntent().getComponent().getClassName());
		NewDataActivity data = Robolectric.buildActivity(NewDataActivity.class, race.getContentAsIntent()).setup().get();
		// For a new coach the data page starts the editor as soon as it is created, without any
		// tap.
		Intent edit = shadowOf(data).getNextStartedActivity();
		assertEquals(EditDateActivity.class.getName(), edit.getComponent().getClassName());
	}

	@Test
	public void badOrKnownNumbersAreRefused() throws Exception {
		// Ten digits fail the format check before any dialog is shown.
		next("1380000101");
		assertEquals("电话格式不对，请重新输入", ShadowToast.getTextOfLatestToast());
		confirm("13800001012");
		assertEquals("该号码已注册！", ShadowToast.getTextOfLatestToast());
		// A number that is already registered starts no verify screen.
		assertNull(shadowOf(phone).getNextStartedActivity());
	}
}
