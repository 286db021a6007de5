/*
 * Converts dp to pixels by the display density, e.g. 40 dp at density 2 gives 80.
 */
package com.example.util;

import android.content.Context;

public class Utils {

	/** dp 换算成像素（调用处用作行高） */
	public static float dpToPixel(Context context, int dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
