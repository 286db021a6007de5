/*
 * A single-button dialog that shows a body text from the constructor. Its only button runs the
 * caller's listener, or one that only dismisses when none is passed.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.xueche.R;

public class Yes_Dialog extends Dialog {
	private Context context;
	private TextView btn_no;
	private TextView tv_body, tv_line1;
	private View.OnClickListener QuXiaoonClickListener;
	private String body;

	public Yes_Dialog(Context context, int theme, View.OnClickListener QuXiaoonClickListener, String title, String body) {
		super(context, theme);
		this.context = context;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.body = body;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yes_dialog);

		// The single button is found by the btn_exit_no id and cast to TextView, so the layout
		// must match both.
		btn_no = (TextView) this.findViewById(R.id.btn_exit_no);
		if (QuXiaoonClickListener != null) {
			btn_no.setOnClickListener(QuXiaoonClickListener);
		} else {
			btn_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		tv_body = (TextView) findViewById(R.id.tv_body);
		// init writes into tv_body, so it must follow the lookup.
		init();
	}

	/**
	 * 设置体模块
	 */
	public void setBody(String body) {
		// This does nothing before onCreate, since tv_body is null until then. Initial text comes
		// through the constructor.
		if (tv_body != null) {
			tv_body.setText(body);
		}
	}
	
	public void init(){
		tv_body.setText(body);
	}

}
