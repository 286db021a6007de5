/*
 * Supplies the first-level list rows, one per CityEntity, each showing the entity's name. The row
 * at selectedPosition gets orange text (#F99065) and every other row gets black text.
 * MultiCityActivity sets the selected position on a click and then invalidates the adapter so the
 * rows are redrawn.
 */
package com.example.sortlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.entity.CityEntity;
import com.example.xueche.R;

import java.util.List;

public class MultiMainAdapter extends BaseAdapter {
	List<CityEntity> mCityEntities;
	LayoutInflater inflater;
	Context context;
	int last_item;
	/**
	 * -1 matches no row, so every row stays black until the first click.
	 */
	private int selectedPosition = -1;//选中位置
	
	public MultiMainAdapter(Context c, List<CityEntity> colItems) {
		context = c;
		mCityEntities=colItems;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mCityEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CityEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so the holder only groups the view lookups made within
		// this call.
		View view = inflater.inflate(R.layout.multi_main_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.textView = (TextView) view.findViewById(R.id.textview);
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.layout = (LinearLayout)view.findViewById(R.id.colorlayout);
		holder.textView.setText(mCityEntities.get(position).getName());
		// For example, after setSelectedPosition(3) only row 3 is orange.
		if (selectedPosition == position) {
			holder.textView.setTextColor(Color.parseColor("#F99065"));
		} else {
			holder.textView.setTextColor(Color.BLACK);
		}
		return view;
	}

	public static class ViewHolder {
		public TextView textView;
		public ImageView imageView;
		public LinearLayout layout;
	}
	
	public void setSelectedPosition(int position){
		selectedPosition=position;
	}
}
