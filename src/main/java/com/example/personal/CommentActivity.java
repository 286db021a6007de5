/*
 * Shows a rating summary for the current user, fetched from the server's grade list: how many
 * ratings there are, a count per star level from 1 to 5, the average score, a row of star images
 * and a list of the individual comments. onCreate finds the views and starts the request, and
 * onAttachedToWindow shows a loading popup over the list. The success and failure callbacks both
 * dismiss that popup. The success callback fills the shared list, tallies the per-level counters
 * and the running score, writes the summary views, then hands the list to the adapter.
 */
package com.example.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.adapter.CommentAdapter;
import com.example.main.Config;
import com.example.mode.Comment;
import com.example.mode.MyApplication;
import com.example.mode.User;
import com.example.util.LoadPopupWindow;
import com.example.volley.AnalyzeJson;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity{
	private TextView tv_comment_text5,tv_comment_text4,tv_comment_text3,tv_comment_text2,tv_comment_text1;
	private TextView tv_comment_cd1,tv_comment_cd2,tv_comment_cd3,tv_comment_cd4,tv_comment_cd5s;
	private TextView comment_pingfen;
	private LinearLayout image_back;
	private TextView tv_comment_cd5;
	private LinearLayout layout_comment;
	private RelativeLayout layout_null;
	private TextView tv_comment_sum1,tv_comment_sum2,tv_comment_sum3,tv_comment_sum4,tv_comment_sum5,tv_comment_count;
	private ListView listview_comment;
	private ArrayList<Comment> list;
	private MyVolley myVolley;
	private CommentAdapter adapter;
	/**
	 * Number of loaded comments at each level 1 to 5, filled by the success callback.
	 */
	private int scoll1,scoll2,scoll3,scoll4,scoll5;
	/**
	 * Sum of all levels, divided by the list size to get the average; a level outside 1 to 5 adds
	 * nothing here but still counts in the size.
	 */
	private int pjscoll;
	private int pjsum;
	public LoadPopupWindow popupWindow;
	private TextView comment_tishi1, comment_tishi2;
	private LinearLayout linear_comment_bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		myVolley=new MyVolley();
		findviews();
		image_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommentActivity.this.finish();
			}
		});
		listview_comment=(ListView) findViewById(R.id.listview_comment);
		// Clears the star row so that addAsyncImageView starts from an empty layout.
		linear_comment_bar.removeAllViews();
		getCommentList();
		
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shown here rather than in onCreate, once the window is attached and listview_comment has
		// already been found as the anchor.
		showPopupWindow(listview_comment);
	}
	public void findviews(){
		layout_comment=(LinearLayout) findViewById(R.id.layout_comment);
		layout_null=(RelativeLayout) findViewById(R.id.layout_null);
		tv_comment_text5=(TextView) findViewById(R.id.tv_comment_text5);
		tv_comment_text4=(TextView) findViewById(R.id.tv_comment_text4);
		tv_comment_text3=(TextView) findViewById(R.id.tv_comment_text3);
		tv_comment_text2=(TextView) findViewById(R.id.tv_comment_text2);
		tv_comment_text1=(TextView) findViewById(R.id.tv_comment_text1);
		
		tv_comment_cd1=(TextView) findViewById(R.id.tv_comment_cd1);
		tv_comment_cd2=(TextView) findViewById(R.id.tv_comment_cd2);
		tv_comment_cd3=(TextView) findViewById(R.id.tv_comment_cd3);
		tv_comment_cd4=(TextView) findViewById(R.id.tv_comment_cd4);
		tv_comment_cd5s=(TextView) findViewById(R.id.tv_comment_cd5s);
		tv_comment_cd5=(TextView) findViewById(R.id.tv_comment_cd5);
		
		comment_pingfen=(TextView) findViewById(R.id.comment_pingfen);
		tv_comment_sum1=(TextView) findViewById(R.id.tv_comment_sum1);
		tv_comment_sum2=(TextView) findViewById(R.id.tv_comment_sum2);
		tv_comment_sum3=(TextView) findViewById(R.id.tv_comment_sum3);
		tv_comment_sum4=(TextView) findViewById(R.id.tv_comment_sum4);
		tv_comment_sum5=(TextView) findViewById(R.id.tv_comment_sum5);
		
		tv_comment_count=(TextView) findViewById(R.id.tv_comment_count);
		comment_tishi1=(TextView) findViewById(R.id.comment_tishi1);
		comment_tishi2=(TextView) findViewById(R.id.comment_tishi2);
		linear_comment_bar=(LinearLayout) findViewById(R.id.linear_comment_bar);
		image_back=(LinearLayout) findViewById(R.id.image_back);
		
		
		tv_comment_text5.setTextColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
		tv_comment_text4.setTextColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
		tv_comment_text3.setTextColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
		tv_comment_text2.setTextColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
		tv_comment_text1.setTextColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
		tv_comment_sum1.setTextColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
		tv_comment_sum2.setTextColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
		tv_comment_sum3.setTextColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
		tv_comment_sum4.setTextColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
		tv_comment_sum5.setTextColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
		tv_comment_count.setTextColor(Color.argb(0xe6, 0x00, 0x00, 0x00));
		// Returns false, so the event is not consumed and the click listener set in onCreate still
		// fires; the background only tints while the finger is down.
		image_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
                            v.setBackgroundColor(Color.argb(0x19, 0x00, 0x00, 0x00)) ;
                    }
                    else if(event.getAction()==MotionEvent.ACTION_UP){
                            v.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00)) ;
                    }
                    return false;
            }
		});
	}
	public void getCommentList() {
		// A new list on each call; the adapter is built from it in setAdapter.
		list 				= new ArrayList<Comment>();
		Map<String, String> 	requestMap 	= new MyHashMap();
		requestMap.put("UserID", ""+User.UsersID);
		requestMap.put("sid", User.sid);
		
		myVolley.sendRequest(Config.URL+"coachteach/coachTeachAction!get_grade_list", 
				requestMap, "get", this,new MyVolley.MyVolleyCallBack() {
					@Override
					public void successCallBack(String json, int catchOrNew) {
						// Fallback message for a parse exception, or for an error reply whose
						// errorMsg is empty.
						String info="数据加载失败";
						try {
							JSONObject jsonobject = new JSONObject(json);
							int state=jsonobject.getInt("error");
							if (state == 0) {
								// A fresh reply replaces what is loaded, while any other source is
								// appended on top.
								if(MyVolley.NEW==catchOrNew){
									list.clear();
								}
								list.addAll(AnalyzeJson.getScore(jsonobject.getJSONObject("data").getJSONArray("list")));
								// An empty list swaps the comment layout for the empty-state
								// layout, and the counts below all stay at zero.
								if(list.size()==0){
									layout_null.setVisibility(View.VISIBLE);
									layout_comment.setVisibility(View.GONE);
								}else{
									layout_comment.setVisibility(View.VISIBLE);
									layout_null.setVisibility(View.GONE);
								}
								// Example: levels 5, 4, 4, 1 give scoll5=1, scoll4=2, scoll1=1 and
								// pjscoll=14.
								for ( int i=0;i<list.size();i++) {
									switch (list.get(i).getCommentLevel()) {
									case 1:
										scoll1++;
										pjscoll+=1;
										break;
									case 2:
										scoll2++;
										pjscoll+=2;
										break;
									case 3:
										scoll3++;
										pjscoll+=3;
										break;
									case 4:
										scoll4++;
										pjscoll+=4;
										break;
									case 5:
										scoll5++;
										pjscoll+=5;
										break;
									
									default:
										pjscoll+=0;
										break;
									}
								}
								
								tv_comment_count.setText(list.size()+"人评价");
								tv_comment_sum1.setText(scoll1+"");
								// Each level's marker view is made visible only when that level
								// has at least one comment.
								if(scoll1!=0){
									tv_comment_cd1.setVisibility(View.VISIBLE);
								}
								tv_comment_sum2.setText(scoll2+"");
								if(scoll2!=0){
									tv_comment_cd2.setVisibility(View.VISIBLE);
								}
								tv_comment_sum3.setText(scoll3+"");
								if(scoll3!=0){
									tv_comment_cd3.setVisibility(View.VISIBLE);
								}
								tv_comment_sum4.setText(scoll4+"");
								if(scoll4!=0){
									tv_comment_cd4.setVisibility(View.VISIBLE);
								}
								tv_comment_sum5.setText(scoll5+"");
								if(scoll5!=0){
									tv_comment_cd5.setVisibility(View.VISIBLE);
								}
								// Guards the division against an empty list.
								if(list.size()!=0){
									// With pjscoll=14 over 4 comments, the shown score is 3.5
									// while integer division gives pjss=3 stars.
									float pjs=(float)pjscoll/list.size();
									int pjss=pjscoll/list.size();
									comment_pingfen.setText(""+pjs);
									addAsyncImageView(linear_comment_bar,pjss);
								}
								setAdapter();
							} else {
								if(!"".equals(jsonobject.getString("errorMsg"))){
									info=jsonobject.getString("errorMsg");
								}
								Toast.makeText(getApplicationContext(), 
										info, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), 
									info, Toast.LENGTH_SHORT).show();
						}finally{
							// Runs on every success-path outcome, including errors and exceptions,
							// so the loading popup never stays up.
							disMissPopupWindow();
						}
					}
			
					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						Toast.makeText(getApplicationContext(),"数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					}
				}, false);
	}
	/**
	 * Builds the adapter on the first call only; later calls just call notifyDataSetChanged on the
	 * existing adapter.
	 */
	public void setAdapter(){
		if(adapter==null){
			adapter=new CommentAdapter(this, list);
			listview_comment.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Adds one 40 by 40 pixel star for each whole point of sum, up to five; sum 3 adds three stars
	 * and breaks at i=3, and zero or less adds none.
	 */
	public void addAsyncImageView(LinearLayout layout,int sum){
		for(int i=0;i<5;i++){
			ImageView iamge = new ImageView(this);
			if(i<sum){
				iamge.setImageResource(R.drawable.main_stars);
			}else{
				break;
			}
			LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(40, 40);
			iamge.setLayoutParams(layoutParams);
			layout.addView(iamge);
		}
	}
	@Override
	protected void onDestroy() {
		// Takes this activity out of the shared MyApplication.list and closes any open popup
		// before the base teardown.
		MyApplication.list.remove(this);
		disMissPopupWindow();
		super.onDestroy();
	}
	/**
	 * Cleared in onPause and set again in onResume, so showPopupWindow only shows the popup while
	 * the activity is in the foreground.
	 */
	private boolean isShow=true;
	//加载时的进度条
	public void showPopupWindow(View view){
		if(popupWindow==null){
			popupWindow=new LoadPopupWindow(this);
		}
		if(isShow){
			popupWindow.show(view);
		}
	}
	public void disMissPopupWindow(){
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	protected void onResume() {
		super.onResume();
		isShow=true;
	}
	protected void onPause() {
		super.onPause();
		isShow=false;
	}
}
