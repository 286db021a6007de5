/*
 * Reuses the find-password verification screen for a password change. The initializer sets type,
 * action, title and the mobile from SetActvity.phone, or an empty string if that is unset.
 * addParams adds User.UsersID, and onSubmitted stores the new password's MD5 before passing the
 * response to the parent.
 */
package com.example.personal;

import com.example.factory.SharedPreferencesFactory;
import com.example.login.FindPassVerifyActivity;
import com.example.mode.User;
import com.example.util.Util;

import java.util.Map;

import org.json.JSONObject;

// 修改密码第二步：向教练手机发送验证码，验证后设置新密码
public class UpdatePassVerifyActivity extends FindPassVerifyActivity {

	{
		type = "3";
		action = "coach_updatepass";
		title = "修改密码";
		mobile = SetActvity.phone != null ? SetActvity.phone : "";
	}

	@Override
	protected void addParams(Map<String, String> params) {
		params.put("UsersID", User.UsersID);
	}

	@Override
	protected void onSubmitted(JSONObject obj) throws Exception {
		// 同登录界面保存新密码的MD5，自动登录用
		SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).edit()
				.putString("password", Util.MD5(edt_password.getText().toString())).commit();
		super.onSubmitted(obj);
	}
}
