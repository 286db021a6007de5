/*
 * Collects a phone number for password recovery, checks it locally, then asks the server whether
 * an account exists for it before opening the verification screen with that number. onClick runs
 * checkParm, shows the loading popup and calls checkPhoneExist; the response callback always
 * dismisses the popup and then either navigates or shows a toast. The one flag keeps a successful
 * answer from opening the next screen twice, and isShow stops the popup from showing while the
 * activity is paused. When the next screen returns, onActivityResult finishes this one whatever
 * the result.
 */
package com.example.login;

import android.content.Intent;
import android.os.Bundle;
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
 * 找回密码第一步：填写手机号码
 */
public class FindPassPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnNext;
	private LinearLayout btnBack;
	private RelativeLayout titleBarLayout;
	private TextView tvTitlebarTitle;

	private EditText edt_phone;
	/**
	 * One-shot guard for navigation: cleared when a registered number is found, set back to true
	 * after a "not registered" answer and in onRestart.
	 */
	private boolean one=true;
	public LoadPopupWindow popupWindow; 
	/**
	 * True only between onResume and onPause; showPopupWindow checks it so the loading popup is
	 * not shown on a paused screen.
	 */
	private boolean isShow=true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_find_pass_phone);
		
		init();
	}
	
	private void init(){
		edt_phone=(EditText) findViewById(R.id.edt_phone);
		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
		tvTitlebarTitle = (TextView) titleBarLayout.findViewById(R.id.title);
		tvTitlebarTitle.setVisibility(View.VISIBLE);
		// A caller may pass a "title" extra to show this screen under another heading; without it
		// the default password-recovery title is used.
		if(getIntent().getStringExtra("title")!=null){
			tvTitlebarTitle.setText(getIntent().getStringExtra("title"));
		}else{//找回密码
			tvTitlebarTitle.setText("找回密码");
		}
		btnBack = (LinearLayout) titleBarLayout.findViewById(R.id.title_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
	}
	

	/**
	 * 跳转并关闭当前页面
	 * 
	 * @param cls
	 */
	private void startIntent(Class<?> cls) {
		Intent intent = new Intent(FindPassPhoneActivity.this, cls);
		startActivityForResult(intent, 101);
		// Finishing right away removes this screen from the back stack.
		finish();

	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_next:
			if(checkParm()){
				// The popup is shown before the request starts, so it stays visible while waiting;
				// both callbacks dismiss it.
				showPopupWindow(edt_phone);
				checkPhoneExist(edt_phone.getText().toString().trim());
			}
			
			break;
			

		default:
			break;
		}
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-arms the guard so the user can submit again after coming back to this screen.
		one=true;
	}
	
	public void checkPhoneExist(String userName){
		Map<String, String> map=new MyHashMap();
		// The trimmed number is sent as the "sp.UserName" parameter of a GET to the coachs_exist
		// action.
		map.put("sp.UserName", userName);
		MyVolley volley=new MyVolley();
		volley.sendRequest(Config.URL+"usermanager/userManagerAction!coachs_exist", map, "get", FindPassPhoneActivity.this, new MyVolley.MyVolleyCallBack() {
			@Override
			public void successCallBack(String result, int flag) {
				try{
					JSONObject obj=new JSONObject(result);
					// The response must carry "error" equal to Config.SUCCESS and an integer
					// "data": 1 means registered, 0 means not; any other data value leaves one
					// false until onRestart.
					if(obj.getInt("error")==Config.SUCCESS){
						if(one==true){
						   one=false;
							int data=obj.getInt("data");
							if(data==1){//已注册
								startIntentWithMobile(FindPassVerifyActivity.class, userName);
							}else if(data==0){//未注册
								Toast.makeText(getApplicationContext(), "该号码不存在！", Toast.LENGTH_SHORT).show();
								one=true;
							}
						}
					}else{
						// A server error message is shown only when it is present and non-empty;
						// otherwise nothing is shown.
						if(!"".equals(obj.optString("errorMsg", ""))){
							Toast.makeText(getApplicationContext(), obj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
						}
					}	
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "请求发送失败，请检查获取是否通畅", Toast.LENGTH_SHORT).show();
				}finally{
					// finally closes the loading popup on every path through the success callback.
					disMissPopupWindow();
				}
				
			}

			@Override
			public void failCallBack(String result) {
				disMissPopupWindow();
				// The failure text passed in by MyVolley is shown as is.
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
		},false);
		
	}
	
	/**
	 * 跳转,携带手机号码
	 * 
	 * @param cls
	 */
	private void startIntentWithMobile(Class<?> cls,String mobile) {
		Intent intent = new Intent(FindPassPhoneActivity.this, cls);
		intent.putExtra("mobile", mobile);

		// Request code 101; onActivityResult finishes this screen whenever the verification screen
		// returns.
		startActivityForResult(intent, 101);
	}
	
	private boolean checkParm() {
		// Checks run in order: empty, then format through Util.isMobileNO; the first failure shows
		// its toast and returns false.
		if (edt_phone.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "电话号码不能为空！",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (edt_phone.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "密码不能为空！",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!Util.isMobileNO(edt_phone.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "电话格式不对，请重新输入",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	
	public void showPopupWindow(View view) {
		// The popup is created once and reused for later lookups.
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(FindPassPhoneActivity.this);
		}
		if(isShow==true){
			popupWindow.show(view);
		}
	}

	public void disMissPopupWindow() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isShow=true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isShow=false;
	}
	
	/**
	 * 消毁此Activity
	 */
	@Override
	protected void onDestroy() {
		// Drops this activity from the list held by MyApplication before the normal teardown.
		MyApplication.list.remove(this);
		super.onDestroy();
	}

}
