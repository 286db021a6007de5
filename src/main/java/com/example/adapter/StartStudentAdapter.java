/*
 * Draws a fixed five-row progress track: four subject rows followed by the licence step. Each row
 * is styled as passed, in progress or not started, based on its item's curProcess. The in-progress
 * style is handed out through the one flag, which getView resets at position 0 and clears after
 * the first row that is not passed. Because that flag is shared across calls, the result depends
 * on the list view binding rows in position order from the top. Views are reused through a
 * ViewHolder in the tag.
 */
package com.example.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mode.ItemStartStudent;
import com.example.xueche.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StartStudentAdapter extends BaseAdapter {

	private List<ItemStartStudent> list = new ArrayList<ItemStartStudent>();
	private LayoutInflater layoutInflater;
	private Activity activity;
	/**
	 * True until a row that is not passed has been drawn since position 0 was last bound; only
	 * that row gets the in-progress style.
	 */
	private boolean one = true;

	public StartStudentAdapter(Activity activity,
			List<ItemStartStudent> list) {
		super();
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		this.list = list;
	}

	@Override
	public int getCount() {

		// Always five rows, whatever the list size; the list must hold at least five items, since
		// getView reads list.get(position) for positions 0 to 4.
		return 5;
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemStartStudent card = list.get(position);
		if (position == 0) {
			one = true;
		}
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_startstudent,
					null);
			viewHolder.item_startstudent_time = (TextView) convertView
					.findViewById(R.id.item_startstudent_time);
			viewHolder.item_startstudent_state = (TextView) convertView
					.findViewById(R.id.item_startstudent_state);
			viewHolder.item_startstudent_xiangmu = (TextView) convertView
					.findViewById(R.id.item_startstudent_xiangmu);
			viewHolder.item_startstudent_xiangmus = (TextView) convertView
					.findViewById(R.id.item_startstudent_xiangmus);
			viewHolder.item_startstudent_image = (ImageView) convertView
					.findViewById(R.id.item_startstudent_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The row's title depends only on its position. The state text written for position 4 here
		// is replaced by each branch below, and it ends up as the licence text again only when
		// curProcess is 59.
		switch (position) {
		case 0:
			viewHolder.item_startstudent_xiangmu.setText("科目一");
			break;
		case 1:
			viewHolder.item_startstudent_xiangmu.setText("科目二");
			break;
		case 2:
			viewHolder.item_startstudent_xiangmu.setText("科目三");
			break;
		case 3:
			viewHolder.item_startstudent_xiangmu.setText("科目四");
			break;
		case 4:
			viewHolder.item_startstudent_xiangmu.setText("领证");
			viewHolder.item_startstudent_state.setText("已领证");
			break;

		default:
			break;
		}

		// Each row checks only its own item's curProcess. These five values draw the row as
		// passed, and any other value falls through to the in-progress or not-started styles.
		// The state text starts from the plain colour; only in-progress turns it orange.
		viewHolder.item_startstudent_state.setTextColor(Color.parseColor("#333333"));
		if (card.getCurProcess() == 39 || card.getCurProcess() == 45
				|| card.getCurProcess() == 49 || card.getCurProcess() == 55
				|| card.getCurProcess() == 59) {
			viewHolder.item_startstudent_xiangmu
					.setBackgroundResource(R.drawable.filled_circle2);
			viewHolder.item_startstudent_xiangmus.setVisibility(View.GONE);
			viewHolder.item_startstudent_state.setText("已通过考试");

			// The stored time must match this pattern to parse, and the parsed date is formatted
			// back with the same pattern so the row shows that layout.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = simpleDateFormat.parse(card.getTiem());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// An unparsable time leaves the date empty
			String dateText = date != null ? simpleDateFormat.format(date) : "";
			Log.w("student.getTiem()", dateText);

			viewHolder.item_startstudent_time.setText(dateText);
			viewHolder.item_startstudent_time.setVisibility(View.VISIBLE);
			viewHolder.item_startstudent_image.setVisibility(View.VISIBLE);

			if (card.getCurProcess() == 59) {
				switch (position) {
				case 4:
					viewHolder.item_startstudent_state.setText("已领证");
					break;
				}
			}

		} else {
			// For example, with curProcess values passed, passed, other, other, other for
			// positions 0 to 4, position 2 is drawn in progress and positions 3 and 4 as not
			// started.
			if (one) {
				viewHolder.item_startstudent_xiangmu
						.setBackgroundResource(R.drawable.filled_circle1);
				viewHolder.item_startstudent_xiangmus.setVisibility(View.VISIBLE);
				viewHolder.item_startstudent_state.setText("学习中");
				viewHolder.item_startstudent_state.setTextColor(Color.parseColor("#F99065"));
				viewHolder.item_startstudent_time.setVisibility(View.GONE);
				viewHolder.item_startstudent_image.setVisibility(View.GONE);
				one = false;
			} else {
				viewHolder.item_startstudent_xiangmu
						.setBackgroundResource(R.drawable.filled_circle);
				viewHolder.item_startstudent_xiangmus.setVisibility(View.GONE);
				viewHolder.item_startstudent_state.setText("暂未开始");
				viewHolder.item_startstudent_time.setVisibility(View.GONE);
				viewHolder.item_startstudent_image.setVisibility(View.GONE);
			}
		}

		// The time colour is set after the branches, so every row gets the same faded black
		// whether its time is shown or hidden.
		viewHolder.item_startstudent_time.setTextColor(Color
				.argb(102, 0, 0, 0));

		return convertView;
	}

	class ViewHolder {
		TextView item_startstudent_state;
		TextView item_startstudent_time;
		ImageView item_startstudent_image;
		TextView item_startstudent_xiangmu;
		TextView item_startstudent_xiangmus;
	}

}
