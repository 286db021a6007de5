/*
 * Binds driving schools to the LetterGridAdapter base, supplying each school's sort letters and
 * its school name as the text.
 */
package com.example.sortlist;

import android.content.Context;

import com.example.entity.SchoolEntity;

import java.util.List;

/**
 * 驾校按首字母排列的 Adapter
 */
public class SchoolAdapter extends LetterGridAdapter<SchoolEntity> {

	public SchoolAdapter(Context mContext, List<SchoolEntity> list) {
		super(mContext, list);
	}

	String getLetters(SchoolEntity entity) {
		return entity.getSortLetters();
	}

	String getName(SchoolEntity entity) {
		return entity.getSchoolName();
	}
}
