/*
 * Fills list rows from Studentdata records with a name, a quote label, a price and a five-place
 * star bar. The intent value passed to the constructor controls a highlight: when it is not 1, a
 * row whose coachName equals User.workID as text is drawn in orange. The star bar is rebuilt on
 * each bind by addAsyncImageView, which adds new image views to the row's layout.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mode.Studentdata;
import com.example.mode.User;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.List;

public class StudentDataAdapter extends BaseAdapter {

	private List<Studentdata> list = new ArrayList<Studentdata>();
	private LayoutInflater layoutInflater;
	private Activity activity;
	/**
	 * Only 1 turns the highlight off; any other value lets the matching row be highlighted.
	 */
	private int intent;

	public StudentDataAdapter(Activity activity, List<Studentdata> list,
			int intent) {
		super();
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		this.list = list;
		this.intent = intent;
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
		Studentdata card = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_studentdata,
					null);
			viewHolder.item_studentdata_bar = (LinearLayout) convertView
					.findViewById(R.id.item_studentdata_bar);
			viewHolder.item_studentdata_name = (TextView) convertView
					.findViewById(R.id.item_studentdata_name);
			viewHolder.item_studentdata_baojia = (TextView) convertView
					.findViewById(R.id.item_studentdata_baojia);
			viewHolder.item_studentdata_num = (TextView) convertView
					.findViewById(R.id.item_studentdata_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These colours are set on every bind, as a recycled row may have shown another coach.
		if (intent != 1 && card.getCoachName().equals(User.workID + "")) {
			viewHolder.item_studentdata_name.setTextColor(Color
					.parseColor("#f35a1e"));
			viewHolder.item_studentdata_baojia.setTextColor(Color
					.parseColor("#f35a1e"));
			viewHolder.item_studentdata_num.setTextColor(Color
					.parseColor("#adadad"));
		} else {
			viewHolder.item_studentdata_name.setTextColor(Color.parseColor("#333333"));
			viewHolder.item_studentdata_num.setTextColor(Color.parseColor("#888888"));
		}

		// Clearing first matters because the bar is reused; without it, each bind would add five
		// more images to the recycled row.
		viewHolder.item_studentdata_bar.removeAllViews();
		addAsyncImageView(viewHolder.item_studentdata_bar, card.getRate());

		viewHolder.item_studentdata_name.setText("" + card.getCoachName());
		String str = "";
		// Every price level, including the default, gives the same label.
		switch (card.getPriceLevel()) {

		case 0:
			str = "给他报价：";
			break;
		case 1:
			str = "给他报价：";
			break;
		default:
			str = "给他报价：";
			break;
		}
		viewHolder.item_studentdata_num.setText("" + str);
		viewHolder.item_studentdata_baojia.setText("￥" + card.getNowPrice());

		return convertView;
	}

	/**
	 * Adds exactly five image views of 40 by 40 pixels. The first rate of them show a star, and
	 * the rest stay empty but keep their space, so the bar width never changes. For example, rate
	 * 3 gives three stars then two blanks, a rate of 0 or below gives five blanks, and 5 or above
	 * gives five stars. It does not clear the layout itself.
	 */
	public void addAsyncImageView(LinearLayout layout, int rate) {
		// 創建一個imageView
		for (int i = 0; i < 5; i++) {
			ImageView iamge = new ImageView(activity);
			if (i >= rate) {
				Log.w("a", "a=" + rate);
			} else {
				iamge.setImageResource(R.drawable.main_stars);
			}
			// 設置寬高
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(40, 40);
			iamge.setLayoutParams(layoutParams);
			layout.addView(iamge);
		}
	}

	class ViewHolder {
		TextView item_studentdata_name;
		LinearLayout item_studentdata_bar;
		TextView item_studentdata_baojia;
		TextView item_studentdata_num;
	}

}
