/*
 * Checks the student detail screen, reached from either list, through the Robolectric runner. For
 * a new request, it checks the full shown text, that the photo opens ImageShower with this
 * student's image URL, and the extras handed to the bid screen for a first bid. For a request the
 * coach already bid on, it checks that the coach's own row in the bids list keeps a distinct name
 * color even when row views are recycled. It also checks the extras for a bid change, including
 * the current bid, its ID and its note.
 */
package com.example.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.bidding.BiddingActivity;
import com.example.main.Config;
import com.example.main.FooterMenu;
import com.example.uil.ImageShower;
import com.example.xueche.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h640dp")
public class StudentDataTest {

	@Test
	public void newRequestDetailShowsStudentAndBidsAndOpensTheFirstBid() throws Exception {
		RecommendActivity r = Screens.tab(FooterMenu.TAB_RACE, RecommendActivity.class);
		Screens.tapRow((ListView) r.findViewById(android.R.id.list), "张伟");
		StudentDataActivity d = Screens.next(r, StudentDataActivity.class);
		// The expected start month is fourteen days from now, formatted as year and month, so the
		// check stays right across month ends.
		String month = new SimpleDateFormat("yyyy年MM月").format(new Date(System.currentTimeMillis() + 14 * 86400000L));
		// Comparing the whole shown text pins the order of the fields as well as their values;
		// only the first two characters are left out.
		assertEquals("学员详情|张伟|男 ,19|地址：|北京市朝阳区建国路8号|开始学车：|" + month + "|接送：|需要包接送|竞价人数：|1人|"
				+ "13800001013|给他报价：|￥4800|我要报价|", Screens.shown(d.getWindow().getDecorView()).substring(2));

		d.findViewById(R.id.studentdata_pic).performClick();
		Intent photo = shadowOf(d).getNextStartedActivity();
		assertEquals(ImageShower.class.getName(), photo.getComponent().getClassName());
		// The image URL is Config.imageurl followed by this student's image path.
		assertEquals(Config.imageurl + "img/stu2001.png", photo.getStringExtra("imageurl"));

		d.findViewById(R.id.tv_studentdata_tijiao).performClick();
		Intent bid = shadowOf(d).getNextStartedActivity();
		assertEquals(MyBiddingActvity.class.getName(), bid.getComponent().getClassName());
		// The extras are joined into one string so a single assertion covers them all: intents 1
		// for a first bid, the order ID, the asking price 4800 and one bidder.
		assertEquals("1 3001 4800 1", bid.getIntExtra("intents", 0) + " " + bid.getIntExtra("orderID", 0) + " "
				+ bid.getStringExtra("forprice") + " " + bid.getIntExtra("renshu", 0));
	}

	@Test
	public void myBidDetailMarksMyRowAndHandsMyBidToTheChange() throws Exception {
		BiddingActivity b = Screens.tab(FooterMenu.TAB_INFORMATION, BiddingActivity.class);
		TestBackend.start().addOrder(2003, "北京市海淀区学院路3号"); // a second request of the same student
		Screens.tapRow((ListView) b.findViewById(android.R.id.list), "李娜");
		StudentDataActivity d = Screens.next(b, StudentDataActivity.class);
		ListView bids = (ListView) d.findViewById(R.id.listview_studentdata);
		String shown = Screens.shown(d.getWindow().getDecorView());
		// The coach's own bid is listed first, then the other coach's, and the submit label then
		// offers a change.
		assertTrue(shown, shown.endsWith("2人|13800001012|给他报价：|￥4600|13800001013|给他报价：|￥4700|修改报价|"));
		int mine = ((TextView) bids.getChildAt(0).findViewById(R.id.item_studentdata_name)).getCurrentTextColor();
		// The own row's name is drawn in a fixed opaque highlight color, and other rows use a
		// different color.
		assertEquals(0xfff35a1e, mine);
		int other = ((TextView) bids.getChildAt(1).findViewById(R.id.item_studentdata_name)).getCurrentTextColor();
		assertNotEquals(mine, other);
		for (int k = 0; k < 2; k++) { // each row view recycled for the other row, as a scroll does
			// getView gets the other position's row as convertView, so the adapter must reset the
			// color for a plain row and set it for the own row instead of keeping the recycled
			// one.
			View row = bids.getAdapter().getView(1 - k, bids.getChildAt(k), bids);
			assertEquals(k == 0 ? other : mine, ((TextView) row.findViewById(R.id.item_studentdata_name)).getCurrentTextColor());
		}

		d.findViewById(R.id.tv_studentdata_tijiao).performClick();
		Intent in = shadowOf(d).getNextStartedActivity();
		assertEquals(MyBiddingActvity.class.getName(), in.getComponent().getClassName());
		// For a change, intents is 2 and the extras also carry the current bid, its BiddingID and
		// its note. priceLeve is read with a default of -1 so that a missing extra cannot pass as
		// 0.
		assertEquals("2 3003 4600 2 4600 4002 周末也可练车 0", in.getIntExtra("intents", 0) + " " + in.getIntExtra("orderID", 0)
				+ " " + in.getStringExtra("forprice") + " " + in.getIntExtra("renshu", 0) + " " + in.getIntExtra("mybidding", 0)
				+ " " + in.getIntExtra("BiddingID", 0) + " " + in.getStringExtra("bidDesc") + " " + in.getIntExtra("priceLeve", -1));
	}
}
