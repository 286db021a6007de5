/*
 * Feeds a list of DistrictEntity objects to a list view, showing each district's name in a
 * multi_main_list_item row; item and id are both just the position.
 */
package com.example.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.entity.DistrictEntity;
import com.example.xueche.R;

import java.util.List;

/**
 * 三级（区）列表的 Adapter。
 */
public class MultiSubsAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, so getCount follows that list's current size.
	 */
	List<DistrictEntity> mDistrictEntities;
	LayoutInflater inflater;

	/**
	 * last_item 为上一级列表中所点的位置，这里不用
	 */
	public MultiSubsAdapter(Context c, List<DistrictEntity> items, int last_item) {
		mDistrictEntities = items;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return mDistrictEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and the position indexes straight into the district
		// list, so it must be below getCount.
		View view = inflater.inflate(R.layout.multi_main_list_item, null);
		((TextView) view.findViewById(R.id.textview)).setText(mDistrictEntities.get(position).getName());
		return view;
	}
}
