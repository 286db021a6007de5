/*
 * Binds MySuccessStudent records to item_endbidding rows that show a finished status: the name,
 * age, a status label and date chosen by the user status, a sex background and an image. Rows are
 * reused through a ViewHolder tag. Status 59 selects one label and the 领证日期 prefix, and any other
 * status gets the other label and the 通过日期 prefix.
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
import com.example.mode.MySuccessStudent;
import com.example.uil.UILMethod;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MySuccessAdapter extends BaseAdapter {
	private List<MySuccessStudent> list = new ArrayList<MySuccessStudent>();
	private LayoutInflater layoutInflater;
	private Activity activity;


	public MySuccessAdapter(Activity activity, List<MySuccessStudent> list) {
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
		final MySuccessStudent endBidding = list.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated only for a new row; the looked-up child views are cached in the tag so
			// recycled rows skip findViewById.
			convertView = layoutInflater.inflate(R.layout.item_endbidding, null);
			viewHolder.item_endbidding_pic = (ImageView) convertView.findViewById(R.id.item_endbidding_pic);
			viewHolder.item_endbidding_sexs = (LinearLayout) convertView.findViewById(R.id.item_endbidding_sexs);

			viewHolder.item_endbidding_name = (TextView) convertView.findViewById(R.id.item_endbidding_name);
			viewHolder.item_endbidding_sex = (TextView) convertView.findViewById(R.id.item_endbidding_sex);
			viewHolder.item_endbidding_newbidding = (TextView) convertView.findViewById(R.id.item_endbidding_newbidding);
			viewHolder.item_endbidding_oldbidding = (TextView) convertView.findViewById(R.id.item_endbidding_oldbidding);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The age fills the view named for sex; sex is shown only as the background set below.
		viewHolder.item_endbidding_sex.setText(endBidding.getUserAge()+"");
		viewHolder.item_endbidding_name.setText(endBidding.getViewName()+"");
		// Read once and used both for the label here and for the date prefix below, so the two
		// always agree.
		int userdtatus=endBidding.getUserStatus();
		String states;
		// Only 59 maps to 已领证, and every other value, including unknown codes, shows 科目四已通过.
		switch (userdtatus) {
		case 59:
			states="已领证";
			break;
		default:
			states="科目四已通过";
			break;
		}
		viewHolder.item_endbidding_newbidding.setText("状态："+states);
		// The status uses rgb(37,205,95) and the date below uses rgb(37,205,94); neither depends
		// on the status.
		viewHolder.item_endbidding_newbidding.setTextColor(Color.rgb(37, 205, 95));
		// The date is built before the status branch: with three "-" fields in its first
		// space-separated part, "yyyy-MM-dd" becomes "yyyy年MM月dd日"; any other time is shown as it came.
		String str=endBidding.getCompTime();
		// For example, a first part of "yyyy-MM-dd" gives three fields, while "yyyy/MM/dd" gives
		// one field and the full raw time is shown.
		String strs[]=str.split(" ");
		String strings[]=strs[0].split("-");
		String comptime=strings.length>2?strings[0]+"年"+strings[1]+"月"+strings[2]+"日":str;
		// The two branches differ only in the prefix placed before comptime.
		if(userdtatus==59){
			if(strings.length!=0) {
				viewHolder.item_endbidding_oldbidding.setText("领证日期："+comptime);
			}
		}else{
			if(strings.length!=0) {
				viewHolder.item_endbidding_oldbidding.setText("通过日期："+comptime);
			}
		}
		viewHolder.item_endbidding_oldbidding.setTextColor(Color.rgb(37, 205, 94));

		// Alpha 230 makes the name about 90% opaque black.
		viewHolder.item_endbidding_name.setTextColor(Color.argb(230, 0, 0, 0));
		// Sex 1 selects i_man and every other value selects i_woman; both branches set it, so no
		// stale icon is left.
		if(endBidding.getUserSex()==1){
			viewHolder.item_endbidding_sexs.setBackgroundResource(R.drawable.i_man);
		}else{
			viewHolder.item_endbidding_sexs.setBackgroundResource(R.drawable.i_woman);
		}
		// The image URL is Config.imageurl followed by the record's image path.
		ImageLoader.getInstance().displayImage(Config.imageurl+endBidding.getUserImage(), viewHolder.item_endbidding_pic,UILMethod.displayImageOptions());
		return convertView;
	}

	class ViewHolder {
		ImageView item_endbidding_pic;
		LinearLayout  item_endbidding_sexs;
		TextView  item_endbidding_name;
		TextView  item_endbidding_sex;
		TextView  item_endbidding_newbidding;
		TextView  item_endbidding_oldbidding;
	}
}
