/*
 * First step of the picker: it downloads the province list, shows it, and on a tap opens
 * ChoiceCityActivity with request code 4, passing the province's name and index. Whatever that
 * screen returns, a city alone or a city and district, is copied into this screen's result with
 * code 1, and this screen closes. The whole chain therefore collapses back to the screen that
 * started it. The loading popup follows the same pattern as in the other steps: it is shown on
 * window attach while the screen is resumed, and dismissed when the response or failure arrives.
 */
package com.example.sortlist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.entity.CityEntity;
import com.example.entity.DistrictEntity;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.util.LoadsPopupWindow;
import com.example.volley.AnalyzeJson;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoiceProvinceActivity extends BaseActivity
{
	private MultiListView listView;
	private MultiMainAdapter myAdapter;// 省级列表的Adapter
	private MultiSubAdapter subAdapter;
	private MultiSubsAdapter subsAdapter;

	private LinearLayout image_back;
	private TextView choiceprovince_title;
	static int count = 0;

	/**
	 * Provinces in server order. An entry's index here becomes the position passed down the chain,
	 * which the city and district screens use to pick from their own downloads.
	 */
	private ArrayList<CityEntity> mCityEntities = new ArrayList<CityEntity>();
	private List<DistrictEntity> mDistrictEntities = new ArrayList<DistrictEntity>();
	public LoadsPopupWindow popupWindow;
	/**
	 * True only between onResume and onPause, so the popup is not shown on a paused screen.
	 */
	private boolean isShow = true;

	/**
	 * 窗口附加后显示加载弹出框
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		showPopupWindow(listView);
	}

	String[][] cities = new String[][]
	{};
	String[] foods = new String[]
	{};

	int[] images = new int[]
	{ R.drawable.nothing };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choiceprovince);
		listView = (MultiListView) findViewById(R.id.listView);
		image_back = (LinearLayout) findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ChoiceProvinceActivity.this.finish();
			}
		});

		// Shows a press tint of alpha 25 on ACTION_DOWN and clears it on ACTION_UP. Returning
		// false lets the click listener still finish the screen.
		image_back.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundColor(Color.argb(25, 0, 0, 0));

				} else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
				return false;
			}
		});
		getCityListData();

	}

	/**
	 * 城市列表网络请求
	 */
	public void getCityListData()
	{
			Map<String, String> map = new HashMap<String, String>();
			MyVolley volley = new MyVolley();
			// Uses the same endpoint and GET as the city and district screens, so each step
			// downloads the whole tree.
			volley.sendRequest(Config.URL + "config/configAction!get_citys_list", map, "get", this, new MyVolley.MyVolleyCallBack()
			{
				@Override
				public void successCallBack(String result, int isCache)
				{
					try
					{
						JSONObject object = new JSONObject(result);
						// 获取返回错误码，0为正常
						int error = object.getInt("error");
						if (error == Config.SUCCESS)
						{

							JSONArray array = object.getJSONObject("data").getJSONArray("list");
							// Cleared first so a repeated callback does not duplicate provinces
							// and shift their indexes.
							mCityEntities.clear();
							mCityEntities.addAll(AnalyzeJson.getCitiesss(array));
							bindAdapter();
						} else
						{
							String str = "获取城市数据失败";
							// A missing or empty errorMsg falls back to the generic message.
							if (!"".equals(object.optString("errorMsg", "")))
							{
								str = object.getString("errorMsg");
							}
							Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e)
					{
						// JSON errors and any exception from bindAdapter end here with the same
						// toast.
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "请求发送失败，请检查获取是否通畅", Toast.LENGTH_SHORT).show();
					} finally
					{
						// Dismisses the popup on every path through the success callback.
						disMissPopupWindow();
					}
				}

				@Override
				public void failCallBack(String result)
				{
					disMissPopupWindow();
					Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

				}
			}, true);

	}

	private void bindAdapter()
	{
		if (myAdapter == null && mCityEntities != null)
		{
			// The adapter is built over mCityEntities itself, so a later refill of that list shows
			// after notifyDataSetChanged.
			myAdapter = new MultiMainAdapter(getApplicationContext(), mCityEntities);
			listView.setAdapter(myAdapter);
		} else
		{
			myAdapter.notifyDataSetChanged();
		}
		// Re-set on each bind; the new listener replaces the old one.
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{// 一级list
				myAdapter.setSelectedPosition(position);
				myAdapter.notifyDataSetInvalidated();

				String province = mCityEntities.get(position).getName();
				Intent intent = new Intent(ChoiceProvinceActivity.this, ChoiceCityActivity.class);
				intent.putExtra("province", province);
				// The index, not just the name, is passed so the next screens can find this
				// province in their own copy of the list.
				intent.putExtra("position", position);

				Toast.makeText(getApplicationContext(), province, Toast.LENGTH_SHORT).show();

				// Request code 4 is what onActivityResult matches.
				startActivityForResult(intent, 4);

			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A null data means ChoiceCityActivity closed without a result, so this screen stays open.
		if (data != null)
		{
			// Only request code 4 is handled, and the result code is not checked. Both code 1 (a
			// city without districts) and code 4 (a district chosen) from ChoiceCityActivity are
			// relayed.
			switch (requestCode)
			{
			case 4:
				String province = data.getExtras().getString("province");// 得到新Activity
																			// 关闭后返回的数据
				String city = data.getExtras().getString("city");
				String district = data.getExtras().getString("district");

				int position = data.getExtras().getInt("position");
				int position2 = data.getExtras().getInt("position2");
				int position3 = data.getExtras().getInt("position3");
				String placeID = data.getExtras().getString("placeID");

				Intent intent = new Intent();
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				intent.putExtra("district", district);

				intent.putExtra("position", position);
				intent.putExtra("position2", position2);
				intent.putExtra("position3", position3);
				intent.putExtra("placeID", placeID);
				// Code 1 with province, city, district, the three indexes and placeID is the
				// picker's final answer to the screen that opened it.
				setResult(1, intent);
				this.finish();
				break;

			default:
				break;
			}
		}

	}

	private void bindsAdapter()
	{
		subsAdapter = new MultiSubsAdapter(getApplicationContext(), mCityEntities.get(0).getCitysEntity().get(0)
				.getDistrictEntities(), 0);
		System.out.println("绑定数据" + mCityEntities.get(0).getCitysEntity().get(0).getDistrictEntities());

	}

	/**
	 * 显示弹出加载框
	 * 
	 * @param view
	 */
	public void showPopupWindow(View view)
	{
		// Created once and reused.
		if (popupWindow == null)
		{
			popupWindow = new LoadsPopupWindow(this);
		}
		if (isShow)
		{
			popupWindow.show(view);
		}

	}

	/**
	 * 隐藏弹出加载框
	 */
	public void disMissPopupWindow()
	{
		// Skips the dismiss when the popup was never created or is already hidden.
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isShow = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		isShow = false;
	}

	@Override
	protected void onDestroy()
	{
		// Leaves the application-wide activity list and closes the popup before the window is
		// destroyed.
		MyApplication.list.remove(this);
		disMissPopupWindow();
		super.onDestroy();

	}

}
