/*
 * Fills list rows from Recommend records, each with a sex icon, an age, a name, a bidder count,
 * the time left and a user photo. The time left is worked out per row from the record's order time
 * and the server time string given to the constructor, so all rows measure against the same server
 * moment. Row views are reused through a ViewHolder held in the tag. The photo is loaded
 * asynchronously by the Universal Image Loader singleton.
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

import com.example.main.Config;
import com.example.mode.Recommend;
import com.example.uil.UILMethod;
import com.example.util.Util;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private List<Recommend> list = new ArrayList<Recommend>();
	private LayoutInflater layoutInflater;
	private String servertime;
	private Activity activity;

	/**
	 * servertime is kept as given and used for every row's time-left value; it is also written to
	 * the warning log on each bind.
	 */
	public RecommendAdapter(Activity activity, List<Recommend> list,
			String servertime) {
		super();
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		this.list = list;
		this.servertime = servertime;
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
		Recommend card = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_recommend, null);
			viewHolder.item_recommend_sexsum = (TextView) convertView
					.findViewById(R.id.item_recommend_sexsum);
			viewHolder.item_recommend_sex = (LinearLayout) convertView
					.findViewById(R.id.item_recommend_sex);
			viewHolder.item_recommend_pic = (ImageView) convertView
					.findViewById(R.id.item_recommend_pic);
			viewHolder.item_recommend_data = (TextView) convertView
					.findViewById(R.id.item_recommend_data);
			viewHolder.item_recommend_count = (TextView) convertView
					.findViewById(R.id.item_recommend_count);
			viewHolder.item_recommend_time = (TextView) convertView
					.findViewById(R.id.item_recommend_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A sex of 0 picks the woman icon; any other value picks the man icon.
		if (card.getSex() == 0) {
			viewHolder.item_recommend_sex.setBackgroundResource(R.drawable.i_woman);
		} else {
			viewHolder.item_recommend_sex.setBackgroundResource(R.drawable.i_man);
		}
		// The empty-string prefix turns numbers into text, and a null name shows as the word
		// "null".
		viewHolder.item_recommend_data.setText("" + card.getViewName());
		viewHolder.item_recommend_sexsum.setText("" + card.getAge());
		viewHolder.item_recommend_count.setText("竞价人数：" + card.getCoachNum());
		viewHolder.item_recommend_data.setTextColor(Color.argb(230, 0, 0, 0));
		viewHolder.item_recommend_count.setTextColor(Color.argb(153, 0, 0, 0));
		viewHolder.item_recommend_time.setTextColor(Color.argb(153, 0, 0, 0));

		Log.w("RecommendAdaptertime", servertime);
		// The value is treated as seconds. For example, 5000 shows as 1 hour (5000/3600) and 23
		// minutes ((5000/60)%60). The leftover seconds are not shown. A result of
		// zero or below shows the time-exceeded text instead.
		long times = Util.gettimes(card.getOrderTime(), servertime);
		if (times > 0) {
			long houtime = times / 3600;
			long mintime = (times / 60) % 60;
			viewHolder.item_recommend_time.setText("剩余时间：" + houtime + "小时"
					+ mintime + "分");
		} else {
			viewHolder.item_recommend_time.setText("剩余时间：超过时间");
		}

		// The URL is the configured image prefix joined to the record's image path; the loader
		// fetches it off the main thread and applies the shared display options.
		ImageLoader.getInstance().displayImage(
				Config.imageurl + card.getUserImage(),
				viewHolder.item_recommend_pic, UILMethod.displayImageOptions());

		return convertView;
	}

	class ViewHolder {
		TextView item_recommend_sexsum;
		LinearLayout item_recommend_sex;
		ImageView item_recommend_pic;
		TextView item_recommend_data;
		TextView item_recommend_count;
		TextView item_recommend_time;
	}

}
