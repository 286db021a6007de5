/*
 * Checks the user's current password before letting them continue to a verification screen. init
 * binds the views and title bar. Tapping Next runs checkParm to reject a blank entry, then
 * compares Util.MD5 of the trimmed input with the "password" value in the app's SharedPreferences.
 * On a match it opens UpdatePassVerifyActivity for a result and stays alive. onActivityResult then
 * closes this screen, so returning from the verify step also leaves this page.
 */
package com.example.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.factory.SharedPreferencesFactory;
import com.example.mode.MyApplication;
import com.example.util.Util;
import com.example.xueche.R;

// 找回密码界面：先校验当前密码，正确后进入验证界面
public class UpdatePassPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText edt_phone; // 密码输入框
	private RelativeLayout titleBarLayout; // 顶部标题栏布局对象
	private TextView tvTitlebarTitle; // 标题栏标题对象
	private LinearLayout btnBack; // 返回按钮对象
	private Button btnNext;
	private boolean one = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_update_pass_phone);
		init();
	}

	private void init() {
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
		tvTitlebarTitle = (TextView) titleBarLayout.findViewById(R.id.title);
		tvTitlebarTitle.setVisibility(View.VISIBLE);
		if (getIntent().getStringExtra("title") != null) {
			tvTitlebarTitle.setText(getIntent().getStringExtra("title"));
		} else {
			tvTitlebarTitle.setText("找回密码");
		}
		btnBack = (LinearLayout) titleBarLayout
				.findViewById(R.id.title_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		
		// Darkens the back button with translucent black (alpha 25 of 255) while pressed and
		// clears it on release. Returning false leaves the event unconsumed, so the click listener
		// set above still fires.
		btnBack.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.argb(25, 0, 0, 0));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
				return false;
			}
		});
	}

	// Intent本活动跳转
	private void startIntent(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, 101);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next://忘记密码
			if (checkParm()) {  //判断密码是否为空
				// The stored value is compared with Util.MD5 of the input, so the preference must
				// hold the digest in the form Util.MD5 produces, not the plain text. When nothing
				// is stored, the default empty string is used for the comparison.
				String password=SharedPreferencesFactory.getSharedPreferences(UpdatePassPhoneActivity.this).getString("password", "");
				if (password.equals(Util.MD5(edt_phone.getText().toString().trim()))) {
					// Unlike startIntent, this does not finish, so this activity is still there to
					// receive onActivityResult when the verify screen returns.
					startIntentWithMobile(UpdatePassVerifyActivity.class);//密码正确，跳到验证码界面
				}else{
					Toast.makeText(UpdatePassPhoneActivity.this, "输入密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
				}
				
			}
			break;
		case R.id.title_back://返回
			finish();
			break;
		default:
			break;
		}
	}

	// 回到页面时重置标记
	@Override
	protected void onRestart() {
		super.onRestart();
		one = true;
	}

	// 跳到另一个活动，不关闭本活动
	private void startIntentWithMobile(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, 101);
	}

	/**
	 * 校验密码输入参数
	 * 
	 * @return 校验结果
	 */
	private boolean checkParm() {
		boolean parm = false;
		// 密码不为空
		if (edt_phone.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "密码不能为空！",
					Toast.LENGTH_SHORT).show();
		} else {
			parm = true;
		}
		return parm;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request code and result code, including a cancelled return, so coming back
		// from the verify screen closes this page too.
		finish();
	}


	@Override
	protected void onDestroy() {
		// Drops this activity from the shared MyApplication.list before the base class tears it
		// down.
		MyApplication.list.remove(this);
		super.onDestroy();
	}
}
