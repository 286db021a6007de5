/*
 * A single static blank-string test that trims before measuring.
 */
package com.example.jpush;

public class ExampleUtil {

	/** null 或空白串 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
