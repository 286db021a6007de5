/*
 * A full-width choice sheet anchored to the bottom of the screen, with three tappable rows from
 * dialog_sex. The constructor only stores the two caller listeners. onCreate removes the title and
 * inflates the layout. It then pins the window to the bottom with 12-pixel side and bottom
 * padding, and sizes it to the screen width and its content height. Finally it wires the rows: the
 * woman and man rows get the caller's listeners, and the cancel row only dismisses.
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

public class SexDialog extends Dialog {
	private Context context;
	private LinearLayout  btn_man, btn_woman, btn_quxiao;
	private View.OnClickListener womanOnClickListener, manOnClickListener;
	private int sum = 0;

	public SexDialog(Context context, int theme, View.OnClickListener womanOnClickListener, View.OnClickListener manOnClickListener) {
		super(context, theme);
		this.context = context;
		this.womanOnClickListener = womanOnClickListener;
		this.manOnClickListener = manOnClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature requests must come before setContentView, so this call has to stay above the
		// layout inflation.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = this.getWindow();
		WindowManager windowManager = dialogWindow.getWindowManager();
		Display d = windowManager.getDefaultDisplay();

		this.setContentView(R.layout.dialog_sex);

		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams winLayoutParams = dialogWindow.getAttributes();
		// Padding is in raw pixels, not dp, so the gap differs across screen densities.
		dialogWindow.getDecorView().setPadding(12, 0, 12, 12); // 设置边距
		winLayoutParams.width = LayoutParams.MATCH_PARENT;
		winLayoutParams.height = LayoutParams.WRAP_CONTENT;

		// setAttributes pushes the edited width and height to the window. Without it, the
		// MATCH_PARENT and WRAP_CONTENT changes have no effect.
		dialogWindow.setAttributes(winLayoutParams);

		btn_man = (LinearLayout) this.findViewById(R.id.dialog_man);
		btn_woman = (LinearLayout) this.findViewById(R.id.dialog_woman);
		btn_quxiao = (LinearLayout) this.findViewById(R.id.dialog_quxiao);
		
		// The first constructor argument goes to dialog_woman and the second to dialog_man.
		btn_woman.setOnClickListener(womanOnClickListener);
		btn_man.setOnClickListener(manOnClickListener);
		// The cancel row has no caller hook. Code that must react to cancellation needs another
		// route, such as a dismiss listener.
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
