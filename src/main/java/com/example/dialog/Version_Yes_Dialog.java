/*
 * A single-button notice showing a title and body from the constructor. The one button runs the
 * caller's listener, or one that only dismisses when none is passed. Taps outside the dialog do
 * not close it. init fills both texts after onCreate has found the views.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.xueche.R;

public class Version_Yes_Dialog extends Dialog {
	private Context context;
	private TextView btn_yes;
	private String title;
	private TextView tv_title, tv_body;
	private View.OnClickListener QuXiaoonClickListener;
	private String body;

	public Version_Yes_Dialog(Context context, int theme, View.OnClickListener onClickListener, String title, String body) {
		super(context, theme);
		this.context = context;
		// The constructor's only listener is stored here and later attached to the single button.
		this.QuXiaoonClickListener = onClickListener;
		this.title = title;
		this.body = body;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_yes_dialog);

		// The button is cast to TextView, so btn_exit_yes must be a TextView or a subclass in the
		// layout.
		btn_yes = (TextView) this.findViewById(R.id.btn_exit_yes);
		if (QuXiaoonClickListener != null) {
			btn_yes.setOnClickListener(QuXiaoonClickListener);
		} else {
			btn_yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_body = (TextView) findViewById(R.id.tv_body);
		setCanceledOnTouchOutside(false);//点击区域外不关闭对话框
		init();
	}

	/**
	 * 设置体模块
	 */
	public void setBody(String body) {
		// This is a no-op before onCreate, when tv_body is still null. init then shows the
		// constructor's body instead.
		if (tv_body != null) {
			tv_body.setText(body);
		}
	}
	
	public void init(){
		tv_title.setText(title);
		tv_body.setText(body);
	}

}
