/*
 * Checks the race tab's list of new student requests through the Robolectric runner. The first
 * test reads the rows as shown and reorders them through the sort dialog. It then adds a request
 * on the server and pulls to refresh until that request appears. Next it checks that tapping a row
 * opens the detail of that row's own order, and it finally pulls while offline to get the network
 * error toast. The second test checks that the teaching-data banner appears only for certain
 * User.showExpand values and that it opens MajorDataActivity.
 */
package com.example.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.TestBackend;
import com.example.data.MajorDataActivity;
import com.example.main.FooterMenu;
import com.example.mode.Recommend;
import com.example.mode.User;
import com.example.xueche.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	@Test
	public void newRequestsSortRefreshAndTheTappedRowOpensItsRequest() throws Exception {
		RecommendActivity a = Screens.tab(FooterMenu.TAB_RACE, RecommendActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.listview_recommend);
		final ListView list = pull.getRefreshableView();
		String rows = Screens.shown(list);
		// The remaining minutes are matched with a digit pattern because they depend on when the
		// test runs; rows is passed as the message so a failure shows the actual text.
		assertTrue(rows, rows.matches("张伟\\|19\\|竞价人数：1\\|剩余时间：23小时\\d+分\\|王芳\\|20\\|竞价人数：0\\|剩余时间：22小时\\d+分\\|"));

		a.findViewById(R.id.image_recommend_paixu).performClick();
		// Picking this option in the sort dialog moves the second seeded request to the top.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_paizhao).performClick();
		TestBackend.idle();
		assertTrue(Screens.shown(list).startsWith("王芳|20|"));

		// Keeps the new order's ID so the third row's tap can be matched to it.
		final int order = TestBackend.start().addOrder(2005, "北京市东城区东直门南大街5号");
		// Pulls until the list holds three rows; the earlier sort order must still hold after the
		// refresh.
		Screens.pull(pull, () -> list.getCount() == 3);
		assertTrue(Screens.shown(list).startsWith("王芳|20|竞价人数：0|"));
		// In each pair, the first value picks which row to tap and the second is the order ID that
		// row's Intent must carry.
		for (int[] row : new int[][] { { 2001, 3001 }, { 2005, order } }) {
			Screens.tapRow(list, row[0] == 2001 ? "张伟" : "陈静");
			Intent in = shadowOf(a).getNextStartedActivity();
			assertEquals(StudentDataActivity.class.getName(), in.getComponent().getClassName());
			assertEquals(1, in.getIntExtra("intent", 0));
			assertEquals(row[1], ((Recommend) in.getSerializableExtra("recommend")).getOrderID());
		}
		com.example.student.StudentTest.offline();
		Screens.pull(pull, () -> "数据获取失败，请检查网络是否通畅".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void teachingDataBannerShowsOnlyForShowExpand1Or11() throws Exception {
		RecommendActivity a = Screens.tab(FooterMenu.TAB_RACE, RecommendActivity.class);
		// The seeded default value keeps the banner hidden.
		assertEquals("10", User.showExpand);
		assertEquals(View.GONE, a.findViewById(R.id.layout_majordata).getVisibility());
		for (String expand : new String[] { "1", "11" }) {
			User.showExpand = expand;
			// Builds a new activity for each value so the banner is laid out with it.
			RecommendActivity b = Screens.open(RecommendActivity.class, a.getIntent());
			assertEquals(View.VISIBLE, b.findViewById(R.id.layout_majordata).getVisibility());
			b.findViewById(R.id.layout_majordata).performClick();
			assertEquals(MajorDataActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
