/*
 * Shows one student's request with the list of coach bids on it, and opens the bidding screen to
 * place a new bid or change the coach's own. onCreate binds the views and reads the extras in init
 * to fix the mode. onAttachedToWindow then shows a loading popup and requests get_studyuser_info.
 * Its callback fills the bid list, computes the lowest bid and finds this coach's level and
 * description, and both callbacks dismiss the popup. The submit button forwards those values, so
 * they are only meaningful after the request has succeeded.
 */
package com.example.recommend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.adapter.StudentDataAdapter;
import com.example.main.Config;
import com.example.mode.Bidding;
import com.example.mode.MyApplication;
import com.example.mode.Recommend;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 学员需求详情：学员信息和教练报价列表，进入报价或修改报价
 */
public class StudentDataActivity extends BaseActivity {

	private LinearLayout image_back, tv_studentdata_tijiao;
	private ImageView studentdata_pic;
	private TextView studentdata_name, studentdata_desc, studentdata_time, studentdata_address,
			studentdata_js, studentdata_count, tv_studentdata_tijiaos;
	private ListView listview_studentdata;

	private List<Studentdata> list = new ArrayList<Studentdata>();
	private MyVolley myVolley;
	private int intent;// 1 新学员需求，2 我的竞价
	/**
	 * BiddingID and pirce come from extras only when intent is not 1. priceLeve is filled by
	 * getStudentList only if a bid's coach name equals User.workID, otherwise it stays 0.
	 */
	private int userID, orderID, BiddingID, pirce, priceLeve;
	private String forprice = "0";// 当前最低报价
	private String bidDesc = "null";// 我的报价说明
	/**
	 * The full avatar URL, built in init as Config.imageurl plus the image path, and reused by
	 * show_click.
	 */
	private String imageIconsurl;

