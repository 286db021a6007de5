/*
 * After a successful coach_reg submission, logs in with the same mobile number and hashed
 * password. It then fills the shared User state from the login data and starts the registration
 * success screen.
 */
package com.example.login;

import android.content.Intent;
import android.widget.Toast;

import com.example.factory.SharedPreferencesFactory;
import com.example.main.Config;
import com.example.mode.State;
import com.example.mode.User;
import com.example.util.Util;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册第二步：验证码和登录密码。注册成功后按登录界面的方式登录，进入注册成功界面。
 */
public class RegisterActivityVerify extends FindPassVerifyActivity {

	{
		// The instance initializer runs before onCreate, so the base class sends a
		// registration-type code, submits to coach_reg and shows this title.
		type = "1";
		action = "coach_reg";
		title = "注册账号";
	}

	@Override
	protected void onSubmitted(JSONObject obj) {
		// The base class has already dismissed its window before calling this, so a new one is
		// shown for the login request.
		showPopupWindow(edt_code);
		// Hashed again from the field. The same input gives the same hash that was just submitted.
		final String password = Util.MD5(edt_password.getText().toString());
		Map<String, String> params = new MyHashMap();
		params.put("cl.WorkId", mobile);
		params.put("cl.Password", password);
		params.put("cl.Token", "");
		params.put("platform", "0");
		new MyVolley().sendRequest(Config.URL + "usermanager/userManagerAction!clogin", params, "post", this,
				new MyVolley.MyVolleyCallBack() {
					@Override
					public void successCallBack(String json, int cacheOrNew) {
						try {
							JSONObject obj = new JSONObject(json);
							if (obj.getInt("error") == Config.SUCCESS) {
								// 同登录界面：保存登录信息，填写User，改用servpath
								JSONObject data = obj.getJSONObject("data");
								// Saves the raw user JSON together with the mobile number and
								// hashed password in preferences.
								SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).edit()
										.putString("userInfoJson", data.toString()).putString("name", mobile)
										.putString("password", password).commit();
								User.UsersID = data.optString("usersID");
								User.showExpand = data.optString("showExpand");
								User.workID = data.optString("workID");
								User.sid = data.optString("user_sessionID");
								// Config.URL is replaced with the returned server path, so later
								// requests go to that address.
								Config.URL = data.optString("servpath");
								User.pkind = data.optString("pkind");
								JSONArray array = data.getJSONArray("list");
								List<State> list = new ArrayList<State>();
								for (int i = 0; i < array.length(); i++) {
									State state = new State();
									state.setCheckStatus(array.getJSONObject(i).getInt("checkStatus"));
									String operTime = array.getJSONObject(i).getString("operTime");
									// Drops the last two characters of operTime. For example, a
									// 21-character value keeps its first 19.
									state.setOperTime(operTime.substring(0, operTime.length() - 2));
									list.add(state);
								}
								User.statelist = list;
								User.reason = data.optString("reason");
								User.CheckStatus = data.optInt("checkStatus");
								startActivity(new Intent(RegisterActivityVerify.this, RegisterSuccessActivity.class));
								// Result 101 lets the previous step close too, as after password
								// recovery.
								setResult(101);
								finish();
							} else {
								Toast.makeText(getApplicationContext(), "".equals(obj.optString("errorMsg", "")) ? "登录失败" : obj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
						} finally {
							disMissPopupWindow();
						}
					}

					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					}
				}, false);
	}
}
