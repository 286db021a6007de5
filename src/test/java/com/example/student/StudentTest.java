/*
 * Exercises the coach's my-students list and each student's progress screen under Robolectric, and
 * holds helpers that ChangepriceTest reuses. myStudents builds the list page and tap clicks a row
 * and returns the Intent it started. progress builds the progress screen from that Intent. Each of
 * these waits with TestBackend.idle so the backend's answer has arrived. pull drives the
 * pull-to-refresh gesture with raw touch events, and offline removes the active network so that
 * later loads report a network failure.
 */
package com.example.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.main.FooterMenu;
import com.example.mode.Student;
import com.example.personal.MyCancelActivity;
import com.example.personal.MySuccessActivity;
import com.example.volley.AnalyzeJson;
import com.example.xueche.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudentTest {

	/** Coach 1012 logs in; FooterMenu's third tab (my students) as the tab host starts it, once its list has loaded. */
	public static StudentActivity myStudents() throws Exception {
		Intent tab = TestBackend.tab("13800001012", FooterMenu.TAB_QUIZ);
		StudentActivity page = Robolectric.buildActivity(StudentActivity.class, tab).setup().get();
		// Waits for the list request, so the rows exist before the page is returned.
		TestBackend.idle();
		return page;
	}

	public static ListView list(Activity a, int id) {
		// The id names a wrapper view; the rows live in the inner ListView under
		// android.R.id.list.
		return (ListView) a.findViewById(id).findViewById(android.R.id.list);
	}

	/** Taps the k-th row view of the list (at the list position it holds) and returns the Intent it starts. */
	public static Intent tap(Activity a, ListView lv, int k) {
		View row = lv.getChildAt(k);
		// getChildAt counts laid-out row views, which need not match adapter positions (a header
		// view takes a position of its own), so the position is read from the row view itself.
		int position = lv.getPositionForView(row);
		lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
		// Reads and removes the started Intent, so each tap is checked against its own start.
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row k of my students opens its progress screen; built from the Intent the row starts, once loaded. */
	static StartStudentActivity progress(int k) throws Exception {
		StudentActivity page = myStudents();
		StartStudentActivity p = Robolectric.buildActivity(StartStudentActivity.class,
				tap(page, list(page, R.id.listview_student), k)).setup().get();
		TestBackend.idle();
		return p;
	}

	/** A finger pulls the pull-to-refresh view down and lets go. */
	public static void pull(View v) {
		// Y of each of the five events, all at x 50: down at 10, moves to 40, 60 and 400, then up
		// at 400, so the finger travels 390 pixels downward.
		int[] ys = { 10, 40, 60, 400, 400 };
		for (int i = 0; i < ys.length; i++) {
			// The first event presses, the last lifts and the rest move; event times step 10 ms
			// apart from a down time of 0.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(0, 10L * i, action, 50, ys[i], 0));
		}
	}

	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the app's later loads report a network failure.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void myStudentsListNewestFirstOpensEachRowsProgressAndTellsWhenOffline() throws Exception {
		StudentActivity page = myStudents();
		ListView lv = list(page, R.id.listview_student);
		// The expected name and status text of each row, top to bottom.
		String[][] rows = { { "赵磊", "未支付" }, { "黄敏", "已缴纳全款,正在学科目三" }, { "周杰", "已领证" } };
		assertEquals(rows.length, lv.getCount());
		for (int k = 0; k < rows.length; k++) {
			assertEquals(rows[k][0], text(lv.getChildAt(k), R.id.item_student_data));
			assertEquals(rows[k][1], text(lv.getChildAt(k), R.id.item_student_count));
		}
		// The unpaid status of row 0 is drawn in red, #B42525.
		assertEquals(Color.parseColor("#B42525"), ((TextView) lv.getChildAt(0).findViewById(R.id.item_student_count)).getCurrentTextColor());
		for (int k = 0; k < rows.length; k++) {
			// Each row starts StartStudentActivity with its own Student as the serializable
			// "student" extra.
			Intent open = tap(page, lv, k);
			assertEquals(StartStudentActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(rows[k][0], ((Student) open.getSerializableExtra("student")).getViewName());
		}
		offline();
		pull(page.findViewById(R.id.listview_student));
		// The refresh ends later than the touch events, so waitFor polls for the failure toast
		// instead of asserting at once.
		assertTrue(TestBackend.waitFor(() -> "数据获取失败，请检查网络是否通畅".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void morePopupOpensLicensedAndCancelledStudentsAndShowsAgainAfterOutsideTap() throws Exception {
		StudentActivity page = myStudents();
		View more = page.findViewById(R.id.image_biding_more);
		// The first click shows the popup, which the test then takes from the application's shadow
		// as the latest popup window.
		more.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The two entries start MySuccessActivity and MyCancelActivity. The popup is still showing
		// afterwards, which is why the next click hides it.
		popup.getContentView().findViewById(R.id.fail_student).performClick();
		assertEquals(MySuccessActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		popup.getContentView().findViewById(R.id.cancel_student).performClick();
		assertEquals(MyCancelActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		more.performClick();
		assertFalse(popup.isShowing());
		// The popup is shown again, then dismissed as an outside tap would. The following click
		// must show it, rather than treat it as still open and hide it.
		more.performClick();
		popup.dismiss(); // an outside tap
		more.performClick();
		assertTrue(popup.isShowing());
	}

	@Test
	public void paymentRecordsAreLeftOutOfMyStudents() throws Exception {
		// Four rows with processStatus 45, 63, 64 and 19; the parser keeps only two of them.
		JSONArray rows = new JSONArray("[{\"viewName\":\"a\",\"processStatus\":45},{\"viewName\":\"b\",\"processStatus\":63},"
				+ "{\"viewName\":\"c\",\"processStatus\":64},{\"viewName\":\"d\",\"processStatus\":19}]");
		java.util.List<Student> kept = AnalyzeJson.getStudent(rows);
		assertEquals(2, kept.size());
		// d, the last input row, is the second of the two kept, so the kept rows stay in input
		// order.
		assertEquals("d", kept.get(1).getViewName());
	}

	@Test
	public void progressShowsTheOrderAndStepsAndOpensTheStudentsProfile() throws Exception {
		// Row 1 is the paid student whose steps are under way.
		StartStudentActivity p = progress(1);
		assertEquals("黄敏", text(p.getWindow().getDecorView(), R.id.tv_starttudent_name));
		assertEquals("东城区东直门南大街5号", text(p.getWindow().getDecorView(), R.id.tv_startstudent_address));
		// Only the year-month format of the start date is checked, not a fixed date.
		assertTrue(text(p.getWindow().getDecorView(), R.id.tv_startstudent_time).matches("\\d{4}年\\d{2}月"));
		assertEquals("不接送", text(p.getWindow().getDecorView(), R.id.tv_startstudent_pickup));
		assertEquals("C1", text(p.getWindow().getDecorView(), R.id.tv_starttudent_type));
		assertEquals("已缴费", text(p.getWindow().getDecorView(), R.id.tv_starttudent_state));
		// A paid student who is not yet licensed shows neither tv_studentdata_nexts nor the pass
		// stamp.
		assertEquals(View.GONE, p.findViewById(R.id.tv_studentdata_nexts).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.studentpass).getVisibility());
		ListView steps = (ListView) p.findViewById(R.id.list_starttudent_state);
		// The five step rows in order: two passed, one studying, two not started.
		String[] states = { "已通过考试", "已通过考试", "学习中", "暂未开始", "暂未开始" };
		for (int k = 0; k < 5; k++) {
			assertEquals(states[k], text(steps.getChildAt(k), R.id.item_startstudent_state));
		}
		// popupWindow is the spinner shown while loading; it must be down once the answer has
		// arrived.
		assertFalse(p.popupWindow.isShowing());
		p.findViewById(R.id.image_call_phone).performClick();
		Intent dial = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://13900002008", dial.getDataString());

		((View) p.findViewById(R.id.tv_starttudent_name).getParent()).performClick();
		// Clicking the row that holds the name starts the profile screen, built here from that
		// Intent.
		Intent profile = shadowOf(p).getNextStartedActivity();
		PersonalDataActivity d = Robolectric.buildActivity(PersonalDataActivity.class, profile).setup().get();
		assertEquals("黄敏", text(d.getWindow().getDecorView(), R.id.tv_presonaldata_name));
		assertEquals("13900002008", text(d.getWindow().getDecorView(), R.id.tv_presonaldata_phon));
		assertEquals("不需要包接送", text(d.getWindow().getDecorView(), R.id.tv_presonaldata_pickup));
	}

	@Test
	public void unpaidStudentOffersThePriceChangeAndLicensedOneHasThePassStamp() throws Exception {
		StartStudentActivity unpaid = progress(0);
		assertEquals("未缴费", text(unpaid.getWindow().getDecorView(), R.id.tv_starttudent_state));
		// An unpaid student gets the tv_studentdata_nexts entry and no step list at all.
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_studentdata_nexts).getVisibility());
		assertEquals(View.GONE, unpaid.findViewById(R.id.list_starttudent_state).getVisibility());
		StartStudentActivity licensed = progress(2); // its order has no start date
		assertEquals("包接送", text(licensed.getWindow().getDecorView(), R.id.tv_startstudent_pickup));
		// The licensed student shows the pass stamp and, like the paid one, no
		// tv_studentdata_nexts entry.
		assertEquals(View.VISIBLE, licensed.findViewById(R.id.studentpass).getVisibility());
		assertEquals(View.GONE, licensed.findViewById(R.id.tv_studentdata_nexts).getVisibility());
	}

	@Test
	public void progressOfflineTellsSoOnLoadAndPullAndTakesTheSpinnerDown() throws Exception {
		StudentActivity page = myStudents();
		// The row's Intent is taken while still online, so only the progress screen's own load
		// runs offline.
		Intent open = tap(page, list(page, R.id.listview_student), 1);
		offline();
		StartStudentActivity p = Robolectric.buildActivity(StartStudentActivity.class, open).setup().get();
		TestBackend.idle();
		assertEquals("数据获取失败，请检查网络是否通畅", ShadowToast.getTextOfLatestToast());
		assertFalse(p.popupWindow.isShowing());
		// The count is taken before the pull, so any new toast, even one with the same text, shows
		// that the refresh reported its failure.
		final int shown = ShadowToast.shownToastCount();
		pull(p.findViewById(R.id.scroll));
		assertTrue(TestBackend.waitFor(() -> ShadowToast.shownToastCount() > shown));
	}
}
