/*
 * Third step of the picker: it shows the districts of one city and hands the tapped district back
 * to ChoiceCityActivity. It reads the province and city names and their indexes from the extras,
 * downloads the whole province list again, and uses those two indexes to find the district list. A
 * tap builds a result with all three names and indexes plus the district's ID, sets it with code
 * 5, and closes the screen. As in the other steps, a loading popup is shown when the window
 * attaches and dismissed when the request finishes.
 */
package com.example.sortlist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.entity.CityEntity;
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

public class ChoiseDistrictActivity extends BaseActivity
{

	private MultiListView listView;
	private MultiSubsAdapter subsAdapter;// 区级列表的Adapter
	private LinearLayout image_back;
	static int count = 0;

	private List<CityEntity> mCityEntities = new ArrayList<CityEntity>();
	public LoadsPopupWindow popupWindow;

	private boolean isShow = true;

	String[][] cities = new String[][]
	{};
	String[] foods = new String[]
	{};

	int[] images = new int[]
	{ R.drawable.nothing };
	String province;
	String city;
	/**
	 * Province index, and below it the city index within that province. Both come from the extras
	 * and default to 0 when absent.
	 */
	int position;
	int position2;
	String district;

	/**
	 * 窗口附加后显示加载弹出框
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		showPopupWindow(listView);
	}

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
				ChoiseDistrictActivity.this.finish();
			}
		});

		image_back.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Shows a press tint on ACTION_DOWN and clears it on ACTION_UP. Returning false
				// keeps the click listener working.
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
		Bundle bundle = getIntent().getExtras();
		// With no extras there is no city to look up, so the screen closes without sending a
		// request.
		if (bundle == null)
		{
			Toast.makeText(getApplicationContext(), "请先选择省份和市级！", Toast.LENGTH_SHORT).show();
			finish();
		} else
		{

			province = bundle.getString("province");
			city = bundle.getString("city");
			position = bundle.getInt("position");
			position2 = bundle.getInt("position2");
			Map<String, String> map = new HashMap<String, String>();
			MyVolley volley = new MyVolley();
			// Same endpoint as the earlier steps; the districts are taken from the full download.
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
							// Cleared first so a repeated callback replaces the list and keeps the
							// two indexes valid for the same order.
							mCityEntities.clear();
							mCityEntities.addAll(AnalyzeJson.getCitiesss(array));
							bindAdapter();
						} else
						{
							String str = "获取城市数据失败";
							// A missing or empty errorMsg keeps the generic message.
							if (!"".equals(object.optString("errorMsg", "")))
							{
								str = object.getString("errorMsg");
							}
							Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e)
					{
						// A missing JSON key or an index that does not fit the download both end
						// here with this toast.
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "请求发送失败，请检查获取是否通畅", Toast.LENGTH_SHORT).show();
					} finally
					{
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

	}

	private void bindAdapter()
	{
		if (subsAdapter == null && mCityEntities != null)
		{
			// Picks the districts by two indexes. With position 1 and position2 4, it shows the
			// districts of the fifth city of the second province.
			subsAdapter = new MultiSubsAdapter(getApplicationContext(), mCityEntities.get(position).getCitysEntity()
					.get(position2).getDistrictEntities(), position2);
			listView.setAdapter(subsAdapter);
		} else
		{
			subsAdapter.notifyDataSetChanged();
		}

		// Re-set on each bind; only the latest listener is active.
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position3, long arg3)
			{// 三级list

				// position3 is the tapped row. The name and the ID below are read from the same
				// district entry.
				String district = mCityEntities.get(position).getCitysEntity().get(position2).getDistrictEntities()
						.get(position3).getName();

				Intent intent = new Intent();
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				intent.putExtra("district", district);
				intent.putExtra("position", position);
				intent.putExtra("position2", position2);
				intent.putExtra("position3", position3);
				String placeID = mCityEntities.get(position).getCitysEntity().get(position2).getDistrictEntities()
						.get(position3).getID();
				intent.putExtra("placeID", placeID);
				// ChoiceCityActivity matches on its request code 5 and does not check this result
				// code.
				setResult(5, intent);

				finish();

			}

		});

	}

	/**
	 * 显示弹出加载框
	 * 
	 * @param view
	 */
	public void showPopupWindow(View view)
	{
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
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Popup display is allowed again once the screen is in the foreground.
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
