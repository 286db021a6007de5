/*
 * Lets the user pick a place from a server-loaded list of up to three levels and returns the
 * choice to the calling activity. onCreate finds the three list views and requests the city list.
 * onAttachedToWindow shows a loading popup, and both request callbacks dismiss it. A successful
 * response replaces the entity list and binds the first-level adapter. Clicking a row at each
 * level fills the next list, and choosing an entry with nothing below it sets result 105 with
 * "placeName" and "placeID" extras and finishes. isShow, set in onResume and cleared in onPause,
 * keeps the popup from being shown while the activity is not in the foreground.
 */
package com.example.sortlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.entity.CityEntity;
import com.example.entity.CitysEntity;
import com.example.entity.DistrictEntity;
import com.example.main.Config;
import com.example.util.LoadPopupWindow;
import com.example.volley.AnalyzeJson;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiCityActivity extends Activity {
	/**
	 * Static, so it is shared by every instance of this activity; init increments it once per
	 * created activity.
	 */
	static int count=0;
	private MultiListView listView;
	private MultiListView subListView;
	private MultiListView subsListView;
	private MultiMainAdapter myAdapter;
	private MultiSubAdapter subAdapter;
	private MultiSubsAdapter subsAdapter;
	public LoadPopupWindow popupWindow;
	private List<CityEntity> mCityEntities=new ArrayList<CityEntity>();
	private List<DistrictEntity> mDistrictEntities=new ArrayList<DistrictEntity>();
	/**
	 * Read by showPopupWindow; true between onResume and onPause.
	 */
	private boolean isShow=true;
	String[][] cities = new String[0][];
	String[] foods = new String[0];
	int[] images = {R.drawable.nothing};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_city);
		init();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The popup is anchored to listView, so it is shown here, once the window exists, rather
		// than in onCreate.
		showPopupWindow(listView);
	}

	private void init() {
		if(count++==0){
		}
		listView = (MultiListView) findViewById(R.id.listView);
		subListView = (MultiListView) findViewById(R.id.subListView);
		subsListView = (MultiListView) findViewById(R.id.subsListView);
		// Runs after the views are found because the success callback binds adapters to them.
		getCityListData();
	}
	
	/**
	 * 获取城市数据
	 */
	public void getCityListData() {
		Map<String, String> params = new HashMap<String, String>();
		MyVolley volley=new MyVolley();
		volley.sendRequest(Config.URL + "config/configAction!get_citys_list", params, "get", this, new MyVolley.MyVolleyCallBack() {
			@Override
			public void successCallBack(String json, int cacheOrNew) {
				try {
					JSONObject jsonObject=new JSONObject(json);
					// Only an "error" value equal to Config.SUCCESS counts as success, and
					// data.list then holds the first-level array.
					if(jsonObject.getInt("error")==Config.SUCCESS){
						JSONArray array=jsonObject.getJSONObject("data").getJSONArray("list");
						
						// Clearing and refilling keeps the same list instance the adapter already
						// holds, so notifyDataSetChanged in bindAdapter shows the new data when
						// the callback fires again.
						mCityEntities.clear();
						mCityEntities.addAll(AnalyzeJson.getCitiesss(array));
						
						bindAdapter();
					}else{
						String failMsg="";
						// A missing or empty errorMsg falls back to the default failure message.
						if("".equals(jsonObject.optString("errorMsg", ""))){
							failMsg="获取城市数据失败";
						}else{
							failMsg=jsonObject.getString("errorMsg");
						}
						Toast.makeText(MultiCityActivity.this.getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MultiCityActivity.this.getApplicationContext(), "请求发送失败，请检查获取是否通畅", Toast.LENGTH_SHORT).show();
				}finally{
					// Dismisses the loading popup on every outcome of the success callback;
					// failCallBack dismisses it separately.
					disMissPopupWindow();
				}
			}
			
			@Override
			public void failCallBack(String result) {
				disMissPopupWindow();
				Toast.makeText(MultiCityActivity.this.getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
		}, true);
	}

	/**
	 * Creates the first-level adapter on the first call and only notifies it on later calls; the
	 * click listener is set again on each call and replaces the previous one.
	 */
	private void bindAdapter() {
		if(myAdapter==null&&mCityEntities!=null){
			myAdapter = new MultiMainAdapter(getApplicationContext(), mCityEntities);
			listView.setAdapter(myAdapter);
		}else{
			myAdapter.notifyDataSetChanged();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				subListView.setVisibility(View.VISIBLE);
				// Captured so the nested listeners know which first-level row was chosen, because
				// their own position parameters shadow this one.
				final int location=position;
				myAdapter.setSelectedPosition(position);
				// Invalidating forces every row to be redrawn, so the highlight moves from the old
				// row to the new one.
				myAdapter.notifyDataSetInvalidated();
				subAdapter = new MultiSubAdapter(getApplicationContext(), mCityEntities.get(position).getCitysEntity(), position);
				subListView.setAdapter(subAdapter);
				subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						subsListView.setVisibility(View.VISIBLE);
						final int location2=position;
						subAdapter.setSelectedPosition(position);
						subAdapter.notifyDataSetInvalidated();
						subsAdapter = new MultiSubsAdapter(getApplicationContext(), mCityEntities.get(location).getCitysEntity().get(position).getDistrictEntities(), position);
						subsListView.setAdapter(subsAdapter);
						
						// A city with no districts is itself the final choice. For example,
						// clicking first-level row 2 and then city row 0 returns entry 2's name
						// followed by city 0's name, with city 0's ID.
						if(mCityEntities.get(location).getCitysEntity().get(position).getDistrictEntities().size()==0){//没有三级菜单
							Intent in = new Intent();
							in.putExtra("placeName", mCityEntities.get(location).getName()+mCityEntities.get(location).getCitysEntity().get(location2).getName());
							in.putExtra("placeID",  mCityEntities.get(location).getCitysEntity().get(position).getID());
							setResult(105, in);//从当前activity返回一个Result到前一个acitivity
							MultiCityActivity.this.finish();
							System.out.println("二级菜单");
						}
						
						// Third-level click: placeName joins the first-level, city and district
						// names, and placeID is the district's ID.
						subsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//三级菜单
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
								Intent in = new Intent();
								in.putExtra("placeName", mCityEntities.get(location).getName()+mCityEntities.get(location).getCitysEntity().get(location2).getName()+mCityEntities.get(location).getCitysEntity().get(location2).getDistrictEntities().get(position).getName());
								in.putExtra("placeID",  mCityEntities.get(location).getCitysEntity().get(location2).getDistrictEntities().get(position).getID());
								setResult(105, in);//从当前activity返回一个Result到前一个acitivity
								MultiCityActivity.this.finish();
							}
						});
					}
				});
			}
		});
	}
	/**
	 * Shows the district list of the first city of the first entry, so both of those lists must be
	 * non-empty.
	 */
	private void bindsAdapter() {
		subsAdapter = new MultiSubsAdapter(getApplicationContext(), mCityEntities.get(0).getCitysEntity().get(0).getDistrictEntities(), 0);
		subsListView.setAdapter(subsAdapter);
		System.out.println("绑定数据"+mCityEntities.get(0).getCitysEntity().get(0).getDistrictEntities());
	}
	
	/**
	 * 显示弹框
	 */
	public void showPopupWindow(final View view) {

		// Created only once and then reused on later calls.
		if (popupWindow == null) {

			popupWindow = new LoadPopupWindow(MultiCityActivity.this);
		}
		if (isShow) {
			popupWindow.show(view);
		}
	}

	/**
	 * 取消弹框
	 */
	public void disMissPopupWindow() {

		// Calling this when the popup was never created or is already hidden does nothing, which
		// lets both request callbacks call it.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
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
