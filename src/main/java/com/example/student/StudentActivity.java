/*
 * Shows the coach's student list, fetched from the server through MyVolley when the window is
 * attached, after each pull-to-refresh and on resuming after a pause, then shown reversed through
 * StudentAdapter. Each successful response replaces the list field, and the adapter is built from
 * that same list, so row positions index it directly. Tapping a row passes that Student to
 * StartStudentActivity. The top-right button toggles a menu popup, and pressing back twice within
 * one second exits. isShow, set by onPause and onResume, decides whether the loading popup may
 * show and whether resuming reloads.
 */
package com.example.student;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.adapter.StudentAdapter;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.mode.Student;
import com.example.mode.User;
import com.example.popupwindow.successpwpupwindow;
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

public class StudentActivity extends BaseActivity {
	private StudentAdapter adapter;
	private ArrayList<Student> list;
	private ListView listview_student;
	private PullToRefreshListView pullToRefreshListView;
	private LinearLayout image_student_more;
	private boolean isShowing = false;// popupWindow状态
	private LinearLayout layout_student_listview;// 无学员显示
	private successpwpupwindow popupwindow;
	public LoadPopupWindow popupWindow;
	private MyVolley myVolley;
	private boolean isShow=true;
	private long MEXITTIME = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student);
		myVolley=new MyVolley();
		image_student_more = (LinearLayout) findViewById(R.id.image_biding_more);
		pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.listview_student);
		listview_student=pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setEmptyText("您还没有新学员", "赶紧去找一名天资聪慧的学员吧");
		pullToRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pullToRefreshListView.setShowIndicator(false);
		layout_student_listview = (LinearLayout) findViewById(R.id.layout_student_listview);
		popupwindow=new successpwpupwindow(this);
		//右上角弹窗设置
		image_student_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupwindow.isShowing()) {
					popupwindow.dismissPopupWindow();
					isShowing = false;
					System.out.println("取消");
				} else {
					popupwindow.showPopupWindow(image_student_more);
					isShowing = true;
					System.out.println("显示");
				}
			}
		});
		//点击学员item效果
		listview_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// postion indexes list directly because the adapter was built from this same,
				// already reversed list.
				if (list.size()!=0) {
					Log.e("list.get(postion)", list.get(postion).toString());
					Intent intent=new Intent(StudentActivity.this,StartStudentActivity.class);
					Bundle bundle=new Bundle();
					// The "intent" extra names this screen as the caller.
					bundle.putString("intent", "StudentActivity");
					bundle.putSerializable("student", list.get(postion));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				new GetDataTask().execute();
				
			}
		});
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first load happens here rather than in onCreate; later loads come from onResume and
		// pull-to-refresh.
		getStudentList();
	}
	//获取学员列表
	public void getStudentList() {
		Map<String, String> params = new MyHashMap();
		params.put("UserID", "" + User.UsersID);
		params.put("sid", User.sid);
		myVolley.sendRequest(Config.URL
				+ "coachteach/coachTeachAction!get_student_list", params,
				"get", StudentActivity.this, new MyVolley.MyVolleyCallBack() {

					@Override
					public void successCallBack(String json, int cacheOrNew) {
						String failmsg="数据加载失败";
						try {
							// A new list is made on every response, so results never pile up
							// across calls.
							list=new ArrayList<Student>();
							JSONObject obj = new JSONObject(json);
							if (obj.getInt("error") == Config.SUCCESS) {
								if(MyVolley.NEW==cacheOrNew)
								{									
									list.clear();
								}
								list.addAll(AnalyzeJson.getStudent(obj.getJSONObject("data").getJSONArray("list")));
								setAdapter();
							} else {
								// An empty errorMsg falls back to the default text; a missing
								// errorMsg key throws a JSONException, and the catch shows that
								// same default.
								if("".equals(obj.getString("errorMsg")))
								{
									failmsg="数据加载失败";
								}else
								{
									failmsg=obj.getString("errorMsg");
								}
								Toast.makeText(getApplicationContext(), failmsg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), failmsg,
									Toast.LENGTH_SHORT).show();
						}finally
						{
							// Runs on success, server error and parse failure alike, so the pull
							// indicator is closed after any response.
							pullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void failCallBack(String result) {
						pullToRefreshListView.onRefreshComplete();
						Toast.makeText(getApplicationContext(),
								"数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();

					}
				}, false);
	}
	public void setAdapter() {
		// Reverses in place, e.g. server order A, B, C is shown as C, B, A and row 0 maps to C;
		// since list is rebuilt per response, it is reversed once per fetch.
		Collections.reverse(list);
		adapter=new StudentAdapter(StudentActivity.this, list);
		listview_student.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		// The loading popup is dismissed at once here, and again through the check that
		// disMissPopupWindow posts.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		disMissPopupWindow();
		MyApplication.list.remove(this);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring repeat count 0 ignores auto-repeat from a held key, so holding back cannot
		// count as a second press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// MEXITTIME starts at 0, so the first press always shows the hint; e.g. presses at
			// 5000 ms and 5600 ms exit (600 <= 1000), while a second press at 6200 ms only resets
			// the timer (1200 > 1000).
			if ((System.currentTimeMillis() - MEXITTIME) > 1000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				MEXITTIME = System.currentTimeMillis();
			} else {

				Handler h = new Handler();
				h.post(new Runnable() {
					public void run() {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
				MyApplication.exitSystem();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void showPopupWindow(View v) {
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(this);
		}
		// isShow is false between onPause and onResume, so nothing is shown on a paused screen.
		if (isShow) {
			popupWindow.show(v);
		}
	}
	public void disMissPopupWindow() {
		// The Handler binds to the calling thread's looper, so the dismiss check runs later on
		// that thread's queue, after the current message finishes.
		Handler h = new Handler();
		h.post(new Runnable() {
			public void run() {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// isShow starts true, so the first resume does not load (onAttachedToWindow does);
		// resuming after a pause, e.g. returning from StartStudentActivity, reloads the list.
		if (!isShow) {
			getStudentList();
		}
		isShow=true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		isShow=false;
	}
	//下拉刷新
		private class GetDataTask extends AsyncTask<Void, Void, String[]> {


			@Override
			protected String[] doInBackground(Void... params) {
				try {
					// The task only adds a one-second delay before the request; the returned array
					// carries no data.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return new String[] {};
			}

			@Override
			protected void onPostExecute(String[] result) {
				// Call onRefreshComplete when the list has been refreshed.
				getStudentList();
				// This closes the pull indicator right after the request is sent; the request's
				// callbacks call onRefreshComplete again when the response arrives.
				pullToRefreshListView.onRefreshComplete();

				super.onPostExecute(result);
			}

		}
	
}
