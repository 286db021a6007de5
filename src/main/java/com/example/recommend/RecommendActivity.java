/*
 * Shows a pull-to-refresh list of new students fetched from the server, and lets the user re-sort
 * it or open one student's details. Every fetch goes through getNewStudentList, which runs when
 * the window is attached, after a choice in the sort dialog, after a pull (delayed one second by
 * GetDataTask) and on resuming after a pause. Each reply ends the refresh spinner and hides the
 * loading popup. The shared state is list (shown by the adapter), OrderType (set by the sort
 * dialog before a refetch) and isShow (tracks pause and resume). The activity also starts
 * TestService when it is not already running, and the back key must be pressed twice to exit.
 */
package com.example.recommend;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.adapter.RecommendAdapter;
import com.example.data.MajorDataActivity;
import com.example.dialog.createcircleDialog;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.mode.Recommend;
import com.example.mode.User;
import com.example.service.TestService;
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

import org.json.JSONObject;

public class RecommendActivity extends BaseActivity{
	private RelativeLayout layout_majordata;				//进入学员数据
	private ListView listview_recommend;		//装载学员列表
	private LinearLayout image_recommend_paixu;			//装载是否排序
	/**
	 * Filled by getNewStudentList; MyItemClickListener reads entries from it by clicked position.
	 */
	private ArrayList<Recommend> list;
	private RecommendAdapter adapter;
	public LoadPopupWindow popupWindow;
    private MyVolley myVolley;
    private PullToRefreshListView pullToRefreshListView;
    private Dialog Dialog;
	private LinearLayout layout_recommend_listview;
	/**
	 * Time string from the latest reply, passed to each new RecommendAdapter.
	 */
	String servertime;
	/**
	 * False between onPause and the next onResume; it gates the loading popup and tells onResume
	 * that a refetch is due.
	 */
	private boolean isShow=true;
	/**
	 * Sort order sent to the server: it starts at 1, XCClickListener sets it to 1 and
	 * PZClickListener sets it to 3.
	 */
	private int OrderType=1;
	private XCClickListener xcclickListener;
	private PZClickListener pzclickListener;		//评专按钮被点击
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint.
	 */
	private long MEXITTIME=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		layout_majordata=(RelativeLayout)findViewById(R.id.layout_majordata);
		image_recommend_paixu=(LinearLayout)findViewById(R.id.image_recommend_paixu);		//排序
        pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.listview_recommend);
        pullToRefreshListView.setEmptyText("暂时没有新学员哦","先别着急，有新学员我们会通知你的");
        listview_recommend=pullToRefreshListView.getRefreshableView();
        layout_recommend_listview=(LinearLayout)findViewById(R.id.layout_recommend_listview);
        // init attaches listeners to the views found above, so it must run after they are looked
        // up.
        init();
        myVolley=new MyVolley();
        // The check avoids issuing another start while the service runs, because TestService opens
        // a new connection thread on each start.
        if (!isMyServiceRunning()) startService(new Intent(this, TestService.class));// 推送长连接
        image_recommend_paixu.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Darkens the button while pressed; returning false passes the event on to the
				// click listener set in init.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.setBackgroundColor(Color.argb(25, 0, 0, 0));
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
				return false;
			}
		});
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first load happens here and not in onResume, because isShow starts true and onResume
		// only refetches after a pause.
		getNewStudentList();
	}
	public void init(){
    
		listview_recommend.setOnItemClickListener(new MyItemClickListener());
		// 设置监听器
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// The pull spinner stays visible until getNewStudentList's callbacks call
				// onRefreshComplete.
				new GetDataTask().execute();
			}
		});
        // 设置模式
        pullToRefreshListView.setMode(Mode.PULL_FROM_START);
        layout_majordata.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RecommendActivity.this, MajorDataActivity.class);
				startActivity(intent);
			}
		});
		image_recommend_paixu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pzclickListener=new PZClickListener();
				xcclickListener=new XCClickListener();
				// A new dialog and new listeners are built on each click; both listeners dismiss
				// whatever dialog the Dialog field holds at that moment.
				Dialog=new createcircleDialog(RecommendActivity.this, R.style.MyDialog_backEnable2, xcclickListener, pzclickListener); 
				Dialog.show();
			}
		});
	}
	public void getNewStudentList(){
		Map<String,String>params=new MyHashMap();
		params.put("UsersID", User.UsersID+"");
		params.put("OrderType", OrderType+"");
		params.put("sid", User.sid);
		myVolley.sendRequest(Config.URL+"coachenroll/coachEnrollAction!get_new_studyuser_list", params, "get", this, new MyVolleyCallBack() {
 			@Override
 			public void successCallBack(String json, int cacheOrNew) {
 				try {
					if (list == null) list=new ArrayList<Recommend>();// one list, the one the adapter shows
 					JSONObject obj=new JSONObject(json);
 		            servertime=obj.getString("time").trim();        //服务器当前时间
 		            Log.w("Recommendservertime", servertime);
 					// Only a success code updates the list; any other code shows the server's
 					// errorMsg, or a default text when errorMsg is empty.
 					if(obj.getInt("error")==Config.SUCCESS){
 						// Fresh data replaces the list, while cached data is appended. For
 						// example, if the cache delivers 5 items and the network then delivers 6,
 						// the list ends with 6 items, not 11.
 						if(MyVolley.NEW==cacheOrNew){		//为最新的数据
 							list.clear();
 						}
 						list.addAll(AnalyzeJson.getNewStudent(obj.getJSONObject("data").getJSONArray("list")));
 						setAdapter();
 					}else{
 						String error="";
 						if("".equals(obj.getString("errorMsg"))){
 							error="数据加载失败";
 						}else{
 							error=obj.getString("errorMsg");
 						}
 						Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
 					}
 				} catch (Exception e) {
 					e.printStackTrace();
 		            Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
 				}finally{
 					pullToRefreshListView.onRefreshComplete();
 					disMissPopupWindow();
 				}
 			}
 			@Override
 			public void failCallBack(String result) {
 				pullToRefreshListView.onRefreshComplete();
 				disMissPopupWindow();
 				Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
 			}
 		}, false);	
	}
	 class MyItemClickListener implements OnItemClickListener{
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	            if(position>=0&&!list.isEmpty()&&list.size()!=0){
	            Intent intent=new Intent();
	            intent.setClass(RecommendActivity.this, StudentDataActivity.class);
	            Bundle bundle=new Bundle();
				bundle.putInt("intent", 1);
				// StudentDataActivity receives the chosen Recommend under the key recommend,
				// together with intent set to 1; Recommend must be Serializable.
				bundle.putSerializable("recommend", list.get(position));
				intent.putExtras(bundle);
	            startActivity(intent);
	            }
	        }
	    }
	class XCClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			OrderType=1;
			Dialog.dismiss();
			getNewStudentList();
		}
		
	}
	class PZClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// OrderType ends at 3 whatever its earlier value.
			if(OrderType!=3){
				OrderType=3;
			}
			Dialog.dismiss();
			getNewStudentList();
		}
		
	}
	 private class GetDataTask extends AsyncTask<Void, Void, String[]> {

	    	@Override
	    	protected String[] doInBackground(Void... params) {
	    		// Simulates a background job.
	    		try {
					// Waits one second before reissuing the request; the request callbacks end
					// the refresh.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return new String[0];
	    	}
	    	@Override
	    	protected void onPostExecute(String[] result) {
	    		// The request is sent on the main thread; its callbacks end the refresh.
	    		getNewStudentList();
	    		super.onPostExecute(result);
	    	}
	    }
	   public void setAdapter(){
		   // A new adapter is built on each load so that it carries the latest servertime.
		   adapter=new RecommendAdapter(RecommendActivity.this,list,servertime);
		   listview_recommend.setAdapter(adapter);
	   }
		protected void onDestroy() {
			// Takes this activity out of MyApplication's shared list before teardown.
			MyApplication.list.remove(this);
			disMissPopupWindow();
			super.onDestroy();
		}
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = false;
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				// Two presses less than one second apart exit. For example, a press at t=5000
				// shows the hint and stores 5000; a press at t=5600 gives 600, which is not over
				// 1000, so exitSystem runs.
				if (System.currentTimeMillis() - MEXITTIME > 1000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					MEXITTIME = System.currentTimeMillis();
				} else {
					MyApplication.exitSystem();
				}
				// The back press is consumed whether or not the app exits, so the default handler
				// never finishes this activity.
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
		}
	    /**
		 * 加载菊花的控件
		 * @param view
		 */
		public void showPopupWindow(View view) {
			if(popupWindow==null){
				popupWindow=new LoadPopupWindow(this);
			}
			// Skipped while paused, so a load started in the background shows no popup.
			if(isShow)
				popupWindow.show(view);
		}
		/**
		 * 隐藏菊花
		 */
		public void disMissPopupWindow() {
			if(popupWindow!=null){
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on returning from a pause, for example after StudentDataActivity or
		// MajorDataActivity closes.
		if(!isShow){
			getNewStudentList();
		}
		isShow=true;
		// A showExpand of "1" or "11" shows the student-data entry; any other value hides it.
		if(User.showExpand.equals("1")||User.showExpand.equals("11"))
			layout_majordata.setVisibility(View.VISIBLE);
		else
			layout_majordata.setVisibility(View.GONE);
	}
	@Override
	protected void onPause() {
		super.onPause();
		isShow=false;
	}
	//判断服务是否开启
    private boolean isMyServiceRunning() {  
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);  
        // Integer.MAX_VALUE asks for all running services; a service matches when its class name
        // equals TestService's fully qualified name.
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {  
             if (TestService.class.getName().equals(service.service.getClassName())) {  
                 return true;  
             }  
         }  
         return false;  
    }
}
