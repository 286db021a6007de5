/*
 * Shows the user's unsuccessful bids in a pull-to-refresh list and opens EndStudentActivity with
 * the tapped EndBidding. getStudentList sends the request with UsersID and sid. Its callback fills
 * one list instance, which setAdapter binds once and afterwards only notifies. Requests go out on
 * attach, on every resume, on restart and after each pull. Every reply path dismisses the loading
 * popup and stops the pull animation.
 */
package com.example.bidding;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.adapter.EndBiddingAdapter;
import com.example.main.Config;
import com.example.mode.EndBidding;
import com.example.mode.MyApplication;
import com.example.mode.User;
import com.example.util.LoadPopupWindow;
import com.example.volley.AnalyzeJson;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.volley.MyVolley.MyVolleyCallBack;
import com.example.xueche.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndBiddingActivity extends BaseActivity {
	private ListView listview_bidding;
	private EndBiddingAdapter adapter;
	private ArrayList<EndBidding> list;
	public LoadPopupWindow popupWindow;
	private LinearLayout image_back;
	private MyVolley myVolley;
	private PullToRefreshListView pullToRefreshListView;
	private LinearLayout layout_endbidding_listview;
	/**
	 * True until onPause and set again on each onResume; the loading popup is only shown while it
	 * is true.
	 */
	private boolean isShow = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_endbidding);
		
		myVolley = new MyVolley();
		image_back = (LinearLayout) findViewById(R.id.image_back);
		layout_endbidding_listview = (LinearLayout)findViewById(R.id.layout_endbidding_listview);
		image_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image_back.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.argb(25, 0, 0, 0)); // 按下时改变背景色
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.argb(0, 0, 0, 0)); // 松开时改变背景为透明
				}
				// Returning false lets the click listener still finish the activity; the tint
				// lasts from press to release.
				return false;
			}
		});

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_endbidding);
		pullToRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pullToRefreshListView.setEmptyText("您还没有未成功的竞价过", "赶紧去找新学员，给他报价吧");
		listview_bidding = pullToRefreshListView.getRefreshableView();
		listview_bidding.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// Taps are ignored only while list is empty; otherwise the position indexes list
				// and that EndBidding is passed under "endbidding".
				if(list.size() == 0){
				}else{
					Intent intent = new Intent();
					intent.setClass(EndBiddingActivity.this, EndStudentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("endbidding", list.get(postion));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
	}
	
	/**
	 * doInBackground only waits 1000 ms off the main thread; the request is sent from
	 * onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// 模拟一个加载的耗时操作
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return new String[] {};
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Sends the request on the main thread, then ends the pull animation once it is
			// queued; the request callbacks end it again when the reply arrives.
			getStudentList();
			pullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * Fetches when returning to a stopped screen; the onResume that follows sends another request.
	 */
	@Override
	protected void onRestart() {
		getStudentList();
		super.onRestart();
	}
	/**
	 * Shows the loading popup over the list, then sends a request; isShow is still true from
	 * construction at this point.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		showPopupWindow(listview_bidding);
		getStudentList();
	}

	/**
	 * Sends a GET with UsersID and sid. The success callback may run for a cached reply and for a
	 * new one, told apart by cacheOrNew.
	 */
	public void getStudentList() {
		Map<String, String> params = new MyHashMap();
		params.put("UsersID", ""+User.UsersID);
		params.put("sid", User.sid);
		
		myVolley.sendRequest(Config.URL + "coachenroll/coachEnrollAction!get_bidding_faillist",params, 
				"get", this, new MyVolleyCallBack() {
			@Override
			public void successCallBack(String json, int cacheOrNew) {
				String failMsg = "数据加载失败";
				try {
					if (list == null) list = new ArrayList<EndBidding>();// one list, the one the adapter shows
					JSONObject obj = new JSONObject(json);
					if (obj.getInt("error") == Config.SUCCESS) {
						// A cached reply appends to whatever list holds, while a new reply clears
						// it first. Example: a cached reply of 3 rows leaves 3, and a following
						// new reply of 4 rows leaves 4, not 7.
						if(MyVolley.NEW == cacheOrNew){
							list.clear();
						}
						JSONArray innerArray = obj.getJSONObject("data")
								.getJSONArray("list");
						list.addAll(AnalyzeJson.getEndBidding(innerArray));
						setAdapter();
					} else {
						disMissPopupWindow();
						// An empty errorMsg keeps the default message; any other text is shown as
						// it is.
						if("".equals(obj.getString("errorMsg"))){
							failMsg = "数据加载失败";
						}else{
							failMsg = obj.getString("errorMsg");
						}
						Toast.makeText(getApplicationContext(),failMsg, Toast.LENGTH_SHORT).show();
						
					}
				} catch (Exception e) {
					disMissPopupWindow();
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),failMsg, Toast.LENGTH_SHORT).show();
				}
				finally{
					disMissPopupWindow();
					pullToRefreshListView.onRefreshComplete();
				}
			}
			@Override
			public void failCallBack(String result) {
				disMissPopupWindow();
				pullToRefreshListView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
			}
		},false);
	}

	/**
	 * The adapter is built once over list, and later calls only notify it. This works because list
	 * stays the same instance the adapter was given.
	 */
	public void setAdapter(){
		if(adapter == null){
			adapter = new EndBiddingAdapter(EndBiddingActivity.this,list);
			listview_bidding.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy() {
		MyApplication.list.remove(this);
		disMissPopupWindow();
		super.onDestroy();
	}
	
	public void showPopupWindow(View view) {
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(this);
		}
		if (isShow) {
			popupWindow.show(view);
		}
	}
	
	public void disMissPopupWindow() {
		if (popupWindow!=null&&popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Fetches on every resume, including the first, and then marks the screen as shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getStudentList();
		isShow = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}

}
