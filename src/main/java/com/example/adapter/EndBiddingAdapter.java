/*
 * Binds EndBidding records to rows of the item_endbidding layout, showing the name, age, the
 * user's own bid, a sex background and an image. Rows are reused through a ViewHolder tag, and the
 * layout's second bid line is hidden on every bind.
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
import com.example.mode.EndBidding;
import com.example.uil.UILMethod;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EndBiddingAdapter extends BaseAdapter {
	private List<EndBidding> list = new ArrayList<EndBidding>();
	private LayoutInflater layoutInflater;
	private Activity activity;


	public EndBiddingAdapter(Activity activity, List<EndBidding> list) {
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
		ViewHolder viewHolder;
		final EndBidding endBidding = list.get(position);

		// Inflated only when no recycled row is passed; the child views found here are kept in the
		// tag for reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_endbidding, null);
			viewHolder.item_endbidding_pic = (ImageView) convertView.findViewById(R.id.item_endbidding_pic);
			viewHolder.item_endbidding_name = (TextView) convertView.findViewById(R.id.item_endbidding_name);
			viewHolder.item_endbidding_sexs = (LinearLayout) convertView.findViewById(R.id.item_endbidding_sexs);
			viewHolder.item_endbidding_sex = (TextView) convertView.findViewById(R.id.item_endbidding_sex);
			viewHolder.item_endbidding_newbidding = (TextView) convertView.findViewById(R.id.item_endbidding_newbidding);
			viewHolder.item_endbidding_oldbidding = (TextView) convertView.findViewById(R.id.item_endbidding_oldbidding);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The age goes into the view named for sex; the sex itself appears only as the background
		// of item_endbidding_sexs below.
		viewHolder.item_endbidding_sex.setText(endBidding.getUserAge()+"");
		viewHolder.item_endbidding_name.setText(endBidding.getViewName()+"");
		viewHolder.item_endbidding_newbidding.setText("我的报价："+endBidding.getMyBidding());
        // Hidden on every bind, so the color set on this view below is not seen while it stays
        // GONE.
        viewHolder.item_endbidding_oldbidding.setVisibility(View.GONE);

		viewHolder.item_endbidding_name.setTextColor(Color.argb(230, 0, 0, 0));
		// (int)(.6*255) = 153, so both bid lines are 60% opaque black, while the name uses 230.
		viewHolder.item_endbidding_newbidding.setTextColor(Color.argb((int)(.6*255), 0, 0, 0));
		viewHolder.item_endbidding_oldbidding.setTextColor(Color.argb((int)(.6*255), 0, 0, 0));
		
		// Sex 1 selects i_man and every other value selects i_woman; both branches set it, so
		// recycled rows get the right icon.
		if(endBidding.getUserSex()==1){
			viewHolder.item_endbidding_sexs.setBackgroundResource(R.drawable.i_man);
		}else{
			viewHolder.item_endbidding_sexs.setBackgroundResource(R.drawable.i_woman);
		}
		// The image URL is Config.imageurl with the record's image path appended, and display
		// options come from UILMethod.
		ImageLoader.getInstance().displayImage(Config.imageurl+endBidding.getUserImage(), viewHolder.item_endbidding_pic,UILMethod.displayImageOptions());
		return convertView;
	}

	class ViewHolder {
		ImageView item_endbidding_pic;
		TextView  item_endbidding_name;
		LinearLayout  item_endbidding_sexs;
		TextView  item_endbidding_sex;
		TextView  item_endbidding_newbidding;
		TextView  item_endbidding_oldbidding;
	}
}
