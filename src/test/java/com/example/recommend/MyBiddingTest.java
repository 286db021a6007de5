/*
 * Drives the bid screen through the Robolectric runner against TestBackend's seeded data. It
 * reaches that screen either the way a user does (list row, student detail, submit) or by a
 * hand-built Intent. The helpers submit, tip and text read the screen. submit types a price, taps
 * submit, keeps the confirm dialog's title, confirms it and idles the backend so the server's
 * answer lands before any assertion. The tests cover a first bid on a new request, the price
 * checks and a server refusal, and a changed bid that must drop by at least ten and is accepted
 * only once.
 */
package com.example.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.bidding.BiddingActivity;
import com.example.main.FooterMenu;
import com.example.xueche.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyBiddingTest {

	/** Types price, taps submit and confirms; returns the confirm dialog's text. */
	static String submit(MyBiddingActvity m, String price) {
		// Clears the toast record so getTextOfLatestToast sees only toasts raised by this
		// submission; the null check after the popup tip depends on this.
		ShadowToast.reset();
		((EditText) m.findViewById(R.id.edit_mybidding)).setText(price);
		m.findViewById(R.id.tv_mybidding_tijiao).performClick();
		// Depends on the submit tap having shown a confirm dialog; ShadowDialog hands back the
		// most recently shown one.
		Dialog confirm = ShadowDialog.getLatestDialog();
		String text = ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString();
		confirm.findViewById(R.id.btn_exit_yes).performClick();
		// Lets the backend answer the confirmed bid before callers check toasts, popups or started
		// activities.
		TestBackend.idle();
		return text;
	}

	static String tip(MyBiddingActvity m) {
		// Asserts that the popup is up first, so a missing tip fails here instead of reading stale
		// text.
		assertTrue(m.sbpopupWindow.isShowing());
		return ((TextView) m.sbpopupWindow.getContentView().findViewById(R.id.tv_popup_text)).getText().toString();
	}

	static String text(MyBiddingActvity m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	@Test
	public void firstBidIsPlacedAndOpensTheBiddingTab() throws Exception {
		RecommendActivity r = Screens.tab(FooterMenu.TAB_RACE, RecommendActivity.class);
		Screens.tapRow((ListView) r.findViewById(android.R.id.list), "张伟");
		StudentDataActivity d = Screens.next(r, StudentDataActivity.class);
		d.findViewById(R.id.tv_studentdata_tijiao).performClick();
		MyBiddingActvity m = Screens.next(d, MyBiddingActvity.class);
		// The price field starts from the request's asking price, which the detail screen passed
		// along.
		assertEquals("4800", text(m, R.id.tv_mybidding_forprice));
		((EditText) m.findViewById(R.id.edit_priceexplain)).setText("可接送");
		// The dialog echoes the typed price in full-width digits, so the expected title uses
		// full-width 4500.
		assertEquals("确认您的报价：￥４５００？", submit(m, "4500"));
		assertEquals("竞价成功!", ShadowToast.getTextOfLatestToast());
		// A successful first bid finishes this screen and starts FooterMenu, which opens on the
		// information tab rather than the race tab.
		assertTrue(m.isFinishing());

		FooterMenu menu = Screens.next(m, FooterMenu.class);
		TabHost host = menu.getTabHost();
		assertEquals(FooterMenu.TAB_INFORMATION, host.getCurrentTabTag());
		// Robolectric's TabHost does not start tab content, so the current tab spec's Intent is
		// opened by hand to read the bidding list, which must begin with the new 4500 bid.
		BiddingActivity b = Screens.open(BiddingActivity.class, shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent());
		assertTrue(Screens.shown(b.findViewById(android.R.id.list)).startsWith("张伟|19|我的报价：￥|4500|"));
	}

	@Test
	public void firstBidPriceRulesAndServerRefusal() throws Exception {
		// Needs a fresh seed and a logged-in coach itself, because this screen is opened directly
		// and not through Screens.tab.
		TestBackend.reset();
		assertTrue(TestBackend.login("13800001012", "pass1012"));
		// intents 1 is the value the new-request detail passes for a first bid.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyBiddingActvity.class).putExtra("intents", 1)
				.putExtra("orderID", 3002).putExtra("forprice", "0").putExtra("renshu", 0);
		MyBiddingActvity m = Screens.open(MyBiddingActvity.class, in);
		for (String price : new String[] { "", "0" }) {
			submit(m, price);
			assertEquals("输入的报价不能为0或空", ShadowToast.getTextOfLatestToast());
		}
		// A price under 1000 gets a popup tip instead of a toast. The popup closes by itself
		// within two seconds of main-looper time, and no toast is shown for it.
		submit(m, "999");
		assertEquals("输入的报价不能小于1000，请重新输入！", tip(m));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(m.sbpopupWindow.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		// A decimal price passes the empty, zero and minimum checks but is refused as not a whole
		// number.
		submit(m, "4500.5");
		assertEquals("输入的报价有误，请输入整数", ShadowToast.getTextOfLatestToast());

		// The coach already holds a bid on order 3003 in the seed, so the server refuses a first
		// bid there and no next screen is started.
		m = Screens.open(MyBiddingActvity.class, in.putExtra("orderID", 3003));
		submit(m, "4000");
		assertEquals("您已对该学员报过价", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void changeMustBeTenLowerAndIsTakenOnceThenLocked() throws Exception {
		BiddingActivity b = Screens.tab(FooterMenu.TAB_INFORMATION, BiddingActivity.class);
		Screens.tapRow((ListView) b.findViewById(android.R.id.list), "李娜");
		StudentDataActivity d = Screens.next(b, StudentDataActivity.class);
		d.findViewById(R.id.tv_studentdata_tijiao).performClick();
		MyBiddingActvity m = Screens.next(d, MyBiddingActvity.class);
		// The change screen is prefilled with the coach's current bid and note, and its submit
		// label offers a change.
		assertEquals("4600 周末也可练车 修改报价", text(m, R.id.edit_mybidding) + " " + text(m, R.id.edit_priceexplain) + " "
				+ text(m, R.id.tv_mybidding_tijiaos));
		submit(m, "999");
		assertEquals("输入的报价不能小于1000，请重新输入！", tip(m));
		// 4595 is only 5 below the current 4600, short of the required step of 10, so it is
		// refused; 4590 is exactly 10 lower and is accepted.
		submit(m, "4595");
		assertEquals("输入的价格有误，您只能降低报价，不能提高，且每次报价至少降低10", tip(m));
		submit(m, "4590");
		assertEquals("竞价成功!", ShadowToast.getTextOfLatestToast());
		// After a change, the screen starts its next activity with Men set to 2.
		assertEquals(2, shadowOf(m).getNextStartedActivity().getIntExtra("Men", 0));

		d.findViewById(R.id.tv_studentdata_tijiao).performClick(); // the detail left behind still has the old bid
		// The stale detail still passes the old 4600 bid, and the server refuses a second change.
		submit(Screens.next(d, MyBiddingActvity.class), "4500");
		assertEquals("报价只能修改一次", ShadowToast.getTextOfLatestToast());

		Screens.tapRow((ListView) b.findViewById(android.R.id.list), "李娜");
		d = Screens.next(b, StudentDataActivity.class);
		// A freshly opened detail lists the coach's row with the changed price 4590.
		assertTrue(Screens.shown(d.getWindow().getDecorView()).contains("13800001012|给他报价：|￥4590|"));
		d.findViewById(R.id.tv_studentdata_tijiao).performClick();
		// Once a bid has been changed, the bid screen's submit control is no longer clickable.
		assertFalse(Screens.next(d, MyBiddingActvity.class).findViewById(R.id.tv_mybidding_tijiao).isClickable());
	}
}
