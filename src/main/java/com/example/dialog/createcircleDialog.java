/*
 * A full-width choice sheet anchored to the bottom of the screen, built from dialog_pic. It has
 * three rows: dialog_xiangce, dialog_paizhao and dialog_quxiao. The constructor stores the two
 * caller listeners. onCreate removes the title and inflates the layout. It pins the window to the
 * bottom with 12-pixel side and bottom padding, and sizes it to the screen width and its content
 * height. It then attaches the listeners, with the quxiao row only dismissing.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.xueche.R;

public class createcircleDialog extends Dialog {
	private Context context;
	private LinearLayout  btn_xiangce, btn_paizhao, btn_quxiao;
	private View.OnClickListener paizhaoonClickListener, xiangceonClickListener;
	private int sum = 0;

	public createcircleDialog(Context context, int theme, View.OnClickListener xiangceonClickListener, View.OnClickListener paizhaoonClickListener) {
		super(context, theme);
		this.context = context;
		this.paizhaoonClickListener = paizhaoonClickListener;
		this.xiangceonClickListener = xiangceonClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature requests must come before setContentView, so this has to stay above the
		// inflation.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = this.getWindow();
		WindowManager windowManager = dialogWindow.getWindowManager();
		Display d = windowManager.getDefaultDisplay();

		this.setContentView(R.layout.dialog_pic);

		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams winLayoutParams = dialogWindow.getAttributes();
		// Padding is given in raw pixels, not dp, so the visible gap changes with screen density.
		dialogWindow.getDecorView().setPadding(12, 0, 12, 12); // 设置边距
		winLayoutParams.width = LayoutParams.MATCH_PARENT;
		winLayoutParams.height = LayoutParams.WRAP_CONTENT;

		// setAttributes applies the edited width and height to the window. Without it, the sheet
		// keeps its default size.
		dialogWindow.setAttributes(winLayoutParams);

		btn_xiangce = (LinearLayout) this.findViewById(R.id.dialog_xiangce);
		btn_paizhao = (LinearLayout) this.findViewById(R.id.dialog_paizhao);
		btn_quxiao = (LinearLayout) this.findViewById(R.id.dialog_quxiao);
		
		// The first constructor argument goes to dialog_xiangce and the second to dialog_paizhao.
		btn_paizhao.setOnClickListener(paizhaoonClickListener);
		btn_xiangce.setOnClickListener(xiangceonClickListener);
		// The quxiao row has no caller hook and only closes the dialog.
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
