/*
 * Tests for the tab host. home builds it with a "Men" extra that picks the starting tab, tab reads
 * which screen a tab's intent starts, and assertSelected checks the current tag, label colour and
 * icon resource. An approved coach gets four work tabs, and the bottom bar switches between them.
 * A coach not yet approved gets the data page in the first three tabs. The last test checks that
 * the image base address is taken from the server.
 */
package com.example.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.bidding.BiddingActivity;
import com.example.data.NewDataActivity;
import com.example.personal.PersonalActivity;
import com.example.recommend.RecommendActivity;
import com.example.student.StudentActivity;
import com.example.xueche.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

@RunWith(RobolectricTestRunner.class)
public class FooterMenuTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
	}

	private static FooterMenu home(int men) {
		// "Men" picks the tab selected at start: 1 gives the race tab and 2 the information tab,
		// as the tests show.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FooterMenu.class).putExtra("Men", men);
		return Robolectric.buildActivity(FooterMenu.class, intent).setup().get();
	}

	private static String tab(FooterMenu home, String tag) {
		// The TabHost shadow finds the spec by tag, and the spec's own shadow gives the intent
		// behind it.
		ShadowTabSpec spec = Shadow.extract(shadowOf(home.getTabHost()).getSpecByTag(tag));
		return spec.getContentAsIntent().getComponent().getClassName();
	}

	private static void assertSelected(FooterMenu home, String tag, int text, int image, int icon) {
		assertEquals(tag, home.getTabHost().getCurrentTabTag());
		// A selected label is coloured #1ca4df; the check on the race label below shows unselected
		// ones become #7a7e83.
		assertEquals(Color.parseColor("#1ca4df"), ((TextView) home.findViewById(text)).getCurrentTextColor());
		// The icon is identified by the resource id its background drawable was created from.
		assertEquals(icon, shadowOf(home.findViewById(image).getBackground()).getCreatedFromResId());
	}

	@Test
	public void approvedCoachGetsWorkTabsAndBottomBarSwitches() throws Exception {
		assertTrue(TestBackend.login("13800001012", "pass1012"));
		FooterMenu home = home(1);
		assertEquals(RecommendActivity.class.getName(), tab(home, FooterMenu.TAB_RACE));
		assertEquals(BiddingActivity.class.getName(), tab(home, FooterMenu.TAB_INFORMATION));
		assertEquals(StudentActivity.class.getName(), tab(home, FooterMenu.TAB_QUIZ));
		assertEquals(PersonalActivity.class.getName(), tab(home, FooterMenu.TAB_SETUP));
		assertEquals(FooterMenu.TAB_RACE, home.getTabHost().getCurrentTabTag());

		// Tapping the quiz item switches the tab, highlights its label and icon, and greys the
		// label that was selected before.
		home.findViewById(R.id.tabcut_tab_quiz).performClick();
		assertSelected(home, FooterMenu.TAB_QUIZ, R.id.tv_tab_quiz, R.id.image_tab_quiz, R.drawable.guess_hl);
		assertEquals(Color.parseColor("#7a7e83"), ((TextView) home.findViewById(R.id.tv_tab_race)).getCurrentTextColor());

		// A fresh host built with Men = 2 starts on the information tab, already highlighted.
		assertSelected(home(2), FooterMenu.TAB_INFORMATION, R.id.tv_tab_information, R.id.image_tab_information,
				R.drawable.information_hl);
	}

	@Test
	public void coachNotApprovedGetsDataTabs() throws Exception {
		assertTrue(TestBackend.login("13800001003", "pass1003"));
		FooterMenu home = home(1);
		// Before approval, all three tabs host the data page, while the personal tab stays the
		// same.
		for (String tag : new String[] { FooterMenu.TAB_RACE, FooterMenu.TAB_INFORMATION, FooterMenu.TAB_QUIZ }) {
			assertEquals(NewDataActivity.class.getName(), tab(home, tag));
		}
		assertEquals(PersonalActivity.class.getName(), tab(home, FooterMenu.TAB_SETUP));
	}

	@Test
	public void photosLoadFromTheServersImageAddress() throws Exception {
		assertTrue(TestBackend.login("13800001012", "pass1012"));
		String given = Config.imageurl;
		// The image base is overwritten; after the host loads and the backend idles, it must equal
		// the value held before, so loading the host sets it from the backend.
		Config.imageurl = "http://203.0.113.10:8080/FdFileServer/";
		home(1);
		TestBackend.idle();
		assertEquals(given, Config.imageurl);
	}
}
