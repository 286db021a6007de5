/*
 * Loading popup using the default layout, with its text set to the logging-in message.
 */
package com.example.util;

import android.app.Activity;

import com.example.xueche.R;

/**
 * 登录中提示框
 */
public class LoginPopupWindow extends LoadPopupWindow {

	public LoginPopupWindow(Activity activity) {
		super(activity, R.layout.load_popupwindow, "正在登录...");
	}
}
