/*
 * Lists city entities by name for the second column and paints the row at selectedPosition light
 * grey. setSelectedPosition does not notify the list, so the caller must refresh it, for example
 * with notifyDataSetChanged, for the highlight to move.
 */
package com.example.sortlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.entity.CitysEntity;
import com.example.xueche.R;

import java.util.List;

/**
 * 二级（市）列表的 Adapter；选中的一行底色变灰。
 */
public class MultiSubAdapter extends BaseAdapter {
	List<CitysEntity> mCitysEntities;
	LayoutInflater inflater;
	/**
	 * A value of -1 means no row is highlighted.
	 */
	private int selectedPosition = -1;

	/**
	 * last_item 为上一级列表中所点的位置，这里不用
	 */
	public MultiSubAdapter(Context c, List<CitysEntity> items, int last_item) {
		mCitysEntities = items;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return mCitysEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the CitysEntity, so callers index mCitysEntities
		// to get the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so each row's colour
		// is set from scratch.
		View view = inflater.inflate(R.layout.multi_main_list_item, null);
		((TextView) view.findViewById(R.id.textview)).setText(mCitysEntities.get(position).getName());
		view.setBackgroundColor(selectedPosition == position ? Color.LTGRAY : Color.TRANSPARENT);
		return view;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}
