/*
 * Orders cities by their sort letters with the same rule the school comparator uses, so "#" sorts
 * last.
 */
package com.example.sortlist;

import com.example.entity.CitysEntity;

import java.util.Comparator;

/**
 * 按首字母排序城市，"#" 排在最后。
 */
public class PinyinComparator implements Comparator<CitysEntity> {

	public int compare(CitysEntity o1, CitysEntity o2) {
		return PinyinsComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
