/*
 * Shows the districts passed in through the intent as a grid of checkboxes and lets the user pick
 * one or two of them. Each checkbox click flips the entity's checked flag and updates the shared
 * checkedList, and a third pick is refused. The submit row returns the city and the picked
 * entities to the caller with result code 101. If nothing is picked, it shows a toast instead.
 */
package com.example.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.entity.DistrictEntity;
import com.example.mode.MyApplication;
import com.example.xueche.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DistrictEntitiesActivity extends BaseActivity{
	private GridView grid_districtent;
	private LinearLayout image_back,tv_districtent_tijiao;
	private BaseAdapter mAdapter;
	private List<DistrictEntity> list;
	private String city;
	/**
	 * Holds at most two entries. The adapter's click listener adds to it and removes from it, and
	 * the submit row returns it as it stands.
	 */
	List<DistrictEntity> checkedList = new ArrayList<DistrictEntity>();//当前被选中的
	List<DistrictEntity> unCheckedList = new ArrayList<DistrictEntity>();//当前未选中的

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_districtentities);
		// The "list" extra must be present, because the adapter sizes itself from this list.
		list = (List<DistrictEntity>) getIntent().getSerializableExtra("list");
		city = getIntent().getStringExtra("city");
		grid_districtent = (GridView)findViewById(R.id.grid_districtent);
		tv_districtent_tijiao = (LinearLayout)findViewById(R.id.tv_districtent_tijiao);
		image_back = (LinearLayout)findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		image_back.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v,MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.argb(25, 0, 0, 0));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
				return false;
			}
		});
		mAdapter = new MyAdapter();
		grid_districtent.setAdapter(mAdapter);
		tv_districtent_tijiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Submitting needs at least one pick; the two-pick upper limit is enforced by the
				// checkbox listener.
				if (checkedList.equals(null) || checkedList.size() == 0) {
					Toast.makeText(DistrictEntitiesActivity.this, "请至少选择一个至多选择两个招生范围", Toast.LENGTH_SHORT).show();
				}else {
					Intent lIntent = new Intent();
					lIntent.putExtra("city", city);
					lIntent.putExtra("returnlist", (Serializable)checkedList);
					// The caller receives the unchanged city string and the picked DistrictEntity
					// objects under "returnlist".
					setResult(101, lIntent);
					finish();
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		MyApplication.list.remove(this);
		super.onDestroy();
	}
	class MyAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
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
			ViewHolder holder;
			if (convertView == null) {
				// Inflates only when no recycled cell is offered; otherwise the ViewHolder stored
				// in the tag is reused.
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_grid, null);
				holder = new ViewHolder();
				holder.item_checkebox = (CheckBox) convertView.findViewById(R.id.item_checkebox);
				holder.item_tv = (TextView) convertView.findViewById(R.id.item_tv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DistrictEntity district = list.get(position);
			// The checkbox is always refreshed from the entity, so a recycled cell shows its own item.
			if (district.isChecked()) {
				holder.item_checkebox.setChecked(true);
			}else {
				holder.item_checkebox.setChecked(false);
			}
			holder.item_tv.setText(district.getName());
			final ViewHolder itemHolder = holder;
			// A new listener is set on every bind, so it acts on the district this cell shows now
			// and not on one it showed before being recycled.
			holder.item_checkebox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// By the time this runs, the CheckBox has already toggled itself, so
					// isChecked() gives the new state. The entity flag is flipped first; a refused
					// third pick clears it again below.
					boolean isCheck = district.isChecked();
					district.setChecked(!isCheck);//上一次的状态改为现在的状态
					// Example: with A and B already picked, tapping C takes the else branch.
					// Nothing matches, so nothing is removed, and C's box and flag are cleared.
					// Tapping A instead removes it, leaving one pick.
					if (checkedList.size() < 2) {
						if (itemHolder.item_checkebox.isChecked()) {
							checkedList.add(district);
						}else {
							// Matches by name, so removal finds the entry even if it is a
							// different object with the same name.
							for (int i = 0; i < checkedList.size(); i++) {
								if (district.getName().equals(checkedList.get(i).getName())) {
									checkedList.remove(i);
								}
							}
						}
					}else {
						// 已选满两个时不再允许新增选中
						for (int i = 0; i < checkedList.size(); i++) {
							if (district.getName().equals(checkedList.get(i).getName())) {
								checkedList.remove(i);
							}
						}
						itemHolder.item_checkebox.setChecked(false);
						district.setChecked(false);
					}
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Caches the two child views of a grid cell, so findViewById runs once per inflated cell.
	 */
	static class ViewHolder{
		CheckBox item_checkebox;
		TextView item_tv;
	}
	
}
