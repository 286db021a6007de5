/*
 * Covers the licensed and cancelled student lists reached from the "more" popup of my students,
 * together with their detail screens, pull-to-refresh and the offline message. fromMore clicks a
 * popup item and builds whichever activity that click started. list unwraps the inner ListView of
 * the pull-to-refresh view. The StudentTest helpers tap a row, pull a view and switch the backend
 * offline. The last test builds the two row adapters directly to cover rows whose date is empty.
 */
package com.example.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.adapter.MyCancelAdapter;
import com.example.adapter.MySuccessAdapter;
import com.example.mode.CancelStudent;
import com.example.mode.MySuccessStudent;
import com.example.student.CancelStudentActivity;
import com.example.student.MySuccessStudentActivity;
import com.example.student.StudentActivity;
import com.example.student.StudentTest;
import com.example.xueche.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinishedStudentsTest {

	/** The "more" popup of my students, item id: the screen it opens, once loaded. */
	static Activity fromMore(int item) throws Exception {
		StudentActivity page = StudentTest.myStudents();
		page.findViewById(R.id.image_biding_more).performClick();
		shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		Intent open = shadowOf(page).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(open.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(type, open).setup().get();
		// The new screen loads its list from the backend, so callers see rows only after this
		// idle.
		TestBackend.idle();
		return a;
	}

	static ListView list(Activity a) {
		// PullToRefreshListView wraps the real list; rows and counts are read from the view this
		// returns.
		return ((PullToRefreshListView) a.findViewById(R.id.listview_endbidding)).getRefreshableView();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void licensedStudentsOpenTheirProgressWhichTellsWhenOffline() throws Exception {
		Activity a = fromMore(R.id.fail_student);
		ListView lv = list(a);
		assertEquals(1, lv.getCount());
		assertEquals("周杰", text(lv.getChildAt(0), R.id.item_endbidding_name));
		assertEquals("状态：已领证", text(lv.getChildAt(0), R.id.item_endbidding_newbidding));
		// The date is checked only against its pattern (a four-digit year, then two-digit month
		// and day), not against a fixed value.
		assertTrue(text(lv.getChildAt(0), R.id.item_endbidding_oldbidding).matches("领证日期：\\d{4}年\\d{2}月\\d{2}日"));
		Intent open = StudentTest.tap(a, lv, 0);
		MySuccessStudentActivity s = Robolectric.buildActivity(MySuccessStudentActivity.class, open).setup().get();
		TestBackend.idle();
		assertEquals("周杰", text(s.getWindow().getDecorView(), R.id.tv_starttudent_name));
		assertEquals("总价:￥5200", text(s.getWindow().getDecorView(), R.id.tv_starttudent_pirce));
		assertEquals("已缴费", text(s.getWindow().getDecorView(), R.id.tv_starttudent_state));
		assertEquals(View.VISIBLE, s.findViewById(R.id.studentpass).getVisibility());
		s.findViewById(R.id.tv_studentdata_next).performClick();
		// Cancelling out of the next screen must leave the detail as it was, so the price is read
		// again afterwards.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("总价:￥5200", text(s.getWindow().getDecorView(), R.id.tv_starttudent_pirce));

		StudentTest.offline();
		MySuccessStudentActivity off = Robolectric.buildActivity(MySuccessStudentActivity.class, open).setup().get();
		TestBackend.idle();
		// Offline, opening the screen shows no popup; the failure only shows after a pull.
		assertFalse(off.popupWindow.isShowing());
		// Counting toasts before the pull means an earlier toast with the same text cannot satisfy
		// the check.
		final int shown = ShadowToast.shownToastCount();
		StudentTest.pull(off.findViewById(R.id.scroll));
		assertTrue(TestBackend.waitFor(() -> ShadowToast.shownToastCount() > shown));
		assertEquals("数据获取失败，请检查网络是否通畅", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledStudentsShowTheBookingAndReason() throws Exception {
		Activity a = fromMore(R.id.cancel_student);
		ListView lv = list(a);
		assertEquals(1, lv.getCount());
		assertEquals("吴婷", text(lv.getChildAt(0), R.id.item_endbidding_name));
		assertEquals("状态：已取消", text(lv.getChildAt(0), R.id.item_endbidding_newbidding));
		CancelStudentActivity c = Robolectric.buildActivity(CancelStudentActivity.class, StudentTest.tap(a, lv, 0)).setup().get();
		View screen = c.getWindow().getDecorView();
		assertEquals("吴婷", text(screen, R.id.tv_starttudent_name));
		assertEquals("总价:￥4700", text(screen, R.id.tv_starttudent_pirce));
		assertEquals("已取消", text(screen, R.id.tv_starttudent_state));
		assertEquals("时间不合适", text(screen, R.id.tv_starttudent_type));
		// The row and the detail show the same cancel date: the row text is the label followed by
		// the detail's date.
		assertEquals(text(lv.getChildAt(0), R.id.item_endbidding_oldbidding), "取消日期：" + text(screen, R.id.tv_starttudent_canceldate));
		c.findViewById(R.id.image_call_phone).performClick();
		assertEquals("tel://13900002010", shadowOf(c).getNextStartedActivity().getDataString());
	}

	/** A pull shows the new answer's rows and taps open them; offline, a pull says so. */
	@Test
	public void refreshShowsTheNewAnswerAndTellsWhenOffline() throws Exception {
		int[] items = { R.id.fail_student, R.id.cancel_student };
		Activity[] screens = new Activity[items.length];
		for (int k = 0; k < items.length; k++) {
			Activity a = screens[k] = fromMore(items[k]);
			final ListView lv = list(a);
			// Each list shows the account the backend is now logged in as. The other account has
			// no such students, so a pull empties the list. Logging back in brings the one row
			// back.
			assertTrue(TestBackend.login("13800001013", "pass1013"));
			StudentTest.pull(a.findViewById(R.id.listview_endbidding));
			assertTrue(TestBackend.waitFor(() -> lv.getCount() == 0));
			assertTrue(TestBackend.login("13800001012", "pass1012"));
			StudentTest.pull(a.findViewById(R.id.listview_endbidding));
			assertTrue(TestBackend.waitFor(() -> lv.getCount() == 1));
			// Rows from a refreshed answer still open, passing the student as the "student" extra.
			assertTrue(StudentTest.tap(a, lv, 0).hasExtra("student"));
		}
		StudentTest.offline();
		// Both screens are still alive, so after going offline each is pulled again and must show
		// the failure toast on its own.
		for (Activity a : screens) {
			final int shown = ShadowToast.shownToastCount();
			StudentTest.pull(a.findViewById(R.id.listview_endbidding));
			assertTrue(TestBackend.waitFor(() -> ShadowToast.shownToastCount() > shown));
			assertEquals("数据获取失败，请检查网络是否通畅", ShadowToast.getTextOfLatestToast());
		}
	}

	/** A cancelled or licensed student's row without its date still shows. */
	@Test
	public void rowsWithoutADateStillShow() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CancelStudent c = new CancelStudent();
		c.setUserName("吴婷");
		// An empty cancel time gives a row with only the label; an empty completion time does the
		// same for the licensed row.
		c.setCancelTime("");
		MySuccessStudent s = new MySuccessStudent();
		s.setCompTime("");
		View row = new MyCancelAdapter(a, Arrays.asList(c)).getView(0, null, null);
		assertEquals("取消日期：", text(row, R.id.item_endbidding_oldbidding));
		row = new MySuccessAdapter(a, Arrays.asList(s)).getView(0, null, null);
		assertEquals("通过日期：", text(row, R.id.item_endbidding_oldbidding));
	}
}
