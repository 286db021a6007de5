/*
 * Shows the cancelled students (per the title text) from the get_cancel_studyuser_list endpoint in
 * a pull-to-refresh list, and opens a detail screen for a tapped row. onCreate wires the back
 * button, the list and the pull gesture, then calls getStudentList once. Each pull goes through
 * GetDataTask, which waits a second and calls getStudentList again. Replies fill the single list
 * field, and setAdapter reverses it and then either binds a new MyCancelAdapter or notifies the
 * existing one. Every reply path dismisses the loading popup and ends the refresh animation.
 */
package com.example.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.adapter.MyCancelAdapter;
import com.example.main.Config;
import com.example.mode.CancelStudent;
import com.example.mode.MyApplication;
import com.example.mode.User;
import com.example.student.CancelStudentActivity;
import com.example.util.LoadPopupWindow;
import com.example.volley.AnalyzeJson;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class MyCancelActivity extends BaseActivity {
	private LinearLayout image_back;
	private TextView titile;
	private MyVolley myVolley;
	private ListView listview_bidding;
	private ArrayList<CancelStudent> list;
	private MyCancelAdapter adapter;
	public LoadPopupWindow popupWindow;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Starts true; onPause clears it and onResume sets it again, so showPopupWindow displays the
	 * popup only while the activity is in the foreground.
	 */
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since a window feature can't be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_endbidding);
		myVolley = new MyVolley();
		titile = (TextView) findViewById(R.id.titile);
		titile.setText("已取消的学员");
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
				// Tints the back button with a faint translucent black while pressed and clears it
				// on release; returning false leaves the event unconsumed, so the click listener
				// still runs finish().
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
		pullToRefreshListView.setEmptyText("您还没有已取消的学员", "");
		listview_bidding = pullToRefreshListView.getRefreshableView();
		listview_bidding.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				// Sends the CancelStudent at the clicked position as the serialized "student"
				// extra; the size check skips the launch while the list is empty.
				if (list.size() != 0) {
					Intent intent = new Intent(MyCancelActivity.this, CancelStudentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("student", list.get(postion));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull does not call getStudentList directly; it goes through GetDataTask, so
				// each refresh waits about one second before the request is sent.
				new GetDataTask().execute();
			}
		});
		// Only a pull down from the top of the list triggers a refresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		getStudentList();

	}

	/**
	 * Sends UsersID and sid, taken from the static User fields, as a GET; the reply arrives in
	 * successCallBack or failCallBack below.
	 */
	private void getStudentList() {
		Map<String, String> params = new MyHashMap();
		params.put("UsersID", "" + User.UsersID);
		params.put("sid", User.sid);
		myVolley.sendRequest(Config.URL + "coachenroll/coachEnrollAction!get_cancel_studyuser_list", params, "get",
				this, new MyVolley.MyVolleyCallBack() {

					@Override
					public void successCallBack(String result, int flag) {

						String str = "数据加载失败";
						try {
							// One list, made on the first reply, stays the adapter's; each reply
							// refills it.
							if (list == null) list = new ArrayList<CancelStudent>();
							JSONObject obj = new JSONObject(result);
							if (obj.getInt("error") == Config.SUCCESS) {
								// When flag equals MyVolley.NEW, the old rows are dropped first;
								// any other flag appends. E.g. with 3 rows held, a NEW reply with
								// 5 rows leaves 5, while any other reply with 5 rows leaves 8.
								if (MyVolley.NEW == flag) {
									list.clear();
								}
								list.addAll(AnalyzeJson.getCancelStudent(obj.getJSONObject("data").getJSONArray("list")));
								setAdapter();
							} else {
								// An empty errorMsg falls back to the default text. A body that
								// isn't JSON, or one missing error, data or list, throws and
								// reaches catch, which shows that same default.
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
							// Runs after success, server error and exception alike, so neither the
							// loading popup nor the refresh indicator stays up once a reply is
							// handled.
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
	 * Serves only as a delay: the background thread sleeps one second and returns an empty array,
	 * then onPostExecute runs on the main thread.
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
			// Starts the request and ends the refresh indicator at once, without waiting for the
			// reply; the reply's callbacks call onRefreshComplete again when it lands.
			getStudentList();
			pullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	public void setAdapter() {
		Log.w("TAG", list.toString());
		// Reverses the shared list in place, so rows appear in the opposite order to the server's:
		// a reply of A, B, C shows C, B, A. The adapter holds this same list object, so later
		// calls only need notifyDataSetChanged.
		Collections.reverse(list);
		if (adapter == null) {
			adapter = new MyCancelAdapter(MyCancelActivity.this, list);
			listview_bidding.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from MyApplication.list and closes any popup that is still showing
		// before the activity goes away.
		MyApplication.list.remove(this);
		disMissPopupWindow();
		super.onDestroy();
	}

	public void showPopupWindow(View view) {
		// The popup is created on the first call and reused after that.
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(this);
		}
		if (isShow) {
			popupWindow.show(view);
		}
	}

	public void disMissPopupWindow() {
		// Does nothing when no popup exists or it is already hidden, so every reply path can call
		// it without checks.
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
