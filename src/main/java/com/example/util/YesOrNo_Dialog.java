/*
 * Shows a two-button confirm dialog built from the yes_or_no_dialog layout. The constructor only
 * stores the listeners and strings. onCreate inflates the layout, finds the buttons and the title
 * view, attaches the listeners, and then calls init, which writes the stored body string into the
 * tv_title view.
 */
package com.example.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.xueche.R;

public class YesOrNo_Dialog extends Dialog {
	private Context context;
	private Button btn_yes;
	private Button btn_no;
	private TextView tv_title;
	private TextView tv_body;
	private TextView tv_line1;
	private View.OnClickListener onClickListener;
	private View.OnClickListener QuXiaoonClickListener;
	private String title;
	private String body;

	/**
	 * onClickListener 为确定按钮的操作，QuXiaoonClickListener 为取消按钮的操作，
	 * 为 null 时取消按钮只关闭对话框；body 为显示的提示文字
	 */
	public YesOrNo_Dialog(Context context, int theme,
			android.view.View.OnClickListener onClickListener,
			android.view.View.OnClickListener QuXiaoonClickListener,
			String title, String body) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.title = title;
		this.body = body;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yes_or_no_dialog);
		btn_yes = (Button) this.findViewById(R.id.btn_exit_yes);
		btn_no = (Button) this.findViewById(R.id.btn_exit_no);
		
		// 为确认按钮添加事件
		btn_yes.setOnClickListener(onClickListener);
		// A null cancel listener is replaced by one that only dismisses, so the no button always
		// closes the dialog at least; the yes listener is attached exactly as given.
		if (QuXiaoonClickListener != null) {
			btn_no.setOnClickListener(QuXiaoonClickListener);
		} else {
			btn_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		// Black text at alpha 230 of 255.
		tv_title.setTextColor(Color.argb(230, 0, 0, 0));

		// init dereferences tv_title, so it only works after the lookup above; called before
		// onCreate it throws a NullPointerException.
		init();
	}

	public void setBody(String body) {


	}

	public 
	void init() {
		tv_title.setText(body);
	}
}
