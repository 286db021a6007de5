/*
 * Opens the ratings screen from a coach's personal page and checks the count line, the per-star
 * tallies and bars, the average, its star row and the rating list. A coach with no ratings gets
 * the empty panel instead.
 */
package com.example.personal;

import static com.example.personal.PersonalTest.click;
import static com.example.personal.PersonalTest.open;
import static com.example.personal.PersonalTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.xueche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Test
	public void ratingsShowCountsAverageStarsAndList() throws Exception {
		CommentActivity page = click(open("13800001012"), R.id.layout_personal_comment, CommentActivity.class);
		TestBackend.idle();
		assertEquals("3人评价", text(page, R.id.tv_comment_count));
		assertEquals("2", text(page, R.id.tv_comment_sum5));
		assertEquals("1", text(page, R.id.tv_comment_sum4));
		assertEquals("0", text(page, R.id.tv_comment_sum1));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_comment_cd5).getVisibility());
		// A star level with no ratings has its bar hidden, while its count still shows 0.
		assertEquals(View.GONE, page.findViewById(R.id.tv_comment_cd1).getVisibility());
		// Two fives and one four give 14 / 3, which is printed as the float 4.6666665 and not
		// rounded.
		assertEquals("4.6666665", text(page, R.id.comment_pingfen));
		// The star row for the average of 4.67 holds four children.
		assertEquals(4, ((LinearLayout) page.findViewById(R.id.linear_comment_bar)).getChildCount());
		ListView list = (ListView) page.findViewById(R.id.listview_comment);
		assertEquals(3, list.getCount());
		// newest first: 赵磊 (13900002007) gave 5 stars
		View row = list.getAdapter().getView(0, null, list);
		// The rater's 11-digit number keeps its first three digits, and the other eight become
		// stars.
		assertEquals("139********", ((TextView) row.findViewById(R.id.item_comment_name)).getText().toString());
		assertEquals("推荐这位教练！", ((TextView) row.findViewById(R.id.item_comment_content)).getText().toString());
		assertEquals(5, ((LinearLayout) row.findViewById(R.id.item_comment_bar)).getChildCount());
		assertEquals(View.GONE, page.findViewById(R.id.layout_null).getVisibility());
	}

	@Test
	public void noRatingsShowTheEmptyPanel() throws Exception {
		CommentActivity page = click(open("13800001003"), R.id.layout_personal_comment, CommentActivity.class);
		TestBackend.idle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_null).getVisibility());
		// When the empty panel shows, layout_comment is hidden and the count line still reads
		// zero.
		assertEquals(View.GONE, page.findViewById(R.id.layout_comment).getVisibility());
		assertEquals("0人评价", text(page, R.id.tv_comment_count));
	}
}
