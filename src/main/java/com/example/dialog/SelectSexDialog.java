/*
 * A dialog with a title, confirm and cancel buttons, and two radio buttons for choosing between
 * two sex values. The caller's confirm listener is attached as given. Cancel uses the caller's
 * listener, or one that only dismisses if none is passed. The choice is not tracked as the user
 * clicks: setSex must run after onCreate, because it reads the radio buttons, and before getSex
 * returns anything but null.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.xueche.R;

public class SelectSexDialog extends Dialog {
	private Context context;
	private Button btn_yes, btn_no;
	private RadioButton rbtnMale, rbtnFemale;
	private String title;
	private TextView tv_title, tv_body;
	private View.OnClickListener onClickListener, QuXiaoonClickListener;
	private String sex;
	public SelectSexDialog(Context context, int theme, View.OnClickListener onClickListener, View.OnClickListener QuXiaoonClickListener, String title) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_sex_dialog);

		btn_yes = (Button) this.findViewById(R.id.btn_exit_yes);
		btn_no = (Button) this.findViewById(R.id.btn_exit_no);
		btn_yes.setOnClickListener(onClickListener);
		// A null cancel listener falls back to one that only dismisses the dialog.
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
		rbtnMale = (RadioButton)findViewById(R.id.rbtn_male);
		rbtnFemale = (RadioButton)findViewById(R.id.rbtn_female);
		// init writes title into tv_title, so it must follow the lookup above.
		init();
	}

	/**
	 * 设置体模块
	 */
	public void setBody(String body) {
		if (tv_body != null) {
			tv_body.setText(body);
		}
	}
	
	public void setSex(){
		// Any state other than the male button being checked yields the second value, including
		// neither button checked. Before onCreate, rbtnMale is null and this throws
		// NullPointerException.
		if(rbtnMale.isChecked()){
			sex = "男";
		}else{
			sex = "女";
		}
	}
	
	/**
	 * Returns null until setSex has run, and does not re-read the radio buttons by itself.
	 */
	public String getSex(){
		return sex;
	}
	
	public void init(){
		tv_title.setText(title);
	}

}
