/*
 * Robolectric tests for the failed-bids screen, driven against the TestBackend server. Both tests
 * reach the screen through failedBids, which follows the real navigation from the bidding tab's
 * popup instead of launching the screen directly. The first test checks the rows before and after
 * a pull-to-refresh, which rows start the lost-order detail, and how an order with no start date
 * is shown. The second points Config.URL at a dead port and then removes the network, and checks
 * that each loading popup closes and the failure toast appears.
 */
package com.example.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.example.TestBackend;
import com.example.main.Config;
import com.example.main.FooterMenu;
import com.example.mode.EndBidding;
import com.example.recommend.Screens;
import com.example.xueche.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EndBiddingTest {

	/** The failed bids, opened from the bidding tab's "more" popup. */
	static EndBiddingActivity failedBids() throws Exception {
		// Screens.tab opens the bidding tab, and the tap on its "more" image creates the popup
		// that the next line reads.
		BiddingActivity b = Screens.tab(FooterMenu.TAB_INFORMATION, BiddingActivity.class);
		b.findViewById(R.id.image_biding_more).performClick();
		// The popup is not an activity, so its content view comes from the application shadow's
		// latest popup window; tapping fail_student starts the screen that Screens.next then
		// builds.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fail_student).performClick();
		return Screens.next(b, EndBiddingActivity.class);
	}

	@Test
	public void failedBidsRefreshAndTheTappedRowOpensTheLostOrder() throws Exception {
		EndBiddingActivity e = failedBids();
		final ListView list = (ListView) e.findViewById(android.R.id.list);
		assertEquals("陈静|23|我的报价：4500|杨帆|24|我的报价：4900|", Screens.shown(list));

		// choose(3003, 1013) changes backend state so the refresh returns one more row, and the
		// pull waits until the list count reaches 3.
		TestBackend.start().choose(3003, 1013);
		Screens.pull(e.findViewById(R.id.listview_endbidding), () -> list.getCount() == 3);
		assertEquals("李娜|21|我的报价：4600|陈静|23|我的报价：4500|杨帆|24|我的报价：4900|", Screens.shown(list));
		Screens.tapRow(list, "杨帆");
		// Tapping a row only records a started intent; its serialized EndBidding extra carries the
		// user id the detail screen is opened for.
		assertEquals(2006, ((EndBidding) shadowOf(e).getNextStartedActivity().getSerializableExtra("endbidding")).getUserID());
		Screens.tapRow(list, "李娜");
		EndStudentActivity s = Screens.next(e, EndStudentActivity.class);
		// The expected month is today plus 14 days (14 × 86400000 ms), formatted as year and
		// month, so the assertion holds across month boundaries.
		String month = new SimpleDateFormat("yyyy年MM月").format(new Date(System.currentTimeMillis() + 14 * 86400000L));
		assertEquals("返回|竞价详情|李娜|男 ,21|成交价：|4700|我的报价：|4600|竞价人数：|2人|练车地址：|北京市海淀区学院路3号|学车时间：|"
				+ month + "|接送：|需要包接送|", Screens.shown(s.getWindow().getDecorView()));
		EndBidding undated = new EndBidding(); // a student whose order has no start date
		undated.setUserID(2009);
		// Opening the detail with a bare EndBidding that has only a user id exercises the
		// empty-date path: the study-time label is followed by an empty value.
		s = Screens.open(EndStudentActivity.class, new Intent(e, EndStudentActivity.class).putExtra("endbidding", undated));
		assertTrue(Screens.shown(s.getWindow().getDecorView()).endsWith("|学车时间：||接送：|需要包接送|"));
	}

	@Test
	public void spinnersDropWhenTheServerIsDownOrOffline() throws Exception {
		EndBiddingActivity e = failedBids();
		ListView list = (ListView) e.findViewById(android.R.id.list);
		// Port 1 on localhost has no listener, so the detail request fails quickly instead of
		// timing out.
		Config.URL = "http://127.0.0.1:1/FdServer/";
		Screens.tapRow(list, "陈静");
		EndStudentActivity s = Screens.next(e, EndStudentActivity.class);
		boolean told = TestBackend.waitFor(() -> "数据获取失败，请检查网络是否通畅".equals(ShadowToast.getTextOfLatestToast()));
		// The backend is started again before the assertions, so this call runs even when an
		// assertion fails.
		TestBackend.start();
		assertTrue(told);
		assertFalse(s.popupWindow.isShowing());

		// A null active network makes the device look offline to the screens.
		shadowOf((ConnectivityManager) e.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Screens.tapRow(list, "陈静");
		assertFalse(Screens.next(e, EndStudentActivity.class).popupWindow.isShowing());
		// Reopening the list screen with its own intent checks that its initial load also closes
		// the popup when offline.
		assertFalse(Screens.open(EndBiddingActivity.class, e.getIntent()).popupWindow.isShowing());
		// The toast is cleared so the wait below can succeed only on a toast raised by this pull.
		ShadowToast.reset();
		Screens.pull(e.findViewById(R.id.listview_endbidding), () -> "数据获取失败，请检查网络是否通畅".equals(ShadowToast.getTextOfLatestToast()));
	}
}
