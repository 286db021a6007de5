/*
 * Shows the registration-success page. Tapping the layout_editdateactivity area opens FooterMenu
 * with menu index 1, passed both as the "Men" extra and in the static menuIndex field, then closes
 * this page; the back button just closes it.
 */
package com.example.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.activity.BaseActivity;
import com.example.main.FooterMenu;
import com.example.mode.MyApplication;
import com.example.util.LoginPopupWindow;
import com.example.xueche.R;

/**
 * 注册成功页面
 */
public class RegisterSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout btnBack;
	private RelativeLayout titleBarLayout;
	private TextView tvTitlebarTitle;
	private LinearLayout layout_editdateactivity;
	/**
	 * Static, so other classes can read the chosen menu index without the Intent; set to 1 just
	 * before FooterMenu starts.
	 */
	public static int menuIndex=0;
    public LoginPopupWindow popupWindow; 
   
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register_success);
		
		init();
	}
	
	private void init(){
		layout_editdateactivity=(LinearLayout) findViewById(R.id.layout_editdateactivity);
		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
		tvTitlebarTitle = (TextView) titleBarLayout.findViewById(R.id.title);
		tvTitlebarTitle.setVisibility(View.VISIBLE);
		tvTitlebarTitle.setText("注册成功");
		btnBack = (LinearLayout) titleBarLayout.findViewById(R.id.title_back);
		btnBack.setVisibility(View.VISIBLE);
		layout_editdateactivity.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.layout_editdateactivity:
			//启动主页面，携带菜单索引
			Intent  intent=new Intent(RegisterSuccessActivity.this,FooterMenu.class);
			Bundle b=new Bundle();
			// The same index 1 also travels in the Intent under the "Men" key.
			b.putInt("Men", 1);
			menuIndex=1;
			intent.putExtras(b);
			startActivity(intent);
			// Finishing here keeps back navigation from FooterMenu from returning to this page.
			finish();
			break;
		default:
			break;
		}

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
		// Finishes on any returned result, whatever the request or result code.
		finish();
	}

	
}
