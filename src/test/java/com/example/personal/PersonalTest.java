/*
 * Tests the personal page of a logged-in coach and the screens its rows open, and holds the
 * helpers the other personal tests import. open loads the page for a mobile, and next takes the
 * next activity the application started. click clicks a view and builds the screen that click
 * started, and text reads a TextView. open empties the started-activity queue before returning, so
 * next in a test only sees starts caused by that test's own clicks.
 */
package com.example.personal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.data.BankDataActivity;
import com.example.data.MajorDataActivity;
import com.example.main.FooterMenu;
import com.example.mode.Coach;
import com.example.uil.ImageShower;
import com.example.xueche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	/** Logs the coach in, opens FooterMenu as login does and taps the fourth tab: the personal page, loaded. */
	static PersonalActivity open(String mobile) throws Exception {
		// coach is static, so clearing it first makes the wait below end only once this page has
		// loaded a coach, not because an earlier test left one there.
		PersonalActivity.coach = null;
		Intent tab = TestBackend.tab(mobile, FooterMenu.TAB_SETUP);
		PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class, tab).setup().get();
		assertTrue(TestBackend.waitFor(() -> PersonalActivity.coach != null));
		TestBackend.idle();
		// Empties the queue of activities started during login and the tab switch.
		while (next() != null) {
		}
		return page;
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Clicks view id of screen and returns the screen the app starts. */
	static <T extends Activity> T click(Activity screen, int id, Class<T> type) {
		screen.findViewById(id).performClick();
		Intent intent = next();
		// Fails at once if the click opened a different screen from the one the caller expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void personalPageShowsTheCoachAndOpensEachRow() throws Exception {
		PersonalActivity page = open("13800001012");
		assertEquals("王建国", text(page, R.id.tv_person_name));
		assertEquals("手机号码：13800001012", text(page, R.id.tv_person_phon));
		int[] rows = { R.id.layout_personal_comment, R.id.layout_personal_set, R.id.as_person_pics,
				R.id.layout_personal_mywallet, R.id.layout_personal_success, R.id.layout_personal_news };
		Class<?>[] screens = { CommentActivity.class, SetActvity.class, PersonalsDateActivity.class,
				MyWalletActivity.class, AchievementActivity.class, NewsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			page.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		page.findViewById(R.id.layout_personal_callphone).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://400-0000-000", dial.getDataString());

		// The first back press only shows the hint toast; the second finishes the page.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void profileMasksNumbersAndOpensPhotoAndEditors() throws Exception {
		PersonalsDateActivity profile = click(open("13800001012"), R.id.as_person_pics, PersonalsDateActivity.class);
		// The ID number keeps its first four and last four digits with eight stars between; below,
		// the bank number keeps its first four and last four with seven stars between.
		assertEquals("1101********1012", text(profile, R.id.tv_studentdata_workid));
		assertEquals("6222*******1012", text(profile, R.id.tv_studentdata_bankno));
		assertEquals("10年以上", text(profile, R.id.tv_studentdata_age));
		assertEquals("8年", text(profile, R.id.tv_studentdata_ages));
		assertEquals("6人", text(profile, R.id.tv_studentdata_index));
		assertEquals("1980年05月12日", text(profile, R.id.tv_studentdata_birthday));

		ImageShower photo = click(profile, R.id.as_studentdata_name, ImageShower.class);
		String url = TestBackend.start().base() + "FdFileServer/img/coach1012.png";
		assertEquals(url, photo.getIntent().getStringExtra("imageurl"));
		final ImageView image = (ImageView) photo.findViewById(R.id.image_shower);
		// The photo comes from the backend's file server, so the test waits for the drawable
		// before a tap closes the screen.
		assertTrue(TestBackend.waitFor(() -> image.getDrawable() != null));
		image.performClick();
		assertTrue(photo.isFinishing());

		int[] buttons = { R.id.btn_next_majordata, R.id.btn_next_bankdata };
		Class<?>[] editors = { MajorDataActivity.class, BankDataActivity.class };
		for (int i = 0; i < 2; i++) {
			profile.findViewById(buttons[i]).performClick();
			IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
			assertEquals(editors[i].getName(), edit.intent.getComponent().getClassName());
			// The major-data editor is started with request 201 and the bank-data editor with 202.
			assertEquals(201 + i, edit.requestCode);
		}
		// A 202 result, even with no data, finishes the profile.
		shadowOf(profile).receiveResult(new Intent(profile, BankDataActivity.class), 202, null);
		assertTrue(profile.isFinishing());
	}

	@Test
	public void profileShowsMinusOneAsTextAndSurvivesEmptyNumbers() throws Exception {
		open("13800001012").findViewById(R.id.as_person_pics).performClick();
		Intent intent = next();
		Coach coach = (Coach) intent.getSerializableExtra("coach");
		// With -1 set on the coach passed to the profile, the teaching years read the same as
		// above ten years, and the trainee count reads 不限.
		coach.setCoachTime(-1);
		coach.setTrainTarget(-1);
		PersonalsDateActivity profile = Robolectric.buildActivity(PersonalsDateActivity.class, intent).setup().get();
		assertEquals("10年以上", text(profile, R.id.tv_studentdata_ages));
		assertEquals("不限", text(profile, R.id.tv_studentdata_index));

		// a coach at sign-up status 0 has no ID or bank numbers yet
		profile = click(open("13800001000"), R.id.as_person_pics, PersonalsDateActivity.class);
		assertEquals("", text(profile, R.id.tv_studentdata_workid));
		// Empty ID and bank numbers must come out as empty text rather than fail in the masking.
		assertEquals("", text(profile, R.id.tv_studentdata_bankno));
	}

	@Test
	public void newsPageShowsTitleAndUrlAndBackCloses() throws Exception {
		NewsActivity news = click(open("13800001012"), R.id.layout_personal_news, NewsActivity.class);
		assertEquals("公司动态", text(news, R.id.title));
		WebView web = (WebView) news.findViewById(R.id.webview_news);
		// The news page loads a fixed URL in its WebView, and the back button in the title bar
		// finishes it.
		assertEquals("http://news.example/coachNews/trainer_q_list.html", shadowOf(web).getLastLoadedUrl());
		news.findViewById(R.id.title_back).performClick();
		assertTrue(news.isFinishing());
	}
}
