/*
 * Binds a list of Bidding records to list rows, and also provides a static helper that rounds a
 * bitmap's corners. getView reuses a recycled row through the ViewHolder kept in its tag. It then
 * fills in the name, price and age, a remaining-time text and a sex background. The remaining time
 * comes from Util.gettimes7 applied to the row's order time and the server time given at
 * construction, and the image is fetched by the image loader.
 */
package com.example.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.main.Config;
import com.example.mode.Bidding;
import com.example.uil.UILMethod;
import com.example.util.Util;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BiddingAdapter extends BaseAdapter {
	private List<Bidding> list = new ArrayList<Bidding>();
	private LayoutInflater layoutInflater;
	private Activity activity;
	String servertime;

	public BiddingAdapter(Activity activity, List<Bidding> list, String servertime) {
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		// Keeps the caller's list object itself, replacing the default ArrayList, so getCount and
		// getView see any later changes to that list.
		this.list = list;
		this.servertime=servertime;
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
		// The id is the row index, so it does not stay with an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final Bidding bidding = list.get(position);

		// No recycled row was passed: inflate one and cache its child views in a ViewHolder tag so
		// later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_bidding, null);
			viewHolder.item_bidding_pic = (ImageView)convertView.findViewById(R.id.item_bidding_pic);
			viewHolder.item_bidding_data = (TextView) convertView.findViewById(R.id.item_bidding_data);
			viewHolder.item_bidding_count = (TextView) convertView.findViewById(R.id.item_bidding_count);
			viewHolder.item_bidding_counts = (TextView) convertView.findViewById(R.id.item_bidding_counts);
			viewHolder.item_bidding_time = (TextView) convertView.findViewById(R.id.item_bidding_time);
			viewHolder.item_recommend_sexsum = (TextView) convertView.findViewById(R.id.item_recommend_sexsum);
			viewHolder.item_bidding_sex = (LinearLayout) convertView.findViewById(R.id.item_bidding_sex);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every shown field is set on each call, since a recycled row still carries the previous
		// item's values.
		viewHolder.item_bidding_data.setText(bidding.getViewName()+"");
		viewHolder.item_bidding_count.setText(bidding.getMyPrice()+"");
		viewHolder.item_recommend_sexsum.setText(bidding.getAge()+"");
		long time=Util.gettimes7(bidding.getOrderTime(), servertime);
		// time is used as seconds: 5000 gives 5000/3600 = 1 hour and (5000/60)%60 = 83%60 = 23
		// minutes, while zero or negative shows the overtime text instead.
		if(time>0){
			long hor=time/3600;
			long min=(time/60)%60;
			viewHolder.item_bidding_time.setText("剩余时间："+hor+"小时"+min+"分");
		}else{
			viewHolder.item_bidding_time.setText("剩余时间：超过时间");
		}
		// Alpha 230 of 255 is about 90% opaque black, and 153 is 60%.
		viewHolder.item_bidding_data.setTextColor(Color.argb(230, 0, 0, 0));
		viewHolder.item_bidding_time.setTextColor(Color.argb(153, 0, 0, 0));
		viewHolder.item_bidding_counts.setTextColor(Color.argb(153, 0, 0, 0));
		// Sex 1 gets the i_man background and any other value gets i_woman; both branches set it,
		// so a recycled row never keeps the old icon.
		if(bidding.getSex()==1){
			viewHolder.item_bidding_sex.setBackgroundResource(R.drawable.i_man);
		}else{
			viewHolder.item_bidding_sex.setBackgroundResource(R.drawable.i_woman);
		}
		ImageLoader.getInstance().displayImage(Config.imageurl+bidding.getUserImage(), viewHolder.item_bidding_pic, UILMethod.displayImageOptions());

		return convertView;
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size whose corners, of radius pixels, are
	 * transparent. A rounded rectangle is first painted on a fully transparent canvas as a mask,
	 * then SRC_IN draws the source only where that mask is opaque, so only the mask paint's alpha
	 * matters and the input bitmap is left unchanged.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}


	class ViewHolder {

		ImageView item_bidding_back;
		TextView item_bidding_data;
		TextView item_bidding_count;
		TextView item_bidding_counts;
		TextView item_bidding_time;
		TextView item_recommend_sexsum;
		ImageView item_bidding_pic;
		LinearLayout item_bidding_sex;
	}
}
