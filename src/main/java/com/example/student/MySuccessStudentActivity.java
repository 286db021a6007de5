/*
 * Shows the detail screen of one enrolled student. Photo, name, sex, age and price come from a
 * MySuccessStudent passed in the launching intent. Address, contact, start time, pickup, driver
 * type and a progress list are fetched from the server. Fetching starts once the window attaches,
 * behind a loading popup, and runs again on each pull-down refresh. A successful response fills
 * the shared StartStudent and the item list, then setAdapter binds or refreshes the list view. The
 * price can be edited in ChangepriceActivity using the fetched orderID, and the price it returns
 * replaces the shown total.
 */
package com.example.student;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.adapter.StartStudentAdapter;
import com.example.main.Config;
import com.example.mode.ItemStartStudent;
import com.example.mode.MyApplication;
import com.example.mode.MySuccessStudent;
import com.example.mode.StartStudent;
import com.example.mode.User;
import com.example.uil.ImageShower;
import com.example.uil.UILMethod;
import com.example.util.LoadPopupWindow;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.volley.MyVolley.MyVolleyCallBack;
import com.example.xueche.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

// 已录学员详情
public class MySuccessStudentActivity extends BaseActivity {
	
	/**
	 * Views filled by init from the intent and by getStudentList from the server response.
	 */
	private TextView tv_starttudent_phon, tv_starttudent_tishi1,
			tv_startstudent_time, tv_startstudent_pickup, tv_startstudent_address,
			tv_startstudent_next, tv_starttudent_name, tv_starttudent_desc,
			tv_starttudent_pirce, tv_starttudent_state;
	private ListView list_starttudent_state;
	private ImageView tv_starttudent_pic;
	private MyVolley myVolley;
	/**
	 * Progress items shown by the list view; cleared and refilled on each successful fetch, and
	 * padded so it holds at least five entries.
	 */
	private ArrayList<ItemStartStudent> list = new ArrayList<ItemStartStudent>();
	private BaseAdapter adapter;
	private LayoutInflater layoutInflater;
	private ImageView image_call_phone;
	/**
	 * Loading popup, created on first use in showPopupWindow and dismissed on every response
	 * outcome.
	 */
	public LoadPopupWindow popupWindow;
	private boolean isShow = true;
	private int sum = 5;
	/**
	 * Holds fields from the latest successful response; its orderID is what the price-change
	 * button sends.
	 */
	private StartStudent startstudent = new StartStudent();
	private LinearLayout student_schedule, tv_studentdata_nexts,
			tv_studentdata_next;
	private ImageView studentpass;
	private LinearLayout image_back;
	private TextView tv_starttudent_type;
	private MySuccessStudent student;
	/**
	 * Full photo URL built in init and handed to ImageShower by show_click.
	 */
	private String imagepicurl;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ScrollView scrollView;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startstudent);
		myVolley = new MyVolley();
		layoutInflater = LayoutInflater.from(MySuccessStudentActivity.this);
		// findview must run before init, since init writes into the views it looks up.
		findview();
		init();
	}


	/**
	 * Opens ImageShower with the full photo URL under the imageurl extra.
	 */
	public void show_click(View v){
		Intent intent = new Intent(MySuccessStudentActivity.this,ImageShower.class);
		intent.putExtra("imageurl", imagepicurl);
		startActivity(intent);
	}

	public void findview() {
		tv_starttudent_type = (TextView) findViewById(R.id.tv_starttudent_type);
		image_call_phone = (ImageView) findViewById(R.id.image_call_phone);
		studentpass = (ImageView) findViewById(R.id.studentpass);
		pullToRefreshScrollView = (PullToRefreshScrollView)this.findViewById(R.id.scroll);
		scrollView= pullToRefreshScrollView.getRefreshableView();
		tv_starttudent_pic = (ImageView) findViewById(R.id.tv_starttudent_pic);
		tv_startstudent_time = (TextView) findViewById(R.id.tv_startstudent_time);
		tv_startstudent_address = (TextView) findViewById(R.id.tv_startstudent_address);
		tv_startstudent_pickup = (TextView) findViewById(R.id.tv_startstudent_pickup);
		tv_starttudent_tishi1 = (TextView) findViewById(R.id.tv_starttudent_tishi1);
		tv_starttudent_name = (TextView) findViewById(R.id.tv_starttudent_name);
		tv_starttudent_desc = (TextView) findViewById(R.id.tv_starttudent_desc);
		tv_starttudent_pirce = (TextView) findViewById(R.id.tv_starttudent_pirce);
		tv_starttudent_state = (TextView) findViewById(R.id.tv_starttudent_state);
		tv_starttudent_phon = (TextView) findViewById(R.id.tv_starttudent_phon);
		list_starttudent_state = (ListView) findViewById(R.id.list_starttudent_state);
		// Keeps the nested list from taking focus inside the scroll view.
		list_starttudent_state.setFocusable(false);
		student_schedule = (LinearLayout) findViewById(R.id.student_schedule);
		tv_studentdata_nexts = (LinearLayout) findViewById(R.id.tv_studentdata_nexts);
		tv_studentdata_next = (LinearLayout) findViewById(R.id.tv_studentdata_next);

		// Alpha 153 of 255 gives a 60% opaque black hint text.
		tv_starttudent_tishi1.setTextColor(Color.argb(153, 0, 0, 0));
		image_back = (LinearLayout) findViewById(R.id.image_back);
		image_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Tints the back button while pressed (alpha 25) and clears the tint on release; returning
		// false lets the click listener still fire.
		image_back.setOnTouchListener(new OnTouchListener() {
			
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
		// Opens the price editor for the fetched orderID with request code 0; its reply arrives in
		// onActivityResult.
		tv_studentdata_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MySuccessStudentActivity.this,
						ChangepriceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("orderID", startstudent.getOrderID());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);

			}
		});

		// Pull-down refresh goes through GetDataTask rather than calling getStudentList directly.
		pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask().execute();

			}


		});
        // Only pulling down from the top triggers a refresh.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

	}

	/**
	 * Waits about one second off the UI thread, then on the UI thread starts a new fetch and ends
	 * the refresh indicator. The indicator closes as soon as the request is sent, not when the
	 * response arrives.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... arg0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return new String[0];
		}

		@Override
		protected void onPostExecute(String[] result) {
			getStudentList();
			pullToRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	
	/**
	 * The loading popup is shown anchored to the list view, then the first fetch starts.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		showPopupWindow(list_starttudent_state);
		getStudentList();
	}

	
	public void init() {
		
		// Requires the launching intent to carry extras with a MySuccessStudent under student;
		// without them the calls below throw.
		Bundle bundle = getIntent().getExtras();
		bundle.getString("intent");
		student = (MySuccessStudent) bundle.getSerializable("student");
		// The same URL is loaded into the thumbnail and kept for show_click.
		imagepicurl = Config.imageurl
				+ student.getUserImage();
		ImageLoader.getInstance().displayImage(
				Config.imageurl + student.getUserImage(), tv_starttudent_pic,
				UILMethod.displayImageOptions());
		
		tv_starttudent_pirce.setText("总价:￥" + student.getEndPrice());
		String str = "";
		// Sex code 1 shows male; any other value, including 0, shows female, rendered as e.g. 男 ,
		// 20岁.
		if (student.getUserSex() == 1) {
			str = "男";
		} else {
			str = "女";
		}
		tv_starttudent_desc.setText("" + str + " , " + student.getUserAge()
				+ "岁");
		tv_starttudent_name.setText(student.getViewName());
	}

	/**
	 * Requests the study-progress record for this student's UserID with the session sid, and
	 * applies the JSON data object to the views and to startstudent in the callback.
	 */
	public void getStudentList() {
		MyHashMap map = new MyHashMap();
		map.put("UserID", "" + student.getUserID());
		map.put("sid", User.sid);
		myVolley.sendRequest(Config.URL
				+ "coachteach/coachTeachAction!get_studyuser_process", map,
				"get", this, new MyVolleyCallBack() {

					@Override
					public void successCallBack(String result, int cacheOrNew) {
						String errorMsg = "数据加载失败";
						try {
							JSONObject json = new JSONObject(result);
							// On the success code, every field is read from the data object. A
							// missing data object or list makes getJSONObject or getJSONArray
							// throw, which lands in the catch below.
							if (json.getInt("error") == Config.SUCCESS) {
								// Clearing first keeps a refresh from appending to the previous
								// items.
								list.clear();
								
								startstudent.setAddress(json.getJSONObject(
										"data").optString("address"));
								// Shows the part after the first 市: A市B区 shows B区. With no 市, or
								// only a trailing one such as A市 (split drops trailing empty
								// strings), the whole address is shown; with two, as A市B市C, only B
								// is shown.
								if(json.getJSONObject("data").optString("address").split("市").length == 1){
									tv_startstudent_address.setText(json
											.getJSONObject("data").optString(
													"address"));
								}else{
									tv_startstudent_address.setText(json
											.getJSONObject("data").optString(
													"address").split("市")[1]);
								}
								
								startstudent.setCurProcess(json.getJSONObject(
										"data").optInt("curProcess"));
								startstudent.setContact(json.getJSONObject(
										"data").optString("contact"));
								tv_starttudent_phon.setText(json
										.getJSONObject("data").optString(
												"contact"));
								// Captured as final for the dial listener, which is replaced on
								// every successful fetch.
								final String phone = json.getJSONObject("data")
										.optString("contact");
								image_call_phone
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												// An empty contact leaves the button inert;
												// otherwise ACTION_DIAL opens the dialer with the
												// number filled in, without placing the call.
												if (phone.length() != 0) {
													Intent intent = new Intent(
															Intent.ACTION_DIAL,
															Uri.parse("tel://"
																	+ phone));
													startActivity(intent);
												}
											}
										});

								startstudent.setPayStatus(json.getJSONObject(
										"data").optInt("payStatus"));
								startstudent.setStartTime(json.getJSONObject(
										"data").optString("startTime"));
								// A start time of the form a-b-c shows as a年b月; a value without a
								// dash leaves the previous text.
								String str[] = json.getJSONObject("data")
										.optString("startTime").split("-");
								if (str.length > 1) {
									tv_startstudent_time.setText(str[0] + "年"
											+ str[1] + "月");
								}
								startstudent.setPickUp(json.getJSONObject(
										"data").optInt("pickUp"));
								// pickUp 0 shows no pickup; any other value shows pickup included.
								if (json.getJSONObject("data").optInt("pickUp") == 0) {
									tv_startstudent_pickup.setText("不接送");
								} else {
									tv_startstudent_pickup.setText("包接送");
								}
								tv_starttudent_type.setText(json.getJSONObject(
										"data").optString("driverType"));
								startstudent.setUserID(json
										.getJSONObject("data").optInt("userID"));
								startstudent.setOrderID(json.getJSONObject(
										"data").optInt("orderID"));
								Log.w("orderID", "" + json.getJSONObject("data").optInt("orderID"));
								Log.w("student.getCurProcess()", "" + json.getJSONObject(
										"data").optInt("curProcess"));


								// Process codes 59 and 55 reveal the studentpass image.
								if(json.getJSONObject(
										"data").optInt("curProcess") == 59 ||  
										json.getJSONObject(
												"data").optInt("curProcess") == 55){
									studentpass.setVisibility(View.VISIBLE);
								}


								// Only list entries whose itemType is 39, 45, 49, 55 or 59 are
								// kept, each with its createTime.
								for (int i = 0; i < json.getJSONObject("data")
										.getJSONArray("list").length(); i++) {
									ItemStartStudent student = new ItemStartStudent();
									JSONObject jsons = json.getJSONObject(
											"data").getJSONArray("list")
											.getJSONObject(i);
									student.setTiem(jsons
											.optString("createTime"));
									student.setCurProcess(jsons
											.optInt("itemType"));
									if (student.getCurProcess() == 39
											|| student.getCurProcess() == 45
											|| student.getCurProcess() == 49
											|| student.getCurProcess() == 55
											|| student.getCurProcess() == 59) {
										list.add(student);
									}
								}
								// Pads with blank items (empty time, process 0) up to five: two
								// kept entries get three placeholders; five or more get none.
								if (list.size() < 5) {
									int k = list.size();
									for (int i = k; i < 5; i++) {
										ItemStartStudent student = new ItemStartStudent();
										student.setTiem("");
										student.setCurProcess(0);
										list.add(student);
									}
								}
								// curProcess above 19 marks the student paid. Otherwise the
								// schedule and list are hidden and the tv_studentdata_nexts panel
								// is shown.
								if (json.getJSONObject("data").optInt(
										"curProcess") > 19) {
									tv_starttudent_state.setText("已缴费");
								} else {
									tv_starttudent_state.setText("未缴费");
									student_schedule.setVisibility(View.GONE);
									list_starttudent_state
											.setVisibility(View.GONE);
									tv_studentdata_nexts
											.setVisibility(View.VISIBLE);

								}
								// Runs on both branches, so the adapter is bound even when the
								// list is hidden.
								setAdapter();
							} else {
								// 获取数据失败(状态码不为0)
								disMissPopupWindow();
								// getString throws when errorMsg is absent, which falls to the
								// catch and its default message; an empty message also uses the
								// default.
								if ("".equals(json.getString("errorMsg"))) {
									errorMsg = "数据加载失败";
								} else {
									errorMsg = json.getString("errorMsg");
								}
								Toast.makeText(
										getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							// 获取数据失败(发生异常)
							disMissPopupWindow();
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),
									errorMsg, Toast.LENGTH_SHORT).show();
						}finally{
							// Dismissal is guarded, so running it again after the branches above
							// is harmless and covers every path.
							disMissPopupWindow();
						}

					}

					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						Toast.makeText(getApplicationContext(),
								"数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT)
								.show();
					}
				}, false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a result code of 0 with extras updates the price, which is read from the "Price"
		// extra; a cancelled result without data leaves it.
		switch (resultCode) {
		case 0:
			if (data == null || data.getExtras() == null) {
				break;
			}
			// The editor's price is shown as given, without formatting.
			String price = data.getExtras().getString("Price");
			tv_starttudent_pirce.setText("总价:￥" + price);
			break;

		default:
			break;
		}
	}

	/**
	 * First call creates the adapter over the shared list; later calls only notify it, since list
	 * is refilled in place.
	 */
	public void setAdapter() {
		if (adapter == null) {
			adapter = new StartStudentAdapter(MySuccessStudentActivity.this,
					list);
			list_starttudent_state.setAdapter(adapter);
			// Returning true bypasses the list's own touch handling, so it neither scrolls nor
			// handles item taps inside the scroll view.
			list_starttudent_state.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 列表自身消费全部触摸事件
					return true;
				}

			});
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Creates the popup lazily and shows it only while isShow is true.
	 */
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
	protected void onDestroy() {
		// Removes this activity from the application-wide list before teardown.
		MyApplication.list.remove(this);
		super.onDestroy();
	}
}
