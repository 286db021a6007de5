/*
 * Shows a bottom-anchored, full-width sheet with a photo option, an album option and a cancel row.
 * The two options forward to the caller's listeners, and cancel dismisses the dialog. onCreate
 * sets up the window in the same way as CarDialog, but inflates a different layout with no extra
 * combined row.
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

public class ImageDialog extends Dialog {

	private Context context;
	private View.OnClickListener paizhaoonClickListener;
	private View.OnClickListener xiangceonClickListener;
	private LinearLayout btn_xiangce,btn_paizhao,btn_quxiao;
	private int sum=0;

	public ImageDialog(Context context, int theme,
			View.OnClickListener paizhaoonClickListener,
			View.OnClickListener xiangceonClickListener) {

		super(context, theme);

		this.context = context;
		this.paizhaoonClickListener = paizhaoonClickListener;
		this.xiangceonClickListener = xiangceonClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since window features cannot be requested after content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = this.getWindow();
		window.getWindowManager().getDefaultDisplay();
		setContentView(R.layout.dialog_car);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams winLayoutParams = window.getAttributes();
		// The padding is in pixels, applied to the decor view so the sheet sits slightly in from
		// the screen edges and bottom.
		window.getDecorView().setPadding(12, 0, 12, 12);
		winLayoutParams.width =WindowManager.LayoutParams.MATCH_PARENT;
		winLayoutParams.height =WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(winLayoutParams);
		
		
		btn_xiangce=(LinearLayout)findViewById(R.id.dialog_xiangce);
		btn_paizhao=(LinearLayout)findViewById(R.id.dialog_paizhao);
		btn_quxiao=(LinearLayout)findViewById(R.id.dialog_quxiao);
		// If either listener is null, the corresponding row has no click handler and tapping it
		// does nothing.
		btn_paizhao.setOnClickListener(paizhaoonClickListener);
		btn_xiangce.setOnClickListener(xiangceonClickListener);
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