	/**
	 * Shown while getStudentList runs and dismissed by both of its callbacks.
	 */
	public LoadPopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentdata);
		myVolley = new MyVolley();
		findview();
		init();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Loading starts here rather than in onCreate because the popup needs an anchor view that
		// is already attached to a window. Shown earlier, it could fail with a bad window token.
		showPopupWindow(studentdata_pic);
		getStudentList();
	}

	/** 点击头像事件 */
	public void show_click(View v) {
		// Opens ImageShower with the avatar URL from init under the extra key imageurl.
		Intent intent = new Intent(this, ImageShower.class);
		intent.putExtra("imageurl", imageIconsurl);
		startActivity(intent);
	}

	public void findview() {
		studentdata_pic = (ImageView) findViewById(R.id.studentdata_pic);
		studentdata_name = (TextView) findViewById(R.id.studentdata_name);
		studentdata_desc = (TextView) findViewById(R.id.studentdata_desc);
		studentdata_time = (TextView) findViewById(R.id.studentdata_time);
		studentdata_address = (TextView) findViewById(R.id.studentdata_address);
		studentdata_js = (TextView) findViewById(R.id.studentdata_js);
		studentdata_count = (TextView) findViewById(R.id.studentdata_count);
		listview_studentdata = (ListView) findViewById(R.id.listview_studentdata);
		tv_studentdata_tijiao = (LinearLayout) findViewById(R.id.tv_studentdata_tijiao);
		tv_studentdata_tijiaos = (TextView) findViewById(R.id.tv_studentdata_tijiaos);

		image_back = (LinearLayout) findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// On press, tints the back button with black at alpha 25 of 255, about 10 percent, and
		// clears the tint on release. Returning false lets the click listener above still receive
		// the click.
		image_back.setOnTouchListener(new View.OnTouchListener() {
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
		// 报价界面读取的是 intents，修改报价还需原报价、竞价ID、说明和报价等级
		tv_studentdata_tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(StudentDataActivity.this, MyBiddingActvity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("intents", intent);
				bundle.putInt("orderID", orderID);
				bundle.putString("forprice", forprice);
				// renshu is the number of bids currently listed. list is replaced by
				// getStudentList, so before loading finishes this is 0 and forprice is still "0".
				bundle.putInt("renshu", list.size());
				// Only in edit mode, when intent is not 1, are the existing bid's price, ID,
				// description and level added, because a new bid has none.
				if (intent != 1) {
					bundle.putInt("mybidding", pirce);
					bundle.putInt("BiddingID", BiddingID);
					bundle.putString("bidDesc", bidDesc);
					bundle.putInt("priceLeve", priceLeve);
				}
				in.putExtras(bundle);
				startActivity(in);
			}
		});
	}

	public void init() {
		// getExtras() must not be null. getInt returns 0 when the key is missing, and 0 is not 1,
		// so such a start takes the edit branch.
		Bundle b = getIntent().getExtras();
		intent = b.getInt("intent");
		String image, viewName;
		int sex, age;
		// Mode 1 takes everything from the Recommend object. Otherwise the Bidding object supplies
		// user ID, name, sex and age, while orderID, BiddingID, pirce and the image arrive as
		// separate extras.
		if (intent == 1) {
			Recommend recommend = (Recommend) b.getSerializable("recommend");
			userID = recommend.getUserID();
			orderID = recommend.getOrderID();
			image = recommend.getUserImage();
			viewName = recommend.getViewName();
			sex = recommend.getSex();
			age = recommend.getAge();
		} else {
			Bidding bidding = (Bidding) b.getSerializable("Bidding");
			userID = bidding.getUserID();
			orderID = b.getInt("orderID");
			BiddingID = b.getInt("BiddingID");
			pirce = b.getInt("pirce");
			image = b.getString("Biddingpic");
			viewName = bidding.getViewName();
			sex = bidding.getSex();
			age = bidding.getAge();
			tv_studentdata_tijiaos.setText("修改报价");
		}
		imageIconsurl = Config.imageurl + image;
		ImageLoader.getInstance().displayImage(imageIconsurl, studentdata_pic, UILMethod.displayImageOptions());
		// Concatenating with "" turns the value into a String, so a null viewName shows as the
		// word null.
		studentdata_name.setText("" + viewName);
		// A sex of 1 shows 男 and any other value 女. For example, sex 2 and age 20 give "女 ,20".
		studentdata_desc.setText((sex == 1 ? "男" : "女") + " ," + age);
	}

	/** 获取学员信息和报价列表 */
	public void getStudentList() {
		// Sent as a GET to get_studyuser_info with the student ID, this order's ID and the session
		// value User.sid.
		Map<String, String> params = new MyHashMap();
		params.put("UsersID", "" + userID);
		params.put("OrderID", "" + orderID);// 学员可有多个需求，取本条
		params.put("sid", User.sid);

		myVolley.sendRequest(Config.URL + "coachenroll/coachEnrollAction!get_studyuser_info", params, "get", this,
				new MyVolley.MyVolleyCallBack() {

					@Override
					public void successCallBack(String json, int cacheOrNew) {
						// failMsg starts as the generic text so that any parsing exception shows
						// it. The error branch replaces it with the server's errorMsg when that is
						// non-empty.
						String failMsg = "数据加载失败";
						try {
							JSONObject obj = new JSONObject(json);
							if (obj.getInt("error") == Config.SUCCESS) {
								JSONObject data = obj.getJSONObject("data");
								JSONArray bids = data.getJSONArray("list");
								// list is replaced wholesale, so the adapter and the count set
								// below reflect only this response.
								list = AnalyzeJson.getStudentData(bids);
								// min uses 0 to mean unset. Bids of 300, 250 and 400 give 250, and
								// an empty list leaves forprice as "0".
								int min = 0;
								for (int i = 0; i < list.size(); i++) {
									Studentdata s = list.get(i);
									if (min == 0 || s.getNowPrice() < min) {
										min = s.getNowPrice();
									}
									// The coach's own bid is found by comparing coachName with
									// User.workID as text, and if several match the last one wins.
									// bidDesc is read from the raw JSON at the same index i, so
									// this relies on list and bids sharing one order.
									if (s.getCoachName().equals(User.workID + "")) {
										priceLeve = s.getPriceLevel();
									bidDesc = bids.getJSONObject(i).optString("bidDesc");
									}
								}
								forprice = "" + min;
								listview_studentdata.setAdapter(new StudentDataAdapter(StudentDataActivity.this, list, intent));
								studentdata_count.setText("" + list.size() + "人");

								// startTime is split on '-', and the first two parts become 年 and
								// 月. With fewer than two parts the time field is left unchanged.
								String[] time = data.optString("startTime").split("-");
								if (time.length > 1) {
									studentdata_time.setText(time[0] + "年" + time[1] + "月");
								}
								studentdata_address.setText("" + data.optString("address"));
								// A pickup of 0 shows 不需要包接送, and so does a missing key, since
								// optInt then returns 0. Any other value shows 需要包接送.
								studentdata_js.setText(data.optInt("pickup") == 0 ? "不需要包接送" : "需要包接送");
							} else {
								// getString throws if errorMsg is absent. That lands in the catch,
								// which shows the generic failMsg instead.
								failMsg = "".equals(obj.getString("errorMsg")) ? "数据加载失败" : obj.getString("errorMsg");
								Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
						} finally {
							// finally dismisses the loading popup on success, on a server error
							// and on a parse failure alike.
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

	/** 显示loadPopupWindow */
	public void showPopupWindow(View view) {
		// Created lazily once and reused, so repeated loads do not stack popups.
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(this);
		}
		popupWindow.show(view);
	}

	/** 隐藏loadPopupWindow */
	public void disMissPopupWindow() {
		// Checks isShowing, so a second dismiss, or one before the popup was ever created, does
		// nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.list.remove(this);
		super.onDestroy();
	}
}
