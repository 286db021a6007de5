/*
 * Binds cities to the LetterGridAdapter base, supplying each city's sort letters and its name as
 * the text.
 */
package com.example.sortlist;

import android.content.Context;

import com.example.entity.CitysEntity;

import java.util.List;

/**
 * 城市按首字母排列的 Adapter
 */
public class SortAdapter extends LetterGridAdapter<CitysEntity> {

	public SortAdapter(Context mContext, List<CitysEntity> list) {
		super(mContext, list);
	}

	String getLetters(CitysEntity entity) {
		return entity.getSortLetters();
	}

	String getName(CitysEntity entity) {
		return entity.getName();
	}
}
