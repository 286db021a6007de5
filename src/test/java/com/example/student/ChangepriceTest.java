/*
 * Drives the coach's price-change screen under Robolectric. The screen is opened for result from
 * an unpaid student's progress screen and fed prices through the submit helper. Its result is then
 * handed back to the progress screen by hand with receiveResult. The tests check the toasts and
 * popup tips each rule produces, whether the confirm dialog stays open, and the result code.
 * Reloading the student list then shows whether the new price reached the backend.
 */
package com.example.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.mode.Student;
import com.example.xueche.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangepriceTest {

	/** Types price, submits and confirms; the confirm dialog. */
	static Dialog submit(ChangepriceActivity c, String price) {
		((EditText) c.findViewById(R.id.edit_priceexplain)).setText(price);
		c.findViewById(R.id.tv_mypriceexplain_tijiao).performClick();
		// The confirm dialog that the submit click opened; it is returned so the caller can see
		// whether a refused price left it showing.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_exit_yes).performClick();
		// Lets the request started by the confirm click finish, so its toast or result is in place
		// when the caller asserts.
		TestBackend.idle();
		return confirm;
	}

	static String price(StartStudentActivity p) {
		return ((TextView) p.findViewById(R.id.tv_starttudent_pirce)).getText().toString();
	}

	@Test
	public void newPriceGoesBackToTheProgressScreenAndTheServer() throws Exception {
		StartStudentActivity p = StudentTest.progress(0);
		// Row 0 is the unpaid student, whose order 3007 stands at 4600; the edit field on the
		// change screen is filled with that value.
		assertEquals("总价:￥4600", price(p));
		p.findViewById(R.id.tv_studentdata_next).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(3007, open.intent.getIntExtra("orderID", 0));
		ChangepriceActivity c = Robolectric.buildActivity(ChangepriceActivity.class, open.intent).setup().get();
		assertEquals("4600", ((EditText) c.findViewById(R.id.edit_priceexplain)).getText().toString());
		submit(c, "4500");
		assertEquals("修改报价成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(c.isFinishing());
		// 0 marks a saved price; the back-arrow test below gets 1, and the progress screen then
		// keeps its old label.
		assertEquals(0, shadowOf(c).getResultCode());
		// Robolectric does not route the result back by itself, so it is passed to the progress
		// screen as the framework would.
		shadowOf(p).receiveResult(open.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("总价:￥4500", price(p));

		// A fresh list loads the students from the backend again, so 4500 in row 0 shows that the
		// server kept the change.
		StudentActivity again = Robolectric.buildActivity(StudentActivity.class).setup().get();
		TestBackend.idle();
		Intent row = StudentTest.tap(again, StudentTest.list(again, R.id.listview_student), 0);
		assertEquals(4500, ((Student) row.getSerializableExtra("student")).getPrice());
	}

	@Test
	public void priceRulesAndLeavingKeepTheOldPrice() throws Exception {
		StartStudentActivity p = StudentTest.progress(0);
		p.findViewById(R.id.tv_studentdata_next).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(p).getNextStartedActivityForResult();
		ChangepriceActivity c = Robolectric.buildActivity(ChangepriceActivity.class, open.intent).setup().get();
		// An empty or zero price leaves the dialog open and shows a toast; the dialog is dismissed
		// so the next submit finds a new latest dialog.
		for (String none : new String[] { "0", "" }) {
			Dialog confirm = submit(c, none);
			assertTrue(confirm.isShowing());
			assertEquals("输入的报价不能为0或空", ShadowToast.getTextOfLatestToast());
			confirm.dismiss();
		}
		// 999 is below the 1000 minimum that the tip names: the dialog closes and a popup tip
		// shows instead of a toast.
		assertFalse(submit(c, "999").isShowing());
		PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("输入的报价不能小于1000，请重新输入！",
				((TextView) tip.getContentView().findViewById(R.id.tv_popup_text)).getText().toString());
		// Two seconds of main-looper time are enough for the tip to hide itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(tip.isShowing());
		submit(c, "4600"); // a price may only go down, by 50 at least
		assertEquals("输入的价格有误，您只能降低报价，不能提高，且每次报价至少降低50",
				((TextView) tip.getContentView().findViewById(R.id.tv_popup_text)).getText().toString());
		// The same popup object is reused for the second rule's tip and shows again.
		assertTrue(tip.isShowing());
		// A decimal is refused with a toast and the dialog stays open; none of the refused prices
		// finished the screen.
		assertTrue(submit(c, "4500.5").isShowing());
		assertEquals("输入的报价有误，请输入整数", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());

		c.findViewById(R.id.image_back).performClick();
		assertEquals(1, shadowOf(c).getResultCode());
		shadowOf(p).receiveResult(open.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("总价:￥4600", price(p));
	}

	@Test
	public void refusedOrOfflineChangeStaysOnTheScreen() throws Exception {
		TestBackend.reset();
		assertTrue(TestBackend.login("13800001012", "pass1012"));
		// Order 3008 is opened directly. The backend's coach_change_price refuses an order unless
		// its state is 1 and its curProcess is at most 19, and 3008 fails that check, so the paid
		// message comes back.
		Intent paid = new Intent(RuntimeEnvironment.getApplication(), ChangepriceActivity.class).putExtra("orderID", 3008)
				.putExtra("price", "4800");
		ChangepriceActivity c = Robolectric.buildActivity(ChangepriceActivity.class, paid).setup().get();
		submit(c, "4000");
		assertEquals("学员已付款，不能修改价格", ShadowToast.getTextOfLatestToast());
		// With no active network, the same price gives the fetch-failure toast instead; neither
		// refusal finishes the screen.
		StudentTest.offline();
		submit(c, "4000");
		assertEquals("数据获取失败，请检查网络是否通畅", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
	}
}
