package com.example.sortlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xueche.R;

import java.util.List;

/**
 * Grid of entries sorted by sort letter. The callers add a copy of the first entry of each letter,
 * so that first cell shows the letter and the copy shows the name.
 */
abstract class LetterGridAdapter<T> extends BaseAdapter {
	private List<T> list;
	private Context mContext;

	LetterGridAdapter(Context mContext, List<T> list) {
		this.mContext = mContext;
		this.list = list;
	}

	abstract String getLetters(T entity);

	abstract String getName(T entity);

	/**
	 * 数据变化时调用此方法来更新列表
	 */
	public void updateListView(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort, null);
		}
		TextView title = (TextView) view.findViewById(R.id.title);
		T entity = list.get(position);
		if (isLetterCell(position)) {
			title.setText(getLetters(entity));
			view.setBackgroundColor(Color.LTGRAY);
		} else {
			title.setText(getName(entity));
			view.setBackgroundColor(Color.WHITE);
		}
		return view;
	}

	/**
	 * The first cell of a letter whose entry comes again later under the same letter.
	 */
	private boolean isLetterCell(int position) {
		String letters = getLetters(list.get(position));
		if (position > 0 && getLetters(list.get(position - 1)).equals(letters)) {
			return false;
		}
		String name = getName(list.get(position));
		for (int i = position + 1; i < list.size() && getLetters(list.get(i)).equals(letters); i++) {
			if (getName(list.get(i)).equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据首字母的 Char 值获取其第一次出现的位置，没有时为 -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (getLetters(list.get(i)).toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
