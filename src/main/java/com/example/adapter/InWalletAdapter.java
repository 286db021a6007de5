/*
 * Binds InWallet records to wallet history rows: the name, an item label from Config.xiangmu, the
 * date part of the time, and a signed, colored amount. Rows are reused through a ViewHolder tag,
 * and only the inflater is kept from the activity.
 */
package com.example.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.main.Config;
import com.example.mode.InWallet;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.List;

public class InWalletAdapter extends BaseAdapter {
	private List<InWallet> list = new ArrayList<InWallet>();
	private LayoutInflater layoutInflater;
	public InWalletAdapter(Activity activity, List<InWallet> list) {
		layoutInflater = LayoutInflater.from(activity);
		// Stores the caller's list object itself, so later changes to it show on the next getCount
		// and getView.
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
		final InWallet wallet = list.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_inwallet, null);
			viewHolder.item_inwallet_name = (TextView) convertView.findViewById(R.id.item_inwallet_name);
			viewHolder.item_inwallet_xiangmu = (TextView) convertView.findViewById(R.id.item_inwallet_xiangmu);
			viewHolder.item_inwallet_time = (TextView) convertView.findViewById(R.id.item_inwallet_time);
			viewHolder.item_inwallet_money = (TextView) convertView.findViewById(R.id.item_inwallet_money);
			viewHolder.mywalle = (LinearLayout) convertView.findViewById(R.id.mywalle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.item_inwallet_name.setText(wallet.getViewName() + "");
		viewHolder.item_inwallet_name.setTextColor(Color.argb(230, 0, 0, 0));
		// Config.xiangmu turns the item code into display text; the same code also picks the
		// amount's sign and color below.
		viewHolder.item_inwallet_xiangmu.setText(Config.xiangmu(wallet.getXiangmu()));
		// Only the part before the first space is shown, so "yyyy-MM-dd HH:mm:ss" becomes
		// "yyyy-MM-dd", and a time with no space is shown whole.
		String[] strs = wallet.getTime().split(" ");
		viewHolder.item_inwallet_time.setText(strs[0] + "");
		viewHolder.item_inwallet_time.setTextColor(Color.argb((int) (.5 * 255), 0, 0, 0));
		//支出
		if(wallet.getXiangmu()==63){
			// Code 63 gets "-￥" before the amount and color #f36b4e, and any other code gets "￥"
			// and #18C86A. Both branches set text and color, so a recycled row does not keep the
			// other style.
			viewHolder.item_inwallet_money.setText("-￥"+wallet.getMoney()+"");
			viewHolder.item_inwallet_money.setTextColor(Color.parseColor("#f36b4e"));
		}else{
			viewHolder.item_inwallet_money.setText("￥"+wallet.getMoney()+"");
			viewHolder.item_inwallet_money.setTextColor(Color.parseColor("#18C86A"));
		}
		return convertView;
	}
	class ViewHolder {
		LinearLayout mywalle;
		TextView item_inwallet_name;
		TextView item_inwallet_xiangmu;
		TextView item_inwallet_time;
		TextView item_inwallet_money;
	}
}
