/*
 * Asks for a withdrawal password under a caller-given title. Confirming copies the typed text into
 * the static password field and then runs the caller's confirm listener, which reads it from
 * there; cancelling runs the caller's cancel listener or, without one, just dismisses.
 */
package com.example.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xueche.R;

/**
 * 提现密码输入框：确定时先把输入的密码放进 password，再调用确定按钮的操作。
 */
public class Cash_Dialog extends Dialog {
	/**
	 * Static, so the last confirmed entry stays readable after the dialog is gone, until the next
	 * confirm overwrites it.
	 */
	public static String password;
	private Button btn_yes;
	private Button btn_no;
	private TextView tv_title;
	private EditText et_password;
	private View.OnClickListener onClickListener;
	private View.OnClickListener QuXiaoonClickListener;
	private String title;

	/**
	 * onClickListener 为确定按钮的操作，QuXiaoonClickListener 为取消按钮的操作，
	 * 为 null 时取消按钮只关闭对话框；title 显示在输入框上方，body 不显示
	 */
	public Cash_Dialog(Context context, int theme,
			android.view.View.OnClickListener onClickListener,
			android.view.View.OnClickListener QuXiaoonClickListener,
			String title, String body) {
		super(context, theme);
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are looked up here, when the dialog is first shown, so they do not exist right
		// after construction.
		this.setContentView(R.layout.cash_dialog);
		btn_yes = (Button) this.findViewById(R.id.btn_exit_yes);
		btn_no = (Button) this.findViewById(R.id.btn_exit_no);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		et_password = (EditText) this.findViewById(R.id.et_cash_password);
		tv_title.setText(title);

		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored before the listener runs so the listener sees the new value; the dialog
				// stays open unless that listener dismisses it, and a null confirm listener throws
				// here.
				password = et_password.getText().toString();
				onClickListener.onClick(v);
			}
		});
		if (QuXiaoonClickListener != null) {
			// A supplied cancel listener replaces the default dismiss entirely.
			btn_no.setOnClickListener(QuXiaoonClickListener);
		} else {
			btn_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
