/*
 * Shows achievement figures for the user held in User. It fetches counts of running orders,
 * completed orders and bids from the server, fills four text views, and computes a selection
 * percentage. onCreate binds the views and then sends the request. onAttachedToWindow sends the
 * request again and shows a loading popup, which the success, error and failure paths dismiss. The
 * back button finishes the screen, and so does any returning activity result.
 */
package com.example.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.mode.User;
import com.example.util.LoadPopupWindow;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 我的成就
 * 
 *
 */
public class AchievementActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvTitlebarTitle,tv_baifenb,tv_bidding,tv_comp,tv_runing; //标题
	private LinearLayout btnBack; //返回按钮
	private RelativeLayout titleBarLayout;
	public LoadPopupWindow popupWindow;
	/**
	 * Gates showPopupWindow; it starts true and nothing in this class sets it false.
	 */
	private boolean isShow=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievement);
		init();  //初始化操作
		getachievement();
	}

	/**
	 * 初始化操作
	 */
	private void init() {
		titleBarLayout = (RelativeLayout)findViewById(R.id.title_bar);
		tvTitlebarTitle = (TextView) titleBarLayout.findViewById(R.id.title);
		tvTitlebarTitle.setVisibility(View.VISIBLE);
		tvTitlebarTitle.setText("我的成就");
		btnBack=(LinearLayout) titleBarLayout.findViewById(R.id.title_back);
		tv_baifenb=(TextView)findViewById(R.id.tv_baifenb);
		tv_bidding=(TextView)findViewById(R.id.tv_bidding);
		
		tv_comp=(TextView)findViewById(R.id.tv_comp);
	
		tv_runing=(TextView)findViewById(R.id.tv_runing);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// Returns false so the touch is not consumed and the click still reaches onClick. The
		// press tint is black at alpha 25 of 255 and is cleared on release.
		btnBack.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()== MotionEvent.ACTION_DOWN){
					v.setBackgroundColor(Color.argb(25, 0, 0, 0));
				}else if(event.getAction()== MotionEvent.ACTION_UP){
					v.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
				return false;
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.title_back:
				finish();
				break;
		}
	
	}
	public void getachievement(){
		Map<String,String> params = new MyHashMap();
		// Concatenating with an empty string turns a null id into the text "null" rather than
		// failing.
		params.put("UserID",""+User.getUsersID());
		params.put("sid",User.getSid());
		new MyVolley().sendRequest(Config.URL+"coachteach/coachTeachAction!get_myprode", params, "get", this,new MyVolley.MyVolleyCallBack(){
			
			
			@Override
			public void successCallBack(String json, int cacheOrNew) {
				String failMsg="数据加载失败";
				try {
					JSONObject obj=new JSONObject(json);
					// A missing key or a wrong type throws JSONException, which the catch below
					// turns into a toast with the default failMsg.
					if(obj.getInt("error")==Config.SUCCESS){
						JSONObject date=obj.getJSONObject("data");
						tv_runing.setText(""+date.getInt("runingOrder"));
						tv_comp.setText(""+date.getInt("compOrder"));
						tv_bidding.setText(""+date.getInt("biddingNum"));
						// Avoids dividing by a zero bid count, and shows 0 directly when nothing
						// was selected.
						if(date.getInt("biddingNum")==0||date.getInt("selCount")==0){
							tv_baifenb.setText("0");
						}else {
							// Example: selCount 1 and biddingNum 3 give 33.333; times 10 rounds to
							// 333, and dividing by 10.0f shows 33.3, so the text keeps one decimal
							// place.
							float percent=((float)date.getInt("selCount")/(float)date.getInt("biddingNum"))*100;
							Log.e("a=",""+percent);
						    tv_baifenb.setText(""+Math.round(percent*10)/10.0f);
						}
					}else{
						disMissPopupWindow();
						// An empty errorMsg falls back to the default text. A missing errorMsg key
						// throws instead and reaches the catch, which shows the same default.
						if("".equals(obj.getString("errorMsg"))){
							failMsg="数据加载失败";
						}else{
							failMsg=obj.getString("errorMsg");
						}
						Toast.makeText(AchievementActivity.this.getApplicationContext(),failMsg, Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					disMissPopupWindow();
					e.printStackTrace();
					Toast.makeText(AchievementActivity.this.getApplicationContext(),failMsg, Toast.LENGTH_SHORT).show();
				}
				finally{
					// Runs after every path, so the popup is also dismissed on success.
					disMissPopupWindow();
				}
				
			}
			
			@Override
			public void failCallBack(String result) {
				disMissPopupWindow();
				Toast.makeText(AchievementActivity.this.getApplicationContext(),"数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();			
			}
		}, false);
	}
	/**
	 * 用于显示LoadPopupWindow
	 * @param view
	 */
	public void showPopupWindow(View view){
		// Created lazily on first use and reused afterwards.
		if(popupWindow==null){
			popupWindow = new LoadPopupWindow(this);
		}
		if (isShow) {
			popupWindow.show(view);
		}
	}
	/**
	 * 用于隐藏LoadPopupWindow
	 */public void disMissPopupWindow(){
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the static MyApplication.list before the superclass teardown
		// runs.
		MyApplication.list.remove(this);
		super.onDestroy();
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sends the request a second time, since onCreate already sent one. It then shows the
		// loading popup anchored on the title view, and the callbacks dismiss that popup.
		getachievement();
		showPopupWindow(tvTitlebarTitle);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result closes this screen, whatever its requestCode or resultCode.
		finish();
	}
}
