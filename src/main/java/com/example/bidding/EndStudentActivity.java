/*
 * Shows the details of one concluded bidding and its enrolled students, using an EndBidding passed
 * in the starting intent. onCreate binds the views, sets fixed text colors and fills the name,
 * sex/age, prices and avatar from that object. Once the window is attached, a loading popup
 * appears and a GET request for the student list is sent with the bidding's user ID and the
 * session sid. The success callback fills the start month, address, pickup text and student count,
 * and either callback hides the popup. The activity is added to MyApplication.list on creation and
 * removed on destroy.
 */
package com.example.bidding;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.main.Config;
import com.example.mode.EndBidding;
import com.example.mode.MyApplication;
import com.example.mode.Studentdata;
import com.example.mode.User;
import com.example.uil.ImageShower;
import com.example.uil.UILMethod;
import com.example.util.LoadPopupWindow;
import com.example.volley.AnalyzeJson;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/*
 * 成交学员列表
 */
public class EndStudentActivity extends BaseActivity{


	private LinearLayout image_back;
	private ImageView item_endbidding_pic;
	private TextView item_endbidding_name;
	private TextView item_endbidding_desc;
	private TextView item_endbidding_endbiddings;
	private TextView item_endbidding_counts;
	private TextView item_endbidding_count;
	private TextView item_endbidding_mybiddings;
	private TextView item_endbidding_mybidding;
	private TextView item_endbidding_js;
	private TextView item_endbidding_jss;
	private TextView item_endbidding_time;
	private TextView item_endbidding_times;
	private TextView item_endbidding_address;
	private TextView item_endbidding_addresss;
	private TextView item_endbidding_endbidding;

	/**
	 * Students parsed from the response; only its size is shown on screen.
	 */
	private ArrayList<Studentdata> list;
	private MyVolley myVolley;
	/**
	 * Set in init from the intent and read by getStudentList, so init must run before the request.
	 */
	private EndBidding end;
	/**
	 * Full avatar URL handed to ImageShower when the avatar is tapped.
	 */
	private String imageIconsurl;

	public LoadPopupWindow popupWindow;

