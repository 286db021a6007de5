/*
 * A confirm and cancel dialog that shows only a body text, set from the constructor in init.
 * Confirm runs the caller's listener. Cancel runs the caller's second listener, or one that only
 * dismisses when that is null.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.xueche.R;

public class YesOrNos_Dialog extends Dialog {
	private Context context;
	private Button btn_yes, btn_no;
	private TextView tv_body, tv_line1;
	private View.OnClickListener onClickListener, QuXiaoonClickListener;
	private String body;

	public YesOrNos_Dialog(Context context, int theme, View.OnClickListener onClickListener, View.OnClickListener QuXiaoonClickListener, String title, String body) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		// Kept so that init can show it once tv_body exists.
		this.body = body;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yess_or_no_dialog);

		btn_yes = (Button) this.findViewById(R.id.btn_exit_yes);
		btn_no = (Button) this.findViewById(R.id.btn_exit_no);
		btn_yes.setOnClickListener(onClickListener);
		// A null cancel listener falls back to one that only dismisses.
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
		// This does nothing before onCreate, since tv_body is null until then. After onCreate it
		// replaces the text set by init.
		if (tv_body != null) {
			tv_body.setText(body);
		}
	}
	
	public void init(){
		tv_body.setText(body);
	}

}
