/*
 * Binds a list of OutWallet records to list rows, one row per record. The bank label on each row
 * comes from the static bankno and bankname fields of MyWalletActivity, so every row shows the
 * same account. The date and amount come from the row's own record. Rows are reused through a
 * ViewHolder kept in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.example.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.mode.OutWallet;
import com.example.personal.MyWalletActivity;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.List;

public class OutWalletAdapter extends BaseAdapter {

	private List<OutWallet> list = new ArrayList<OutWallet>();
	private LayoutInflater layoutInflater;

	/**
	 * The caller's list is kept by reference and replaces the empty list set on the field.
	 */
	public OutWalletAdapter(Activity activity, List<OutWallet> walletList) {
		super();
		layoutInflater = LayoutInflater.from(activity);
		list = walletList;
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
		OutWallet wallet = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_outwallet, null);
			viewHolder.item_OutWallet_name = (TextView) convertView
					.findViewById(R.id.item_outwallet_name);
			viewHolder.item_OutWallet_time = (TextView) convertView
					.findViewById(R.id.item_outwallet_time);
			viewHolder.item_OutWallet_money = (TextView) convertView
					.findViewById(R.id.item_outwallet_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A number longer than four characters shows as the bank name followed by its last four
		// characters in brackets, e.g. bankno "123456789" gives the name then "(6789)". A null or
		// shorter number is shown as it is, without the name.
		if (MyWalletActivity.bankno != null && MyWalletActivity.bankno.length() > 4) {
			String lastbankno = MyWalletActivity.bankno.substring(
					MyWalletActivity.bankno.length() - 4,
					MyWalletActivity.bankno.length());
			viewHolder.item_OutWallet_name
					.setText(MyWalletActivity.bankname + "(" + lastbankno + ")");
		} else {
			viewHolder.item_OutWallet_name.setText(MyWalletActivity.bankno);
		}
		viewHolder.item_OutWallet_name.setTextColor(Color.argb(230, 0, 0, 0));
		// Only the part before the first space is shown; a time with no space is shown whole.
		String[] str = wallet.getTime().split(" ");
		viewHolder.item_OutWallet_time.setText("" + str[0]);
		viewHolder.item_OutWallet_time.setTextColor(Color.argb(127, 0, 0, 0));
		viewHolder.item_OutWallet_money.setText("￥" + wallet.getMoney());

		return convertView;
	}

	class ViewHolder {
		TextView item_OutWallet_name;
		TextView item_OutWallet_xiangmu;
		TextView item_OutWallet_time;
		TextView item_OutWallet_money;
	}

}