	/**
	 * Gates showPopupWindow: the popup is created either way but shown only while this is true.
	 */
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_endstudent);
		// Paired with the removal in onDestroy.
		MyApplication.list.add(this);
		myVolley = new MyVolley();
		findview();
		// init reads the intent extra that getStudentList needs, and onAttachedToWindow runs after
		// onCreate, so end is set before the request goes out.
		init();
	}


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The loading popup is anchored to a view, so it is shown only after the window is
		// attached, and before the request, whose callbacks hide it (offline at once).
		showPopupWindow(item_endbidding_pic);
		getStudentList();
	}

	/** 点击头像事件 */
	public void show_click(View v) {
		Intent intent = new Intent(this, ImageShower.class);
		// Sends the full URL built in init, not the bare image path.
		intent.putExtra("imageurl", imageIconsurl);
		startActivity(intent);
	}

	public void findview(){
		item_endbidding_pic = (ImageView)findViewById(R.id.item_endbidding_pic);
		item_endbidding_name = (TextView)findViewById(R.id.item_endbidding_name);
		item_endbidding_desc = (TextView)findViewById(R.id.item_endbidding_desc);
		item_endbidding_endbidding = (TextView)findViewById(R.id.item_endbidding_endbidding);
		item_endbidding_count = (TextView)findViewById(R.id.item_endbidding_count);
		item_endbidding_mybidding = (TextView)findViewById(R.id.item_endbidding_mybidding);
		item_endbidding_address = (TextView)findViewById(R.id.item_endbidding_address);
		item_endbidding_time = (TextView)findViewById(R.id.item_endbidding_time);
		item_endbidding_js = (TextView)findViewById(R.id.item_endbidding_js);

		item_endbidding_endbiddings = (TextView)findViewById(R.id.item_endbidding_endbiddings);
		item_endbidding_counts = (TextView)findViewById(R.id.item_endbidding_counts);
		item_endbidding_mybiddings = (TextView)findViewById(R.id.item_endbidding_mybiddings);
		item_endbidding_addresss = (TextView)findViewById(R.id.item_endbidding_addresss);
		item_endbidding_times = (TextView)findViewById(R.id.item_endbidding_times);
		item_endbidding_jss = (TextView)findViewById(R.id.item_endbidding_jss);
		// Fields with the trailing s get alpha 128 (about half-opaque black) and their
		// counterparts get 230 (about 90%).
		item_endbidding_endbiddings.setTextColor(Color.argb(128, 0, 0, 0));
		item_endbidding_counts.setTextColor(Color.argb(128, 0, 0, 0));
		item_endbidding_count.setTextColor(Color.argb(230, 0, 0, 0));
		item_endbidding_mybiddings.setTextColor(Color.argb(128, 0, 0, 0));
		item_endbidding_mybidding.setTextColor(Color.argb(230, 0, 0, 0));
		item_endbidding_addresss.setTextColor(Color.argb(128, 0, 0, 0));
		item_endbidding_address.setTextColor(Color.argb(230, 0, 0, 0));
		item_endbidding_times.setTextColor(Color.argb(128, 0, 0, 0));
		item_endbidding_time.setTextColor(Color.argb(230, 0, 0, 0));
		item_endbidding_jss.setTextColor(Color.argb(128, 0, 0, 0));
		item_endbidding_js.setTextColor(Color.argb(230, 0, 0, 0));

		image_back = (LinearLayout)findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		image_back.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Lightly darkens the back button while it is pressed and clears it on
						// release.
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							v.setBackgroundColor(Color.argb(25, 0, 0, 0));
						}else if(event.getAction() == MotionEvent.ACTION_UP){
							v.setBackgroundColor(Color.argb(0, 0, 0, 0));
						}
						// Returning false leaves the event unconsumed, so the click listener still
						// calls finish.
						return false;
					}
				});
	}
	public void init(){
		// The starting intent must carry a Serializable EndBidding under "endbidding".
		end = (EndBidding)getIntent().getExtras().getSerializable("endbidding");

		imageIconsurl = Config.imageurl + end.getUserImage();
		
		ImageLoader.getInstance().displayImage(Config.imageurl + end.getUserImage(),item_endbidding_pic, UILMethod.displayImageOptions());
		item_endbidding_name.setText("" + end.getViewName());
		String str;
		// Sex code 1 shows 男, and any other value shows 女. For example, sex 1 with age 20 gives "男
		// ,20".
		if (end.getUserSex() == 1)
			str = "男";
		else
			str = "女";
		item_endbidding_desc.setText(str+" " + "," + end.getUserAge());
		item_endbidding_endbidding.setText("" + end.getEndPrice());
		item_endbidding_mybidding.setText("" + end.getMyBidding());

	}

	/** 获取成交列表 */
	public void getStudentList() {
		// A new list on each call, so a count never carries over from an earlier request.
		list = new ArrayList<Studentdata>();
		Map<String, String> params = new MyHashMap();
		params.put("UsersID", "" + end.getUserID());
		params.put("sid", User.sid);

		myVolley.sendRequest(Config.URL + "coachenroll/coachEnrollAction!get_studyuser_info", params, "get", this,
				new MyVolley.MyVolleyCallBack() {

					@Override
					public void successCallBack(String json, int cacheOrNew) {
						String failMsg = "数据加载失败";
						try {
							JSONObject obj = new JSONObject(json);
							if (obj.getInt("error") == Config.SUCCESS) {// 请求成功
								// A fresh network result replaces what the list holds, and any
								// other result is appended to it.
								if (MyVolley.NEW == cacheOrNew) {
									list.clear();
								}
								list.addAll(AnalyzeJson.getStudentData(obj.getJSONObject("data").getJSONArray("list")));

								// The first two "-" parts become year and month, e.g. "a-b-c"
								// shows "a年b月". A value with no "-" leaves the field as it was.
								String[] time = obj.getJSONObject("data").optString("startTime").split("-");
								if (time.length > 1) {
									item_endbidding_time.setText(time[0] + "年" + time[1] + "月");
								}
								item_endbidding_address.setText("" + obj.getJSONObject("data").optString("address"));
								String str;
								// optInt yields 0 when pickup is missing, so a missing value shows
								// the no-pickup text; any non-zero value shows the pickup-needed
								// text.
								int Pickup = obj.getJSONObject("data").optInt("pickup");
								if (Pickup == 0) {
									str = "不需要包接送";
								} else {
									str = "需要包接送";
								}
								item_endbidding_js.setText("" + str);

								// For example, three parsed students give "3人".
								item_endbidding_count.setText("" + list.size()+"人");

							} else {
								// An empty errorMsg falls back to the default message. A missing
								// one throws, and the catch then shows the default instead.
								failMsg = "".equals(obj.getString("errorMsg")) ? "数据加载失败" : obj.getString("errorMsg");
								Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
						}finally{
							// Runs after success, an error code and a parse failure alike, so the
							// popup is hidden whenever a response arrives.
							disMissPopupWindow();
						}
					}

					@Override
					public void failCallBack(String result) {
						// On a request failure, hide the popup first, then show the connectivity
						// message.
						disMissPopupWindow();
						Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					}
				}, false);
	}

	/** 显示loadPopupWindow */
	public void showPopupWindow(View view) {
		// Created once, lazily, and reused; later calls only show it again.
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(this);
		}
		if (isShow)
			popupWindow.show(view);
	}

	/** 隐藏loadPopupWindow */
	public void disMissPopupWindow() {
		// Checks isShowing so it can be called repeatedly, for example from both a callback and
		// onDestroy.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.list.remove(this);
		// Hides a popup that is still showing if the activity closes before the request returns.
		disMissPopupWindow();
		super.onDestroy();
	}
}
