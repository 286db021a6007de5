/*
 * Shows a wrap-content popup inflated from a layout, centred over a view's window, with its
 * tv_popup_text set at construction or later through setText; the subclasses differ only in layout
 * and starting text.
 */
package com.example.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.xueche.R;

/**
 * 加载中提示框（居中显示）
 */
public class LoadPopupWindow extends PopupWindow {
	private TextView tv_popup_text;

	public LoadPopupWindow(Activity activity) {
		// A null text keeps whatever text load_popupwindow itself defines.
		this(activity, R.layout.load_popupwindow, null);
	}

	protected LoadPopupWindow(Activity activity, int layout, String text) {
		super(activity.getLayoutInflater().inflate(layout, null), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Every layout passed in must contain tv_popup_text, or this is null and the text calls
		// throw.
		tv_popup_text = (TextView) getContentView().findViewById(R.id.tv_popup_text);
		if (text != null) {
			tv_popup_text.setText(text);
		}
	}

	public void setText(String text) {
		tv_popup_text.setText(text);
	}

	/** 在 view 所在窗口中间显示 */
	public void show(View view) {
		// The root view: it already has its window when activities call this from onAttachedToWindow.
		showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
	}
}
