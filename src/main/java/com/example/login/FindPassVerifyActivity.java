/*
 * Handles the code-and-password step shared by several flows. A subclass sets type, action and
 * title in an instance initializer, which runs before onCreate, and can override addParams and
 * onSubmitted, as RegisterActivityVerify does. On create it reads the mobile number, sends a code
 * at once and starts a 60-second countdown on the resend button. submit sends the code and the MD5
 * of the password to the action endpoint, and only a success response reaches onSubmitted.
 */
package com.example.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.util.LoadPopupWindow;
import com.example.util.Util;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码第二步：填写短信验证码和新密码。
 * 注册、修改密码的验证步骤继承本界面，改写验证码类型、提交接口和标题。
 */
public class FindPassVerifyActivity extends BaseActivity implements
		View.OnClickListener {
	protected String type = "2";// 验证码类型：1注册 2找回密码 3修改密码
	/**
	 * Appended to the userManagerAction URL in submit.
	 */
	protected String action = "coach_findpass";
	protected String title = "找回密码";
	protected String mobile;
	protected EditText edt_code, edt_password;
	private Button btn_code, btn_next;
	public LoadPopupWindow popupWindow;
	private boolean isShow = true;
	private int seconds;// 重新获取验证码的倒计时
	private Handler handler = new Handler();
	/**
	 * Shows the current value, then decrements once per second. With 60 the button reads 60, 59
	 * and so on down to 1, then resets one tick later at 0. Setting seconds to 0 elsewhere ends
	 * the countdown on the next tick.
	 */
	private Runnable countdown = new Runnable() {
		@Override
		public void run() {
			if (seconds > 0) {
				btn_code.setText(seconds-- + "秒后重新获取");
				handler.postDelayed(this, 1000);
			} else {
				btn_code.setText("获取验证码");
				btn_code.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_verify_code);
		// A subclass may already have set mobile. Otherwise it comes from the intent extra.
		if (mobile == null) {
			mobile = getIntent().getStringExtra("mobile");
		}
		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
		TextView tvTitlebarTitle = (TextView) titleBarLayout.findViewById(R.id.title);
		tvTitlebarTitle.setText(title);
		LinearLayout btnBack = (LinearLayout) titleBarLayout.findViewById(R.id.title_back);
		btnBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_verify_mobile)).setText("验证码将发送到：" + mobile);
		edt_code = (EditText) findViewById(R.id.edt_code);
		edt_password = (EditText) findViewById(R.id.edt_password);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// A code is requested as soon as the screen opens, without a tap.
		sendCode();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_code:
			sendCode();
			break;
		case R.id.btn_next:
			if (checkParm()) {
				showPopupWindow(btn_next);
				submit();
			}
			break;
		default:
			break;
		}
	}

	// 发送验证码
	public void sendCode() {
		// The countdown starts before the request returns. Failure paths set seconds to 0 so the
		// next tick enables the button again.
		btn_code.setEnabled(false);
		seconds = 60;
		handler.post(countdown);
		Map<String, String> params = new MyHashMap();
		params.put("mobile", mobile);
		params.put("type", type);
		new MyVolley().sendRequest(Config.URL + "usermanager/userManagerAction!send_code", params, "get", this,
				new MyVolley.MyVolleyCallBack() {
					@Override
					public void successCallBack(String result, int cacheOrNew) {
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getInt("error") == Config.SUCCESS) {
								Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
							} else {
								seconds = 0;
								Toast.makeText(getApplicationContext(), "".equals(obj.optString("errorMsg", "")) ? "验证码发送失败" : obj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							seconds = 0;
							Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failCallBack(String result) {
						seconds = 0;
						Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					}
				}, false);
	}

	// 提交验证码和新密码
	public void submit() {
		Map<String, String> params = new MyHashMap();
		params.put("mobile", mobile);
		params.put("code", edt_code.getText().toString().trim());
		// Only the MD5 of the untrimmed password is sent, while the code is trimmed.
		params.put("password", Util.MD5(edt_password.getText().toString()));
		// Subclass parameters are added after the base ones, so they can replace them.
		addParams(params);
		new MyVolley().sendRequest(Config.URL + "usermanager/userManagerAction!" + action, params, "post", this,
				new MyVolley.MyVolleyCallBack() {
					@Override
					public void successCallBack(String result, int cacheOrNew) {
						// Dismissed first, because onSubmitted may start another request that
						// shows its own loading window.
						disMissPopupWindow();
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getInt("error") == Config.SUCCESS) {
								// Exceptions from onSubmitted are caught below and shown as a load
								// failure.
								onSubmitted(obj);
							} else {
								Toast.makeText(getApplicationContext(), "".equals(obj.optString("errorMsg", "")) ? "数据加载失败" : obj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					}
				}, false);
	}

	// 子类补充提交参数
	protected void addParams(Map<String, String> params) {
	}

	// 提交成功：回到登录界面，上一步随之关闭
	protected void onSubmitted(JSONObject obj) throws Exception {
		Toast.makeText(getApplicationContext(), "密码设置成功", Toast.LENGTH_SHORT).show();
		// Result code 101 is what the previous step receives.
		setResult(101);
		finish();
	}

	private boolean checkParm() {
		if (edt_code.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "验证码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (edt_password.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "密码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (edt_password.getText().toString().length() < 6) {
			Toast.makeText(getApplicationContext(), "密码不能少于6位！", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	public void showPopupWindow(View view) {
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(this);
		}
		if (isShow) {
			popupWindow.show(view);
		}
	}

	public void disMissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending countdown tick so it does not run after the screen is gone.
		handler.removeCallbacks(countdown);
		MyApplication.list.remove(this);
		super.onDestroy();
	}
}
