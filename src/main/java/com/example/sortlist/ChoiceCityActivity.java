/*
 * Second step of a province, city, district picker: it shows the cities of one province and
 * returns the user's choice to the screen that opened it. The caller passes the province name and
 * its index. This screen downloads the whole province list again and shows only the cities at that
 * index. A city with no districts is returned at once with result code 1. Otherwise the district
 * screen opens with request code 5, and its answer is copied into this screen's result with code
 * 4. A loading popup appears when the window attaches and is dismissed when the request ends,
 * whether it succeeds or fails.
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

/** 
 * 市级选择列表
 * listview的单选功能
 */
public class ChoiceCityActivity extends BaseActivity
{
	private MultiListView listView;
	static int count = 0;
	private LinearLayout image_back;
	private MultiSubAdapter subAdapter;// 市级列表的Adapter
	String province = null;
	/**
	 * Index of the chosen province in the downloaded list, read from the extras. getInt gives 0
	 * when the key is absent.
	 */
	int position = 0;
	private List<CityEntity> mCityEntities = new ArrayList<CityEntity>();
	public LoadsPopupWindow popupWindow;
	/**
	 * Gates showPopupWindow. It is true from onResume until onPause, so the popup is shown only
	 * while the screen is in the foreground.
	 */
	private boolean isShow = true;

	String[][] cities = new String[][]
	{};
	String[] foods = new String[]
	{};

	int[] images = new int[]
	{ R.drawable.nothing };

	/**
	 * 窗口附加后显示加载弹出框
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Runs here rather than in onCreate, after the activity's window is attached, and anchors
		// the loading popup to the list view.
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
				ChoiceCityActivity.this.finish();
			}
		});

		// Tints the back button while it is pressed, with alpha 25 of 255 on ACTION_DOWN, and
		// clears the tint on ACTION_UP. Returning false leaves the event unconsumed, so the click
		// listener above still fires and finishes the screen.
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

		Bundle bundle = getIntent().getExtras();
		// Without extras there is no province to show, so the screen closes at once and no request
		// is sent.
		if (bundle == null)
		{
			Toast.makeText(getApplicationContext(), "请先选择省份！", Toast.LENGTH_SHORT).show();
			finish();
		} else
		{

			province = bundle.getString("province");
			position = bundle.getInt("position");
			Map<String, String> map = new HashMap<String, String>();
			MyVolley volley = new MyVolley();
			// Fetches the full province list, not just this province; the index from the caller
			// picks the entry later.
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
							// Clearing before the refill makes a repeated callback replace the
							// entries rather than append them, which keeps position aligned with
							// the server's order.
							mCityEntities.clear();
							mCityEntities.addAll(AnalyzeJson.getCitiesss(array));
							bindAdapter();
						} else
						{
							String str = "获取城市数据失败";
							// optString with an empty default turns a missing or empty errorMsg
							// into the generic message above.
							if (!"".equals(object.optString("errorMsg", "")))
							{
								str = object.getString("errorMsg");
							}
							Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e)
					{
						// Every exception in the try block lands here, including a missing JSON
						// key and an out-of-range position inside bindAdapter. The user sees the
						// same network toast for all of them.
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "请求发送失败，请检查获取是否通畅", Toast.LENGTH_SHORT).show();
					} finally
					{
						// Runs after success, an error code or an exception alike, so the popup
						// does not stay up once a response has arrived.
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

	/**
	 * 绑定显示adapter
	 */
	private void bindAdapter()
	{
		if (subAdapter == null && mCityEntities != null)
		{
			// On the first response the adapter gets the city list of the province at position.
			// For example, with position 3 it shows the cities of the fourth province in the
			// download.
			subAdapter = new MultiSubAdapter(getApplicationContext(), mCityEntities.get(position).getCitysEntity(), position);
			listView.setAdapter(subAdapter);
		} else
		{
			// Later responses refill mCityEntities with new entries, so the adapter is given the
			// province's new city list before it is notified.
			subAdapter.mCitysEntities = mCityEntities.get(position).getCitysEntity();
			subAdapter.notifyDataSetChanged();
		}
		

		// Set on every bind. setOnItemClickListener replaces the previous listener, so only one
		// listener is active.
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position2, long arg3)
			{// 二级list
				// Records the tapped row as selected and invalidates the list so the rows are
				// rebuilt with the new selection.
				subAdapter.setSelectedPosition(position2);
				subAdapter.notifyDataSetInvalidated();

				// position is this screen's province index, and position2 is the tapped row within
				// that province's cities.
				String city = mCityEntities.get(position).getCitysEntity().get(position2).getName();
				// 如果城市没有区，则直接返回结果；如果有区，则进入区选择页面。
				if (mCityEntities.get(position).getCitysEntity().get(position2).getDistrictEntities().size() == 0)
				{
					// A city without districts ends the choice here. No district extra is sent, so
					// ChoiceProvinceActivity reads district as null and position3 as 0.
					Intent intent = new Intent(ChoiceCityActivity.this, NativePlaceActivity.class);
					intent.putExtra("province", province);
					intent.putExtra("city", city);
					intent.putExtra("position", position);
					intent.putExtra("position2", position2);
					intent.putExtra("placeID", mCityEntities.get(position).getCitysEntity().get(position2).getID());
					Toast.makeText(getApplicationContext(), city, Toast.LENGTH_SHORT).show();

					// Result code 1 carries the final choice. ChoiceProvinceActivity matches on
					// its request code 4 and does not check this code.
					setResult(1, intent);
					finish();

				} else
				{
					Intent intent = new Intent(ChoiceCityActivity.this, ChoiseDistrictActivity.class);
					intent.putExtra("province", province);
					intent.putExtra("city", city);
					intent.putExtra("position", position);
					intent.putExtra("position2", position2);
					Toast.makeText(getApplicationContext(), city, Toast.LENGTH_SHORT).show();

					// Request code 5 is what onActivityResult below matches to relay the district
					// screen's answer.
					startActivityForResult(intent, 5);

				}

			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the district screen closes without setting a result, for example
		// through back. This screen then stays open for another choice.
		if (data != null)
		{
			// 根据上面发送过去的请求码来区别
			switch (requestCode)
			{
			case 5:
				String province = data.getExtras().getString("province");// 得到新Activity
																			// 关闭后返回的数据
				String city = data.getExtras().getString("city");
				String district = data.getExtras().getString("district");

				// Extras are copied field by field. A choice of province 2, city 5 and district 1
				// arrives as position 2, position2 5 and position3 1 and is passed on unchanged.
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
				// Code 4 marks the three-level path. The caller reads the same extras as for code
				// 1.
				setResult(4, intent);
				this.finish();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 显示弹出加载框
	 * 
	 * @param view
	 */
	public void showPopupWindow(View view)
	{
		// The popup is created once and reused on later calls.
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
		// Checking isShowing lets the response callbacks and onDestroy both call this without
		// effect when the popup is already gone.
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
		// Removes this screen from the application-wide activity list, then closes the popup
		// before super.onDestroy tears down the window.
		MyApplication.list.remove(this);
		disMissPopupWindow();
		super.onDestroy();

	}

}
