/*
 * Collects a phone number for registration, checks it locally, asks the user to confirm it in a
 * dialog, and only after confirmation asks the server whether the number is already registered. A
 * "not registered" answer opens the verify screen with the number and the "type" extra received
 * from the caller. DHClickListener links the dialog's confirm button to checkPhoneExist and the
 * loading popup; the response callbacks close the popup and, on success, the dialog. The one flag
 * guards against opening the verify screen twice, and isShow keeps the popup hidden while paused.
 */
package com.example.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.dialog.YesOrNos_Dialog;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.util.LoadsPopupWindow;
import com.example.util.Util;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 注册第一步：填写手机号码
 */
public class RegisterActivityPhone extends BaseActivity implements
		View.OnClickListener {
	private Button btnNext;
	private LinearLayout btnBack;
	private RelativeLayout titleBarLayout;
	private TextView tvTitlebarTitle;
	private EditText edtPhone;
	/**
	 * True only between onResume and onPause; showPopupWindow checks it before showing the popup.
	 */
	private boolean isShow=true;
	public LoadsPopupWindow popupWindow;
	private boolean one=true;
	private DHClickListener clickListener;
	private YesOrNos_Dialog yesOrNo_Dialog;
	
	/**
	 * Replaced in init by the launching Intent's "type" extra, which is null when the caller sets
	 * none; passed on unchanged to the next screen.
	 */
	private String type="0";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register_phone);
		
		init();
	}

	private void init() {
		type=getIntent().getStringExtra("type");
		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
		tvTitlebarTitle = (TextView) titleBarLayout.findViewById(R.id.title);
		tvTitlebarTitle.setVisibility(View.VISIBLE);
		tvTitlebarTitle.setText("注册账号");
		btnBack = (LinearLayout) titleBarLayout.findViewById(R.id.title_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		// Hint text is black at alpha 102 of 255, about 40% opacity.
		edtPhone.setHintTextColor(Color.argb(102, 0, 0, 0));
	}

	

	/**
	 * 跳转,携带手机号码和用户类型
	 * 
	 * @param cls
	 */
	private void startIntentWithMobile(Class<?> cls,String mobile) {
		Intent intent = new Intent(RegisterActivityPhone.this, cls);
		intent.putExtra("mobile", mobile);
		intent.putExtra("type", type);
		startActivityForResult(intent, 101);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		one=true;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_next:
			if(checkParm()){//电话格式正确
					//确认后访问服务器检查账号是否已经存在
				if(clickListener==null){
					clickListener=new DHClickListener();
				}
				//每次重新创建，使对话框显示当前输入的号码
				yesOrNo_Dialog=new YesOrNos_Dialog(RegisterActivityPhone.this, R.style.MyDialog_backEnable2, clickListener,
						null,"确认手机号码", Util.ToDBC("我们将发送验证码短信到这个号码："+edtPhone.getText().toString().trim()));
				yesOrNo_Dialog.show();
			}
			break;
		default:
			break;
		}

	}
	
	class DHClickListener implements View.OnClickListener {
		private int position;
		public void setPosition(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Starts the lookup, then shows the loading popup anchored to the phone field.
			checkPhoneExist(edtPhone.getText().toString().trim());
			showPopupWindow(edtPhone);
		}
    }
	
	public void checkPhoneExist(String userName){
		Map<String, String> map=new MyHashMap();
		map.put("sp.UserName", userName);
		MyVolley volley=new MyVolley();
		volley.sendRequest(Config.URL+"usermanager/userManagerAction!coachs_exist", map, "get", RegisterActivityPhone.this, new MyVolley.MyVolleyCallBack() {
			@Override
			public void successCallBack(String result, int flag) {
				try{
					JSONObject obj=new JSONObject(result);
					// Because the guard is part of this condition, a success response that arrives
					// while one is false takes the else branch and shows an error toast.
					if(obj.getInt("error")==Config.SUCCESS && one==true){
						   one=false;
							int data=obj.getInt("data");
							if(data==1){//已注册
								yesOrNo_Dialog.dismiss();
								Toast.makeText(getApplicationContext(), "该号码已注册！", Toast.LENGTH_SHORT).show();
								// Re-armed so the user can try another number.
								one=true;
							}else if(data==0){//未注册
								yesOrNo_Dialog.dismiss();
								// one stays false until onRestart, so confirming again cannot open
								// a second verify screen.
								startIntentWithMobile(RegisterActivityVerify.class, edtPhone.getText().toString().trim());
							}
					}else{
						yesOrNo_Dialog.dismiss();
						String text="";
						// Falls back to a generic load-failure text when errorMsg is missing or
						// empty.
						if(!"".equals(obj.optString("errorMsg", ""))){
							text=obj.getString("errorMsg");
						}else{
							text="数据加载失败";
						}
						Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
					}	
				}catch(Exception e){
					e.printStackTrace();
					// The dialog is also closed when the response cannot be parsed.
					yesOrNo_Dialog.dismiss();
					Toast.makeText(getApplicationContext(), "请求发送失败，请检查获取是否通畅", Toast.LENGTH_SHORT).show();
				}finally{
					disMissPopupWindow();
				}
				
			}

			@Override
			public void failCallBack(String result) {
				// Only the loading popup is closed here; the confirmation dialog remains open.
				disMissPopupWindow();
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
		},false);
		
	}
	
	private boolean checkPhoneExist() {
		return false;
	}

	private boolean checkParm() {
		// Empty input is checked before format, so a blank field shows the empty-number toast, not
		// the format one.
		if (edtPhone.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "电话号码不能为空！",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!Util.isMobileNO(edtPhone.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "电话格式不对，请重新输入",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes on any result from the verify screen, including a cancel.
		finish();
	}
	public void showPopupWindow(View view) {
		if (popupWindow == null) {
			popupWindow = new LoadsPopupWindow(RegisterActivityPhone.this);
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
}
