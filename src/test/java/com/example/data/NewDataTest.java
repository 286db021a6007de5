/*
 * Tests for the sign-up progress page shown to coaches who are not yet approved. progress logs a
 * coach in and builds the page from the intent the first tab would get; button records the label
 * and what a tap starts. The first test checks the status texts and the button's label and target
 * for each review state. The second checks that the status-history request keeps the password out
 * of URLs and that a failed lookup frees the button. The third checks that start-recruiting opens
 * the full tabs, and that a second tap is refused.
 */
package com.example.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.main.Config;
import com.example.main.FooterMenu;
import com.example.mode.User;
import com.example.xueche.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewDataTest {

	static Intent next() {
		// The intent is read from the application's shadow, so one started by any activity is
		// seen; each call consumes it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Logs coach 138000NNNNN in and opens the tabs as login does; the progress page from the first tab's intent. */
	static ActivityController<NewDataActivity> progress(String coach) throws Exception {
		// TestBackend.tab logs the coach in and returns the intent login would hand the first tab.
		Intent tab = TestBackend.tab(coach, FooterMenu.TAB_RACE);
		ActivityController<NewDataActivity> page = Robolectric.buildActivity(NewDataActivity.class, tab).setup();
		// setup runs the page through create and resume, and the idle lets its status request
		// return and fill the views.
		TestBackend.idle();
		return page;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The button's label, and the screen it opens once tapped. */
	static String button(NewDataActivity page) {
		String label = text(page, R.id.tv_mybidding_tijiaos);
		page.findViewById(R.id.tv_mybidding_tijiao).performClick();
		TestBackend.idle();
		Intent i = next();
		// The result joins the label, the started class's name and its extra keys, sorted by a
		// TreeSet so the order is stable, for example "查看报名资料
		// com.example.personal.PersonalsDateActivity [coach, intent]". A tap that starts nothing
		// yields only the label.
		return label + (i == null ? "" : " " + i.getComponent().getShortClassName()
				+ (i.getExtras() == null ? "" : " " + new java.util.TreeSet<String>(i.getExtras().keySet())));
	}

	@Test
	public void progressAndButtonPerStatus() throws Exception {
		assertEquals("继续下一步 com.example.data.EditDateActivity", button(progress("13800001000").get()));
		NewDataActivity page = progress("13800001003").get();
		// The submit time is shown as a full date and time.
		assertTrue(text(page, R.id.tv_02_status_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("恭喜您成功提交报名资料。UU将在一个工作日内审核，审核结果将以短信发送，您也可登录该页面查询", text(page, R.id.tv_03_status_date));
		assertEquals("查看报名资料 com.example.personal.PersonalsDateActivity [coach, intent]", button(page));
		page = progress("13800001006").get();
		assertEquals("已通过 已通过", text(page, R.id.item_inwallet_xiangmu2) + " " + text(page, R.id.item_inwallet_xiangmu3));
		// A coach waiting on a contract gets a button that starts no screen.
		assertEquals("等待签署合同...", button(page));
		page = progress("13800001015").get();
		assertEquals("对不清，您的资料未通过审核，原因为【身份证照片不清晰，请重新上传】，请修改并重新提交资料", text(page, R.id.tv_03_status_date));
		assertEquals("未通过", text(page, R.id.item_inwallet_xiangmu3));
		assertEquals("重新提交资料 com.example.data.EditDateActivity [coach]", button(page));
	}

	@Test
	public void statusHistoryKeepsThePasswordOutOfUrlsAndAFailedLookupFreesTheButton() throws Exception {
		Intent tab = TestBackend.tab("13800001003", FooterMenu.TAB_RACE);
		// Clearing the cached status list forces the page to fetch it.
		User.statelist = null;
		PrintStream out = System.out;
		ByteArrayOutputStream urls = new ByteArrayOutputStream();
		// Request URLs are captured from stdout while the page loads, and stdout is restored in
		// finally even if setup throws.
		System.setOut(new PrintStream(urls, true));
		NewDataActivity page;
		try {
			page = Robolectric.buildActivity(NewDataActivity.class, tab).setup().get();
			TestBackend.idle();
		} finally {
			System.setOut(out);
		}
		// This proves the status-history request was made and that no logged URL carried the
		// password parameter.
		assertTrue(urls.toString().contains("get_coach_shortinfo") && !urls.toString().contains("cl.Password"));
		assertTrue(User.statelist != null);
		Config.URL = "http://127.0.0.1:1/FdServer/";// nothing listens there: the lookup fails
		page.findViewById(R.id.tv_mybidding_tijiao).performClick();
		assertTrue(TestBackend.waitFor(() -> "数据获取失败，请检查网络是否通畅".equals(ShadowToast.getTextOfLatestToast())));
		// After the failed lookup the button must be clickable again, so the user can retry.
		assertTrue(page.findViewById(R.id.tv_mybidding_tijiao).isClickable());
	}

	@Test
	public void startTakingStudentsOpensTheFullTabs() throws Exception {
		NewDataActivity page = progress("13800001009").get();
		String label = text(page, R.id.tv_mybidding_tijiaos);
		page.findViewById(R.id.tv_mybidding_tijiao).performClick();
		TestBackend.idle();
		Intent i = next();
		// The started intent is for the tab host, with "Men" = 1 selecting its first tab.
		assertEquals("开始招生 1", label + " " + i.getIntExtra("Men", 0));
		FooterMenu menu = Robolectric.buildActivity(FooterMenu.class, i).setup().get();
		// The first tab now hosts the recommend screen instead of the data page.
		Intent tab = shadowOf(shadowOf(menu.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals("com.example.recommend.RecommendActivity", tab.getComponent().getClassName());
		// the server has moved the coach on too: a second tap is refused
		page.findViewById(R.id.tv_mybidding_tijiao).performClick();
		TestBackend.idle();
		assertEquals("当前状态不能开始招生", ShadowToast.getTextOfLatestToast());
	}
}
