/*
 * Settings screen with three tappable rows handled by one onClick switch: back, change password
 * and about. On creation it copies the phone extra into the static phone field.
 * UpdatePassVerifyActivity reads that field in its instance initializer, so this screen must have
 * been created first for the number to be there.
 */
package com.example.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.activity.BaseActivity;
import com.example.mode.MyApplication;
import com.example.xueche.R;

// 设置界面：修改密码、关于我们
public class SetActvity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so a later screen can read it without an extra. It keeps the last value written until
	 * another SetActvity instance overwrites it.
	 */
	public static String phone;// 教练手机号，修改密码时向它发送验证码
	private LinearLayout btnBack, layout_set_updatepass, layout_set_about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// The starting intent must carry extras, because getExtras() returns null otherwise and
		// this call would fail. The phone value is read as a Serializable and cast to String.
		phone = (String) getIntent().getExtras().getSerializable("phone");
		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
		TextView tvTitlebarTitle = (TextView) titleBarLayout.findViewById(R.id.title);
		tvTitlebarTitle.setText("设置");
		btnBack = (LinearLayout) titleBarLayout.findViewById(R.id.title_back);
		layout_set_updatepass = (LinearLayout) findViewById(R.id.layout_set_updatepass);
		layout_set_about = (LinearLayout) findViewById(R.id.layout_set_about);
		btnBack.setOnClickListener(this);
		layout_set_updatepass.setOnClickListener(this);
		layout_set_about.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.layout_set_updatepass:
			// The password change starts at UpdatePassPhoneActivity with only the title extra. The
			// phone number reaches the verification step through the static field, not through
			// this intent.
			Intent intent = new Intent(this, UpdatePassPhoneActivity.class);
			intent.putExtra("title", "修改密码");
			startActivity(intent);
			break;
		case R.id.layout_set_about:
			startActivity(new Intent(this, MyActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.list.remove(this);
		super.onDestroy();
	}
}
