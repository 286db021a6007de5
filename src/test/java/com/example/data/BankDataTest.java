/*
 * Tests for the bank-card form, plus the start, wheel and server helpers that the other
 * data-screen tests reuse. One test saves a custom bank for a coach. It checks the result code,
 * the User.showExpand flag, the record the server stored, and that a fresh login gives back the
 * same flag. The other test walks the validation messages in the order the form checks its fields,
 * and confirms that a refused form stays open.
 */
package com.example.data;

import static com.example.data.EditDateTest.submit;
import static com.example.data.EditDateTest.type;
import static com.example.sortlist.PickersTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.TestBackend;
import com.example.main.Config;
import com.example.mode.User;
import com.example.util.HttpUtils;
import com.example.xueche.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BankDataTest {

	/** The screen as its callers (personal data page, wallet) start it: an empty Bundle. */
	static <T extends Activity> T start(Class<T> c) throws Exception {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtras(new Bundle()));
	}

	/** Taps view id, turns the wheel of the dialog it opens by rows (negative: backwards) and confirms. */
	static void wheel(Activity a, int id, int rows) {
		a.findViewById(id).performClick();
		// The main looper is idled so the dialog opened by the click is shown and laid out before
		// its wheel is measured.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup w = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.wheel1);
		// The drag starts at the wheel's vertical middle, and one row is taken as the height of
		// the first child. With rows = 3 the finger moves up 3h, three rows forward; with rows =
		// -1 it moves down one row.
		float y = w.getHeight() / 2f, h = w.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The move keeps t as its down time and is stamped 1000 ms later, so both events belong to
		// one gesture.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - rows * h, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_yes).performClick();
	}

	/** The coach record as the server answers it. */
	static JSONObject server(String id) throws Exception {
		// The coach is read straight from the server over HTTP, so the test checks what was stored
		// rather than what the screen shows; only the "data" object is returned.
		return new JSONObject(HttpUtils.getJsonContent(Config.URL + "userinfo/userInfoAction!get_coach_by_id?sp.UsersID=" + id))
				.getJSONObject("data");
	}

	@Test
	public void bankCardSavedKeepsTheTeachingDataFlag() throws Exception {
		TestBackend.reset();
		assertTrue(TestBackend.login("13800001000", "pass1000"));
		assertEquals("1", User.showExpand);// teaching data missing, no bank data
		BankDataActivity bank = start(BankDataActivity.class);
		// Turning back one row selects the custom-bank entry, and the custom name layout becomes
		// visible.
		wheel(bank, R.id.layout_bank1, -1);
		assertEquals("其它", NewDataTest.text(bank, R.id.tv_studentdata_banknames));
		assertEquals(View.VISIBLE, bank.findViewById(R.id.layout_custombank).getVisibility());
		type(bank, R.id.ed_studentdata_custombankname, "顺德农商银行");
		type(bank, R.id.ed_coachdata_bankusername, "赵小明");
		type(bank, R.id.ed_coachdata_acount, "6222020200112209999");
		type(bank, R.id.ed_coachdata_bankno, "6222020200112209999");
		submit(bank);
		assertTrue(bank.isFinishing());
		// 202 is the result this screen hands back to its caller after a successful save.
		assertEquals(202, shadowOf(bank).getResultCode());
		// Saving the bank card turns "1" into "11", and the relogin below must give the same
		// value, so the flag does not live only in memory.
		assertEquals("11", User.showExpand);
		JSONObject c = server("1000");
		assertEquals("顺德农商银行 赵小明 6222020200112209999", c.getString("bankName") + " " + c.getString("bankAcountName")
				+ " " + c.getString("bankAcount"));
		assertTrue(TestBackend.login("13800001000", "pass1000"));
		assertEquals("11", User.showExpand);
	}

	@Test
	public void bankFormRules() throws Exception {
		BankDataActivity bank = start(BankDataActivity.class);
		// An empty form reports the bank first, because messages come out in the order the fields
		// are checked.
		assertEquals("开户银行不能为空！", submit(bank));
		wheel(bank, R.id.tv_studentdata_banknames, 3);
		assertEquals("建设银行", NewDataTest.text(bank, R.id.tv_studentdata_banknames));
		assertEquals("开户名不能为空！", submit(bank));
		// Each row holds the name, the card number, the confirmation and the expected toast. The
		// name doubles as the assertion message, so a failing row can be identified. The rows
		// cover both name-length bounds, an empty card, a non-Chinese name, a too-short card and a
		// mismatched confirmation.
		String[][] cases = { { "赵", "", "", "开户名过短！" }, { "欧阳赵钱孙李周", "", "", "开户名过长！" },
				{ "赵小明", "", "", "银行卡号不能为空！" }, { "Zhao", "1", "", "开户名必须全部为汉字！" },
				{ "赵小明", "62220202001122", "62220202001122", "银行卡号过短！" },
				{ "赵小明", "622202020011220999", "622202020011220998", "银行卡号和确认卡号不一致！" } };
		for (String[] c : cases) {
			type(bank, R.id.ed_coachdata_bankusername, c[0]);
			type(bank, R.id.ed_coachdata_acount, c[1]);
			type(bank, R.id.ed_coachdata_bankno, c[2]);
			assertEquals(c[0], c[3], submit(bank));
		}
		// The last case left a mismatched confirmation, so retyping it to match leaves the empty
		// custom bank name as the only error.
		wheel(bank, R.id.layout_bank1, -1);
		type(bank, R.id.ed_coachdata_bankno, "622202020011220999");
		assertEquals("自定义银行不能为空！", submit(bank));
		assertFalse(bank.isFinishing());
	}
}
