/*
 * Shows the students listed by the get_myprode_list endpoint (titled as licensed students) in a
 * pull-to-refresh list and opens MySuccessStudentActivity for a tapped row. onCreate sets up the
 * back button, list and pull gesture and makes the first request. The loading popup appears once
 * the window is attached, and pulls go through GetDataTask's one-second delay before calling
 * getStudentList again. Replies fill the single list field in server order, and setAdapter binds
 * or notifies MySuccessAdapter. The popup is dismissed and the refresh indicator ended on every
 * reply path.
 */
package com.example.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.adapter.MySuccessAdapter;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.mode.MySuccessStudent;
import com.example.mode.User;
import com.example.student.MySuccessStudentActivity;
import com.example.util.LoadPopupWindow;
import com.example.volley.AnalyzeJson;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class MySuccessActivity extends BaseActivity {
	private LinearLayout image_back;
	private TextView titile;
	private MyVolley myVolley;
	private ListView listview_bidding;
	private ArrayList<MySuccessStudent> list;
	private MySuccessAdapter adapter;
	public LoadPopupWindow popupWindow;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Cleared in onPause and set in onResume, so showPopupWindow shows the popup only while this
	 * activity is in the foreground.
	 */
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, because the window feature can no longer be changed
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_endbidding);
		myVolley = new MyVolley();
		titile = (TextView) findViewById(R.id.titile);
		titile.setText("已领证的学员");
		image_back = (LinearLayout) findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		image_back.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A light translucent black tint while the finger is down is cleared on release;
				// returning false lets the click listener still receive the tap and finish().
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.argb(25, 0, 0, 0));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
				return false;
			}
		});
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_endbidding);
		// 取消滑动到两端时都出现蓝色渐变阴影的方法
		pullToRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pullToRefreshListView.setEmptyText("您还没有领证的学员", "");
		listview_bidding = pullToRefreshListView.getRefreshableView();
		listview_bidding.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				// The empty check stops a tap from launching the detail screen before any rows
				// exist.
				if (list.size() != 0) {
					Intent intent = new Intent(MySuccessActivity.this, MySuccessStudentActivity.class);
					Bundle bundle = new Bundle();
					// Besides the student, the detail screen receives the fixed string
					// "MySuccessActivity" under the key "intent".
					bundle.putString("intent","MySuccessActivity");
					bundle.putSerializable("student", list.get(postion));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull starts a new GetDataTask, which delays one second before reloading.
				new GetDataTask().execute();
			}
		});
		// Refresh is triggered only by pulling down from the start of the list.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		getStudentList();

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		showPopupWindow(listview_bidding);
	}

	/**
	 * The user id goes under the key "UserID" here, together with sid; the request is a GET with
	 * the callbacks below.
	 */
	public void getStudentList() {
		Map<String, String> params = new MyHashMap();
		params.put("UserID", "" + User.UsersID);
		params.put("sid", User.sid);
		myVolley.sendRequest(Config.URL + "coachteach/coachTeachAction!get_myprode_list", params, "get",
				this, new MyVolley.MyVolleyCallBack() {

					@Override
					public void successCallBack(String result, int cacheOrNew) {

						String str = "数据加载失败";
						try {
							// One list, made on the first reply, stays the adapter's; each reply
							// refills it.
							if (list == null) list = new ArrayList<MySuccessStudent>();
							JSONObject obj = new JSONObject(result);
							if (obj.getInt("error") == Config.SUCCESS) {
								// A reply flagged MyVolley.NEW replaces the held rows; any other
								// flag adds to them. E.g. 4 held plus a NEW reply of 2 gives 2,
								// while any other reply of 2 gives 6.
								if (MyVolley.NEW == cacheOrNew) {
									list.clear();
								}
								list.addAll(AnalyzeJson.getSuccessStudent(obj.getJSONObject("data").getJSONArray("list")));
								setAdapter();
							} else {
								// An empty errorMsg keeps the default text. A body without error,
								// data or list, or one that isn't JSON, ends in catch and shows
								// the default too.
								if ("".equals(obj.getString("errorMsg"))) {
									str = "数据加载失败";
								} else {
									str = obj.getString("errorMsg");
								}
								Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();

						} finally {
							// Also reached after an exception, so the popup and pull indicator are
							// always cleared once the reply has been handled.
							disMissPopupWindow();
							pullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						pullToRefreshListView.onRefreshComplete();
						Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					}
				}, false);

	}

	/**
	 * Serves only as a delay: doInBackground sleeps one second off the main thread, and
	 * onPostExecute then reloads on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return new String[0];
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The indicator is ended right after the request is sent; the callbacks end it again
			// when the reply arrives.
			getStudentList();
			pullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * No reordering here: rows keep the order the server sent. The adapter shares the list object,
	 * so after the first bind a notify is enough.
	 */
	public void setAdapter() {
		if (adapter == null) {
			adapter = new MySuccessAdapter(MySuccessActivity.this, list);
			listview_bidding.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters from MyApplication.list and hides a still-visible popup before the activity
		// is torn down.
		MyApplication.list.remove(this);
		disMissPopupWindow();
		super.onDestroy();
	}

	public void showPopupWindow(View view) {
		// Lazily created on first use and kept for later calls.
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(this);
		}
		if (isShow) {
			popupWindow.show(view);
		}
	}

	public void disMissPopupWindow() {
		// Safe no-op when the popup was never created or is already hidden.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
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
}
