/*
 * Shows the coach's bidding list from the server in a pull-to-refresh list, and lets the user open
 * a row, re-sort, toggle the more popup or open the bank-data screen. getStudentList sends the
 * request with the user, sid and OrderType. Its callback rebuilds list, reads the server time and
 * hands both to a new BiddingAdapter through setAdapter. The list is first loaded in
 * onAttachedToWindow, then again after a pull, after either sort choice and on each resume that
 * follows a pause. isShow records whether the screen is between onResume and onPause and gates the
 * loading popup.
 */
package com.example.bidding;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.adapter.BiddingAdapter;
import com.example.data.MajorDataActivity;
import com.example.dialog.createcircleDialog;
import com.example.main.Config;
import com.example.mode.Bidding;
import com.example.mode.MyApplication;
import com.example.mode.User;
import com.example.popupwindow.Endpwpupwindow;
import com.example.recommend.StudentDataActivity;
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

//竞价列表界面
public class BiddingActivity extends BaseActivity {
	private ListView listview_bidding;
	private ArrayList<Bidding> list;
	private BiddingAdapter adapter;
	private DisplayMetrics dm;
	private LinearLayout image_biding_more;
	public LoadPopupWindow popupWindow;
	private MyVolley myVolley;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * True from construction and after each onResume, false after onPause; onResume reads it
	 * before resetting it to tell a return from the first start.
	 */
	private boolean isShow = true;
	private boolean isShowing = false;

	private Endpwpupwindow popupwindow;// 更多的popupwindow
	private RelativeLayout layout_bankdata;
	private Dialog Dialog;
	private LinearLayout image_biding_paixu, layout_bidding_listview;

	private XCClickListener xcclickListener;
	private PZClickListener pzclickListener;

	/**
	 * Set from the reply's trimmed "time" field on each success and passed to the adapter together
	 * with the rows.
	 */
	String servertime;

