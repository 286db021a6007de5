/*
 * Popup from the sb_popupwindow layout showing the caller's text; a null text keeps the layout's
 * own.
 */
package com.example.util;

import android.app.Activity;

import com.example.xueche.R;

/**
 * 失败提示框，显示一段文字，由调用处定时关闭
 */
public class SBPopupWindow extends LoadPopupWindow {

	public SBPopupWindow(Activity activity, String text) {
		super(activity, R.layout.sb_popupwindow, text);
	}
}
