/*
 * Shows a bottom-anchored, full-width sheet with three option rows and a cancel row. Each option
 * row forwards clicks to one of the three listeners passed to the constructor, and cancel
 * dismisses the dialog. The window is configured inside onCreate, before and after the content is
 * set, so the styling applies each time the dialog is first created.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.xueche.R;

public class CarDialog extends Dialog {

	private Context context;
	private View.OnClickListener c1onClickListener;
	private View.OnClickListener c2onClickListener;
	private View.OnClickListener c1c2onClickListener;
	private LinearLayout btn_xiangce, btn_paizhao, btn_quxiao, dialog_c1c2;
	private int sum = 0;

	public CarDialog(Context context, int theme,
			View.OnClickListener c1onClickListener,
			View.OnClickListener c2onClickListener,
			View.OnClickListener c1c2onClickListener) {

		super(context, theme);
		this.context = context;
		this.c1onClickListener = c1onClickListener;
		this.c2onClickListener = c2onClickListener;
		this.c1c2onClickListener = c1c2onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title-less feature must be requested before setContentView; Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = this.getWindow();
		window.getWindowManager().getDefaultDisplay();
		setContentView(R.layout.dialog_image);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams winLayoutParams = window.getAttributes();
		// The padding values are raw pixels (12 on the left, right and bottom), not dp, so the
		// visible gap varies with screen density.
		window.getDecorView().setPadding(12, 0, 12, 12);
		winLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		winLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The width and height changes only take effect once they are written back through
		// setAttributes.
		window.setAttributes(winLayoutParams);

		dialog_c1c2 = (LinearLayout) findViewById(R.id.dialog_c1c2);
		btn_xiangce = (LinearLayout) findViewById(R.id.dialog_xiangce);
		btn_paizhao = (LinearLayout) findViewById(R.id.dialog_paizhao);
		btn_quxiao = (LinearLayout) findViewById(R.id.dialog_quxiao);
		btn_paizhao.setOnClickListener(c2onClickListener);
		btn_xiangce.setOnClickListener(c1onClickListener);
		// The dialog does not dismiss itself when any of the three option rows is clicked; only
		// the cancel row closes it from inside this class.
		dialog_c1c2.setOnClickListener(c1c2onClickListener);
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