	/**
	 * Sent as the OrderType request parameter; it starts at 1, XCClickListener sets it to 1 and
	 * PZClickListener sets it to 3.
	 */
	private int OrderType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bidding);
		myVolley = new MyVolley();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		layout_bankdata = (RelativeLayout) findViewById(R.id.layout_bankdata);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_bidding);
		pullToRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pullToRefreshListView.setShowIndicator(false);
		listview_bidding = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setEmptyText("您还没有竞价过", "赶紧去找新学员，给他报价吧");
		image_biding_more = (LinearLayout) this
				.findViewById(R.id.image_biding_more);
		image_biding_paixu = (LinearLayout) findViewById(R.id.image_biding_paixu);
		layout_bidding_listview = (LinearLayout) this
				.findViewById(R.id.layout_bidding_listview);
		popupwindow = new Endpwpupwindow(BiddingActivity.this);// 更多的popupwindow

		// Opens MajorDataActivity; whether this entry is visible at all is decided again in every
		// onResume.
		layout_bankdata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BiddingActivity.this,
						MajorDataActivity.class);
				startActivity(intent);
			}
		});

		listview_bidding.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// A tap at a position equal to list.size() is ignored, as is any tap while list is
				// empty. Any other position indexes list directly, and that row's bidding, order
				// and price fields plus the whole Bidding go to StudentDataActivity with "intent"
				// set to 2.
				if (list.size() != postion) {
					if (list.size() == 0) {
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("intent", 2);
						bundle.putInt("BiddingID", list.get(postion)
								.getBiddingID());
						bundle.putString("Biddingpic", list.get(postion)
								.getUserImage());
						bundle.putInt("orderID", list.get(postion).getOrderID());
						bundle.putString("orderTime", list.get(postion)
								.getOrderTime());
						bundle.putInt("pirce", list.get(postion).getMyPrice());
						bundle.putSerializable("Bidding", list.get(postion));
						intent.putExtras(bundle);
						intent.setClass(BiddingActivity.this,
								StudentDataActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		image_biding_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupwindow.isShowing()) {// not isShowing: an outside touch dismisses it without clearing the flag
					popupwindow.dismissPopupWindow();
					isShowing = false;
				} else {
					popupwindow.showPopupWindow(image_biding_more);
					isShowing = true;
				}
			}
		});

		image_biding_paixu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap builds a new pair of listeners and a new dialog; the listeners dismiss
				// through the Dialog field, so it must hold the dialog they were passed to.
				pzclickListener = new PZClickListener();
				xcclickListener = new XCClickListener();
				Dialog = new createcircleDialog(BiddingActivity.this,
						R.style.MyDialog_backEnable2, xcclickListener,
						pzclickListener);
				Dialog.show();
			}
		});

		image_biding_paixu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the click listener still run; the light tint lasts from
				// press to release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.argb(25, 0, 0, 0)); // 按下时改变背景色
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.argb(0, 0, 0, 0)); // 松开时改变背景为透明
				}
				return false;
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetDataTask().execute();
					}
				});
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
	}

	/**
	 * Run by each pull gesture. doInBackground sleeps 1000 ms and then sends the request from the
	 * worker thread. onPostExecute ends the pull animation once that returns, and the request
	 * callbacks end it again when the reply arrives.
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
			getStudentList();
			return new String[] {};
		}

		@Override
		protected void onPostExecute(String[] result) {
			pullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Initial load: the first onResume finds isShow still true and skips fetching, so the list is
	 * first requested here.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getStudentList();
	}

	/**
	 * Sends a GET with UsersID, OrderType and sid. The success callback may run for a cached reply
	 * and for a new one, told apart by cacheOrNew. Both callbacks dismiss the loading popup and
	 * stop the pull animation whatever the outcome.
	 */
	public void getStudentList() {
		Map<String, String> params = new MyHashMap();
		params.put("UsersID", "" + User.UsersID);
		params.put("OrderType", "" + OrderType);
		params.put("sid", User.sid);

		myVolley.sendRequest(Config.URL + "coachenroll/coachEnrollAction!get_bidding_list",
				params, "get", this, new MyVolleyCallBack() {

					@Override
					public void successCallBack(String json, int cacheOrNew) {
						String failMsg = "数据加载失败";
						try {
							// Each callback starts a fresh list, so the adapter only shows the
							// rows of the reply being handled.
							list = new ArrayList<Bidding>();
							JSONObject obj = new JSONObject(json);
							// A reply without "time", or a body that is not JSON, throws here and
							// ends in the catch, which toasts the default message.
							servertime = obj.getString("time").trim();
							Log.w("servertime", servertime);
							if (obj.getInt("error") == Config.SUCCESS) {
								if(MyVolley.NEW == cacheOrNew){
									list.clear();
								}
								JSONArray innerArray = obj.getJSONObject(
										"data").getJSONArray("list");
								list.addAll(AnalyzeJson
										.getBiddingStudent(innerArray));
								setAdapter();
							} else {
								// An empty errorMsg keeps the default message; any other text is
								// shown as it is.
								if ("".equals(obj.getString("errorMsg"))) {
									failMsg = "数据加载失败";
								} else {
									failMsg = obj.getString("errorMsg");
								}
								Toast.makeText(getApplicationContext(),
										failMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), failMsg,
									Toast.LENGTH_SHORT).show();
						}finally{
							disMissPopupWindow();
							pullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						pullToRefreshListView.onRefreshComplete();
						Toast.makeText(getApplicationContext(),
								"数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				} , false);
	}

	/**
	 * Builds a new adapter over the current list and server time on every call, rather than
	 * notifying the previous one.
	 */
	public void setAdapter() {
		adapter = new BiddingAdapter(BiddingActivity.this, list,servertime);
		listview_bidding.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// Drops this activity from the shared MyApplication.list and hides the loading popup
		// before teardown.
		MyApplication.list.remove(this);
		disMissPopupWindow();
		super.onDestroy();
	}

	private long MEXITTIME = 0;// 用于记录Back键第一次点击的时间

	// 用于双击退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		// Only the first down event of a Back press counts; repeats from holding the key go to
		// super. Example: a press at 5000 ms records 5000. A press at 5600 is 600 ms later and
		// calls MyApplication.exitSystem. A press at 6200 is 1200 ms later, so it shows the toast
		// again and resets the time. Back is consumed either way.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (System.currentTimeMillis() - MEXITTIME > 1000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				MEXITTIME = System.currentTimeMillis();
			} else {
				MyApplication.exitSystem();
			}
			isDown = true;
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}

	/**
	 * Creates the loading popup lazily and shows it anchored to view only while the activity is
	 * resumed.
	 */
	public void showPopupWindow(View view) {
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(BiddingActivity.this);
		}
		if (isShow) {
			popupWindow.show(view);
		}
	}

	/**
	 * Does nothing when the popup was never created or is already hidden, so callers can call it
	 * on every path.
	 */
	public void disMissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isShow is false only after onPause, so the list is fetched again on returning to this
		// screen but not on the first resume.
		if (!isShow) {
			getStudentList();
		}
		isShow = true;
		// The bank-data entry is visible only when User.showExpand is "1" or "11"; this is checked
		// again on every resume.
		if (User.showExpand.equals("1") || User.showExpand.equals("11")) {
			layout_bankdata.setVisibility(View.VISIBLE);
		} else {
			layout_bankdata.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}

	class XCClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Fetches again even when OrderType was already 1.
			OrderType = 1;
			Dialog.dismiss();
			getStudentList();

		}
	};

	class PZClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Fetches again even when OrderType was already 3.
			if (OrderType != 3) {
				OrderType = 3;
			}
			Dialog.dismiss();
			getStudentList();
		}
	};

}
