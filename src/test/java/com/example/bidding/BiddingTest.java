/*
 * Robolectric tests of the bidding screen opened from the information tab against the seeded
 * backend: list contents, re-sorting, the Intent a tapped row starts, refresh after a backend
 * change, and the more menu.
 */
package com.example.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.TestBackend;
import com.example.main.FooterMenu;
import com.example.mode.Bidding;
import com.example.recommend.Screens;
import com.example.recommend.StudentDataActivity;
import com.example.xueche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

	@Test
	public void myBidsSortRefreshAndTheTappedRowOpensItsBid() throws Exception {
		BiddingActivity b = Screens.tab(FooterMenu.TAB_INFORMATION, BiddingActivity.class);
		final ListView list = (ListView) b.findViewById(android.R.id.list);
		String rows = Screens.shown(list);
		// Each row's remaining hours may be either of two adjacent values, and the minutes are not
		// checked.
		assertTrue(rows, rows.matches("李娜\\|21\\|我的报价：￥\\|4600\\|剩余时间：1[89]小时\\d+分\\|刘洋\\|22\\|我的报价：￥\\|5000\\|剩余时间：1[34]小时\\d+分\\|"));

		b.findViewById(R.id.image_biding_paixu).performClick();
		// The sort dialog's dialog_paizhao choice must put 刘洋 first once idle has waited out the
		// backend's reply.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_paizhao).performClick();
		TestBackend.idle();
		assertTrue(Screens.shown(list).startsWith("刘洋|"));
		Screens.tapRow(list, "李娜");
		Intent in = shadowOf(b).getNextStartedActivity();
		assertEquals(StudentDataActivity.class.getName(), in.getComponent().getClassName());
		// 李娜's row must carry bid 4002, order 3003 and price 4600 as extras, with the Bidding
		// object's user 2003 matching the picture path.
		assertEquals("2 4002 3003 4600 img/stu2003.png 2003", in.getIntExtra("intent", 0) + " " + in.getIntExtra("BiddingID", 0)
				+ " " + in.getIntExtra("orderID", 0) + " " + in.getIntExtra("pirce", 0) + " " + in.getStringExtra("Biddingpic")
				+ " " + ((Bidding) in.getSerializableExtra("Bidding")).getUserID());
		assertEquals(((Bidding) in.getSerializableExtra("Bidding")).getOrderTime(), in.getStringExtra("orderTime"));

		// Changing the backend for order 3003, which is 李娜's, must make a pull-to-refresh shrink
		// the list to 刘洋's row alone.
		TestBackend.start().choose(3003, 1013);
		Screens.pull(b.findViewById(R.id.listview_bidding), () -> list.getCount() == 1);
		assertTrue(Screens.shown(list).startsWith("刘洋|"));
	}

	@Test
	public void moreOpensTheFailedBidsAlsoAfterAnOutsideTouch() throws Exception {
		BiddingActivity b = Screens.tab(FooterMenu.TAB_INFORMATION, BiddingActivity.class);
		b.findViewById(R.id.image_biding_more).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(more.isShowing());
		more.dismiss(); // what a touch outside it does
		b.findViewById(R.id.image_biding_more).performClick();
		// Checks that the same PopupWindow object shows again after being dismissed.
		assertTrue(more.isShowing());
		more.getContentView().findViewById(R.id.fail_student).performClick();
		// The fail_student entry opens EndBiddingActivity.
		assertEquals(EndBiddingActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}
}
