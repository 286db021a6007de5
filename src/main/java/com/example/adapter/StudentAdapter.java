/*
 * Fills list rows from Student records with a name, a progress text, a sex icon, an age and a
 * photo. The progress text comes from Config.xiangmy applied to the record's processStatus, and
 * the same status picks its colour. Rows are reused through a ViewHolder kept in the view's tag,
 * so each bind sets every shown field again.
 */
package com.example.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.main.Config;
import com.example.mode.Student;
import com.example.uil.UILMethod;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StudentAdapter extends BaseAdapter {

	private List<Student> list = new ArrayList<Student>();
	private LayoutInflater layoutInflater;
	private Activity activity;

	/**
	 * The list is held by reference, not copied.
	 */
	public StudentAdapter(Activity activity, List<Student> list) {
		super();
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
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
		Student card = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_student, null);
			viewHolder.item_student_pic = (ImageView) convertView
					.findViewById(R.id.item_student_pic);
			viewHolder.item_student_data = (TextView) convertView
					.findViewById(R.id.item_student_data);
			viewHolder.item_sudent_sexs = (LinearLayout) convertView
					.findViewById(R.id.item_sudent_sexs);
			viewHolder.item_student_count = (TextView) convertView
					.findViewById(R.id.item_student_count);
			viewHolder.item_sudent_sex = (TextView) convertView
					.findViewById(R.id.item_sudent_sex);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.item_student_data.setText("" + card.getViewName());

		String counts = Config.xiangmy(card.getProcessStatus());
		// Only status 19 gives red text. Every other listed case and the default give the same
		// green, so any status other than 19 ends up green.
		switch (card.getProcessStatus()) {
		case 19:
			viewHolder.item_student_count.setTextColor(Color
					.parseColor("#B42525"));
			break;
		case 25:
			viewHolder.item_student_count.setTextColor(Color
					.parseColor("#01A03C"));
			break;
		case 39:
			viewHolder.item_student_count.setTextColor(Color
					.parseColor("#01A03C"));
			break;
		case 45:
			viewHolder.item_student_count.setTextColor(Color
					.parseColor("#01A03C"));
			break;
		case 49:
			viewHolder.item_student_count.setTextColor(Color
					.parseColor("#01A03C"));
			break;
		case 55:
			viewHolder.item_student_count.setTextColor(Color
					.parseColor("#01A03C"));
			break;
		case 59:
			viewHolder.item_student_count.setTextColor(Color
					.parseColor("#01A03C"));
			break;
		default:
			viewHolder.item_student_count.setTextColor(Color
					.parseColor("#01A03C"));
			break;
		}
		viewHolder.item_student_count.setText("" + counts);
		viewHolder.item_student_data.setTextColor(Color.argb(230, 0, 0, 0));

		// A userSex of 1 picks the man icon; any other value picks the woman icon.
		if (card.getUserSex() == 1) {
			viewHolder.item_sudent_sexs
					.setBackgroundResource(R.drawable.i_man);
		} else {
			viewHolder.item_sudent_sexs
					.setBackgroundResource(R.drawable.i_woman);
		}

		// The photo URL is the configured image prefix followed by the record's image path, loaded
		// asynchronously by the Universal Image Loader singleton with the shared display options.
		ImageLoader.getInstance().displayImage(
				Config.imageurl + card.getUserImage(),
				viewHolder.item_student_pic, UILMethod.displayImageOptions());

		// The age goes into the view named item_sudent_sex, while the sex is shown by the icon on
		// item_sudent_sexs.
		viewHolder.item_sudent_sex.setText("" + card.getUserAge());

		return convertView;
	}

	/**
	 * Holds the child views looked up once when a row is inflated, so reused rows skip
	 * findViewById.
	 */
	class ViewHolder {
		ImageView item_student_pic;
		LinearLayout item_sudent_sexs;
		TextView item_student_data;
		TextView item_student_count;
		TextView item_sudent_sex;
		ImageView item_student_back;
	}

}
