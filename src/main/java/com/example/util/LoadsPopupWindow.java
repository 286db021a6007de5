/*
 * The plain loading popup, with the default layout and its own text.
 */
package com.example.util;

import android.app.Activity;

/**
 * 加载中提示框（选择地区、驾校和注册界面用）
 */
public class LoadsPopupWindow extends LoadPopupWindow {

	public LoadsPopupWindow(Activity activity) {
		super(activity);
	}
}
