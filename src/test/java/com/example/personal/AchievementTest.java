/*
 * Opens the achievements screen from a logged-in coach's personal page and checks the order
 * counts, the bid count and the success rate. One coach has bids and the other has none.
 */
package com.example.personal;

import static com.example.personal.PersonalTest.click;
import static com.example.personal.PersonalTest.open;
import static com.example.personal.PersonalTest.text;
import static org.junit.Assert.assertEquals;

import com.example.TestBackend;
import com.example.xueche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

	@Test
	public void achievementsShowOrdersBidsAndSuccessRate() throws Exception {
		AchievementActivity page = click(open("13800001012"), R.id.layout_personal_success, AchievementActivity.class);
		TestBackend.idle();
		assertEquals("我的成就", text(page, R.id.title));
		assertEquals("2", text(page, R.id.tv_runing));
		assertEquals("1", text(page, R.id.tv_comp));
		assertEquals("8", text(page, R.id.tv_bidding));
		// 4 of 8 bids won (one of them since cancelled)
		assertEquals("50.0", text(page, R.id.tv_baifenb));
	}

	@Test
	public void noBidsGiveARateOfZero() throws Exception {
		AchievementActivity page = click(open("13800001003"), R.id.layout_personal_success, AchievementActivity.class);
		TestBackend.idle();
		assertEquals("0", text(page, R.id.tv_bidding));
		// With zero bids the rate reads "0" rather than the result of dividing zero by zero.
		assertEquals("0", text(page, R.id.tv_baifenb));
	}
}
