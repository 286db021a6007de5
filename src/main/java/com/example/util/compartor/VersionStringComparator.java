/*
 * Orders version strings by splitting each on runs of non-alphanumeric characters and comparing
 * the pieces left to right. Null sorts first, and a version sorts before any longer one it
 * prefixes, so 1.2 comes before 1.2.3.
 */
package com.example.util.compartor;

import java.util.Comparator;

public class VersionStringComparator implements Comparator<String> {

	public static final int COMPULSORY = 1;

	@Override
	public int compare(String lhs, String rhs) {
		if ((lhs == null) && (rhs == null)) {
			return 0;
		}
		if (lhs == null) {
			return -1;
		}
		if (rhs == null) {
			return 1;
		}

		// 以非字母数字字符分割版本号
		String[] version1Array = lhs.split("[^a-zA-Z0-9]+");
		String[] version2Array = rhs.split("[^a-zA-Z0-9]+");

		int com = 0;

		int minLength = Math.min(version1Array.length, version2Array.length);
		for (int k = 0; k <= minLength; k++) {
			if (k == version1Array.length) {
				if (k == version2Array.length) {
					com = 0;
				} else {
					com = -1;
				}
				break;
			}
			if (k == version2Array.length) {
				com = 1;
				break;
			}

			// A piece that is not an int becomes MAX_VALUE, so 1.a sorts after 1.9. Since split
			// drops '-', parsed values are non-negative and the subtraction cannot overflow. Equal
			// numbers fall back to text order, so 01 sorts before 1.
			int num1 = Integer.MAX_VALUE;
			try {
				num1 = Integer.parseInt(version1Array[k]);
			} catch (Exception e) {
			}
			int num2 = Integer.MAX_VALUE;
			try {
				num2 = Integer.parseInt(version2Array[k]);
			} catch (Exception e) {
			}
			if (num1 != num2) {
				return num1 - num2;
			}
			com = version1Array[k].compareTo(version2Array[k]);
			if (com != 0) {
				return com;
			}
		}

		return com;
	}
}
