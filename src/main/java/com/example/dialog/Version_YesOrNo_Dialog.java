/*
 * A modal confirm dialog whose title and body come from the constructor. Confirm runs the caller's
 * listener. Cancel runs the caller's second listener, or one that only dismisses when it is null.
 * Taps outside the dialog do not close it. init writes both stored strings once the views are
 * found.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.xueche.R;

public class Version_YesOrNo_Dialog extends Dialog {
	private Context context;
	private Button btn_yes, btn_no;
	private String title;
	private TextView tv_title, tv_body;
	private View.OnClickListener onClickListener, QuXiaoonClickListener;
	private String body;

	public Version_YesOrNo_Dialog(Context context, int theme, View.OnClickListener onClickListener, View.OnClickListener QuXiaoonClickListener, String title, String body) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.title = title;
		this.body = body;
		// Logs the title at error level on every construction.
		Log.e("title", title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_yes_or_no_dialog);

		btn_yes = (Button) this.findViewById(R.id.btn_exit_yes);
		btn_no = (Button) this.findViewById(R.id.btn_exit_no);
		btn_yes.setOnClickListener(onClickListener);
		if (QuXiaoonClickListener != null) {
			btn_no.setOnClickListener(QuXiaoonClickListener);
		} else {
			btn_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_body = (TextView) findViewById(R.id.tv_body);
		setCanceledOnTouchOutside(false);//点击区域外不关闭对话框
		// init writes into both tv_title and tv_body, so both lookups must come first.
		init();
	}

	/**
	 * 设置体模块
	 */
	public void setBody(String body) {
		// Before onCreate, tv_body is null and this does nothing. init then shows the
		// constructor's body, so text meant for first display must go through the constructor.
		if (tv_body != null) {
			tv_body.setText(body);
		}
	}
	
	public void init(){
		tv_title.setText(title);
		tv_body.setText(body);
	}

}
