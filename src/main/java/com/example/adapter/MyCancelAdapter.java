/*
 * Binds CancelStudent records to item_endbidding rows marked as cancelled, showing the name, age,
 * a fixed status text, the reformatted cancel date, a sex background and a head image. Rows are
 * reused through a ViewHolder tag. Each bind also writes the user name and cancel time to the
 * warning log.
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
import com.example.mode.CancelStudent;
import com.example.uil.UILMethod;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCancelAdapter extends BaseAdapter {
	private List<CancelStudent> list = new ArrayList<CancelStudent>();
	private LayoutInflater layoutInflater;
	private Activity activity;


	public MyCancelAdapter(Activity activity, List<CancelStudent> list) {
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
		final CancelStudent endBidding = list.get(position);

		// Inflated only when no recycled row is passed, and its child views are cached in the tag
		// so later binds reuse them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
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
		// As in the other adapters sharing this layout, the age fills the view named for sex; sex
		// appears only as the background below.
		viewHolder.item_endbidding_sex.setText(endBidding.getAge()+"");
		
		viewHolder.item_endbidding_name.setText(endBidding.getUserName());
		// The log tag is the literal expression text; this runs for every row bound, recycled or
		// new.
		Log.w("endBidding.getUserName()", endBidding.getUserName());
		// The status text is the same for every row in this adapter.
		viewHolder.item_endbidding_newbidding.setText("状态：已取消");
		
		Log.w("endBidding.getCancelTime()", endBidding.getCancelTime());
		// Takes the part before the first space, then splits it on "-". With at least three fields,
		// e.g. "yyyy-MM-dd" shows as "yyyy年MM月dd日"; any other time is shown as it came.
		String str=endBidding.getCancelTime();
		// A time with no space leaves strs[0] as the whole string. For example, "yyyy-MM" splits
		// into two fields, so it falls back to the raw time.
		String strs[]=str.split(" ");
		String strings[]=strs[0].split("-");
		if(strings.length!=0) {
			viewHolder.item_endbidding_oldbidding.setText("取消日期："+(strings.length>2?strings[0]+"年"+strings[1]+"月"+strings[2]+"日":str));
		}

		viewHolder.item_endbidding_name.setTextColor(Color.argb(230, 0, 0, 0));
		viewHolder.item_endbidding_newbidding.setTextColor(Color.argb((int)(.6*255), 0, 0, 0));
		viewHolder.item_endbidding_oldbidding.setTextColor(Color.argb((int)(.6*255), 0, 0, 0));
		// These red colors replace the 60% black set on the same two views just above, so both
		// lines show in rgb(245,70,70).
		viewHolder.item_endbidding_newbidding.setTextColor(Color.rgb(245,70,70));
		viewHolder.item_endbidding_oldbidding.setTextColor(Color.rgb(245,70,70));
		// Sex 1 selects i_man and any other value selects i_woman; both branches set it, so a
		// recycled row is overwritten.
		if(endBidding.getSex()==1){
			viewHolder.item_endbidding_sexs.setBackgroundResource(R.drawable.i_man);
		}else{
			viewHolder.item_endbidding_sexs.setBackgroundResource(R.drawable.i_woman);
		}
		// The head image path is appended to Config.imageurl and loaded with the options from
		// UILMethod.
		ImageLoader.getInstance().displayImage(Config.imageurl+endBidding.getHeadImage(), viewHolder.item_endbidding_pic,UILMethod.displayImageOptions());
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
