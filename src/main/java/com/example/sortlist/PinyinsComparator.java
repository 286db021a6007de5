/*
 * Orders schools by sort letters, with "#" after every other value.
 */
package com.example.sortlist;

import com.example.entity.SchoolEntity;

import java.util.Comparator;

/**
 * 按首字母排序驾校，"#" 排在最后。
 */
public class PinyinsComparator implements Comparator<SchoolEntity> {

	public int compare(SchoolEntity o1, SchoolEntity o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	/**
	 * Equal strings are tested first, so ("#", "#") gives 0 rather than 1; pairs without "#" fall
	 * back to String.compareTo, and a null l1 throws.
	 */
	static int compareLetters(String l1, String l2) {
		if (l1.equals(l2)) {
			return 0;
		}
		if (l1.equals("#")) {
			return 1;
		}
		if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
