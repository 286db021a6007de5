/*
 * Lets the user fill in province, city and district in two ways: by hand through three chooser
 * activities started for result, or from the device location. The choice goes back to the caller
 * with result code 105. A GPS tap starts a worker thread with its own Looper. That thread reads
 * the last known fix, reverse-geocodes it over HTTP and posts the JSON to the main-thread handler,
 * which fills the name fields and asks the server for the matching place ID. The position and
 * place-ID text views hold state: chooser results write them, and the city, district and confirm
 * buttons read them back. Each new GPS tap, and onDestroy, first removes the listener and quits
 * the previous thread's Looper.
 */
package com.example.sortlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.dialog.YesOrNos_Dialog;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.util.HttpUtils;
import com.example.util.Util;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市区 选择类
 */
public class NativePlaceActivity extends BaseActivity implements View.OnClickListener
{
	String TAG = "MainActivity";

	TextView provincetxt;
	TextView citytxt;
	TextView districttxt;
	/**
	 * Shows the place ID that the confirm button returns; getCityId or a chooser result fills it.
	 */
	TextView placeidtxt;
	/**
	 * The position views store chooser indexes as decimal text. The city and district buttons
	 * parse them back with Integer.parseInt and treat empty text as not chosen yet.
	 */
	TextView province_posi;
	TextView city_posi;
	TextView district_posi;
	String province_posi_str;
	String city_posi_str;
	String district_posi_str;
	String province;
	String city;
	String district;
	String placeID;
	Button affirmplace;
	/**
	 * Built lazily by the first back tap or back key press and then reused, so both paths show the
	 * same dialog.
	 */
	private YesOrNos_Dialog yesOrNo_Dialog;
	private DHClickListener clickListener;
	/** 正在等待定位更新的线程的Looper；再次定位或退出界面时结束 */
	private Looper gpsLooper;

	/**
	 * Built with no Looper argument on the thread that constructs the activity, so handleMessage
	 * runs on the main thread and may touch the views. The GPS worker thread reaches the UI only
	 * through it.
	 */
	private Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The worker builds its Message with new Message() and never sets arg1, so the message
			// arrives as 0 and takes case 0. Case 0 has no break and falls into case 1, which only
			// breaks.
			switch (msg.arg1)
			{
				case 0:
					JSONObject jsonObj = null;
					String city = null;
					String district = null;
					String province = null;
					// Null when no provider or location was known or the request threw IOException;
					// the user is then asked to choose by hand.
					String locationjson = msg.getData().getString("value");
					String locationresult = null;
					if (locationjson == null)
					{
						Toast.makeText(NativePlaceActivity.this,
								"无法通过GPS获取地理信息,请手动选择！", Toast.LENGTH_SHORT)
								.show();
					} else
					{
						try
						{
							JSONObject jo = new JSONObject(locationjson);
							jsonObj = jo.getJSONObject("result").getJSONObject(
									"addressComponent");
							// Keeps the text before the city suffix character, e.g. "杭州市" becomes
							// "杭州". A name without that character stays whole.
							city = jsonObj.getString("city").split("市")[0];
							district = jsonObj.getString("district");
							province = jsonObj.getString("province");
							// Joined as province-city-district, e.g. "P-C-D"; getCityId sends this
							// string as CityName to look up the place ID.
							locationresult = province + "-" + city + "-"
									+ district;
							// Only the names are set here, not the position views, so a GPS fill
							// still leaves the city and district choosers waiting for a manual
							// province pick.
							provincetxt.setText(province);
							citytxt.setText(city);
							districttxt.setText(district);
							getCityId(locationresult);
							Toast.makeText(NativePlaceActivity.this,
									locationresult, Toast.LENGTH_SHORT).show();
						} catch (JSONException e)
						{
							System.out.println("Json解析失败！");
							e.printStackTrace();
							Toast.makeText(NativePlaceActivity.this,
									"无法通过GPS获取地理信息,请手动选择！", Toast.LENGTH_SHORT)
									.show();
						}
					}
				case 1:
					break;
			}
		};
	};

	/**
	 * UseGps registers this listener on the GPS worker thread, so its callbacks run on that
	 * thread's Looper rather than on the main thread.
	 */
	private final LocationListener locationListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			try
			{
				updateToNewLocation(location);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onProviderDisabled(String provider)
		{
			try
			{
				// A disabled provider is passed on as a null location, for which
				// updateToNewLocation returns null without sending any request.
				updateToNewLocation(null);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
	};

	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nativeplace);
		initView();

	}

	/**
	 * 查找界面Id
	 */
	private void initView()
	{
		LinearLayout usegps = (LinearLayout) this.findViewById(R.id.usegps);
		LinearLayout choiceprovince = (LinearLayout) this.findViewById(R.id.choiceprovince);
		LinearLayout choisecity = (LinearLayout) this.findViewById(R.id.choisecity);
		LinearLayout choisedistrict = (LinearLayout) this.findViewById(R.id.choisedistrict);
		LinearLayout image_back = (LinearLayout) this.findViewById(R.id.image_back);
		provincetxt = (TextView) this.findViewById(R.id.provincetxt);
		citytxt = (TextView) this.findViewById(R.id.citytxt);
		districttxt = (TextView) this.findViewById(R.id.districttxt);
		placeidtxt = (TextView) this.findViewById(R.id.placeidtxt);
		province_posi = (TextView) this.findViewById(R.id.province_posi);
		city_posi = (TextView) this.findViewById(R.id.city_posi);
		district_posi = (TextView) this.findViewById(R.id.district_posi);
		affirmplace = (Button) this.findViewById(R.id.affirmplace);

		usegps.setOnClickListener(this);
		choiceprovince.setOnClickListener(this);
		choisecity.setOnClickListener(this);
		choisedistrict.setOnClickListener(this);
		image_back.setOnClickListener(this);
		affirmplace.setOnClickListener(this);

		// Darkens the back area with black at alpha 25 of 255 while pressed and clears it on
		// release. Returning false lets the click listener still receive the tap.
		image_back.setOnTouchListener(new View.OnTouchListener()
		{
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
	}

	/**
	 * 手动选择省市县 Actvity 使用gps获取数据
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 用户点击图片返回按钮，弹出确认返回的对话框
			case R.id.image_back:
				// Both branches end in the same show call, so a second tap reuses the first dialog
				// and its listener.
				if (yesOrNo_Dialog == null)
				{
					clickListener = new DHClickListener();
					yesOrNo_Dialog = new YesOrNos_Dialog(NativePlaceActivity.this,
							R.style.MyDialog_backEnable2, clickListener, null,
							"提示", Util.ToDBC("返回操作您填写的资料将不会保存，您确定此操作吗？"));
				}
				yesOrNo_Dialog.show();
				break;
			// 用户点击使用GPS定位按钮，打开子线程进行定位请求
			case R.id.usegps:
				// Location lookup and the HTTP request run off the main thread; their result
				// returns only through handler.
				new Thread()
				{
					public void run()
					{
						String locationjson = null;
						// requestLocationUpdates in UseGps needs a Looper on the calling thread.
						// loop() then keeps this thread running so the listener can receive later
						// fixes, until stopGps quits it (the next tap or onDestroy).
						Looper.prepare();
						// Removes the listener, quits the Looper of any earlier GPS thread and
						// records this one, before UseGps registers the listener again.
						stopGps(Looper.myLooper());
						try
						{
							locationjson = UseGps();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
						// A null value is still sent, and the handler turns it into the
						// choose-by-hand toast.
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("value", locationjson);
						msg.setData(data);
						handler.sendMessage(msg);
						Looper.loop();
					};
				}.start();
				break;
			// 用户点击选择省份按钮，跳转到ChoiceProvinceActivity
			case R.id.choiceprovince:
				Intent intent = new Intent(this, ChoiceProvinceActivity.class);
				// 添加上一个Activity的名称
				intent.putExtra("lastactivity", "NativePlaceActivity");
				startActivityForResult(intent, 1);
				break;
			// 用户点击选择城市按钮
			case R.id.choisecity:
				// Only onActivityResult sets the position text, so empty text here means no
				// chooser result has arrived yet.
				province_posi_str = province_posi.getText().toString();
				province = provincetxt.getText().toString();
				// 如果用户已经选择了省份则跳转到ChoiceCityActivity，否则提示用户先选择省份
				if (province_posi_str.equals(""))
				{
					Toast.makeText(getApplicationContext(), "请先选择省份！", Toast.LENGTH_SHORT)
							.show();
				} else
				{

					Intent intent2 = new Intent(this, ChoiceCityActivity.class);
					intent2.putExtra("province", province);
					// 传递选定的省份位置
					intent2.putExtra("position",
							Integer.parseInt(province_posi_str));
					startActivityForResult(intent2, 2);
				}
				break;
			// 用户点击选择区县按钮
			case R.id.choisedistrict:
					// The district chooser needs both stored indexes, so both position views must
					// be non-empty before it starts.
					province_posi_str = province_posi.getText().toString();
					city_posi_str = city_posi.getText().toString();
					province = provincetxt.getText().toString();
					city = citytxt.getText().toString();
					// 如果用户已经选择了省份和城市，则跳转到ChoiseDistrictActivity,否则提示用户先选择省市
					if (province_posi_str.equals("")
							|| city_posi_str.equals("")) {
						Toast.makeText(getApplicationContext(),
								"请先选择省份和城市！", Toast.LENGTH_SHORT).show();
					} else {

						Intent intent3 = new Intent(this,ChoiseDistrictActivity.class);
						intent3.putExtra("province", province);
						intent3.putExtra("city", city);
						// 传递选定的省份和城市位置
						intent3.putExtra("position",
								Integer.parseInt(province_posi_str));
						intent3.putExtra("position2",
								Integer.parseInt(city_posi_str));
						startActivityForResult(intent3, 3);
					}
				break;
			// 用户点击确定定位按钮，传递省市区数据返回到上一个Activity
			case R.id.affirmplace:
				province = provincetxt.getText().toString();
				city = citytxt.getText().toString();
				district = districttxt.getText().toString();
				placeID = placeidtxt.getText().toString();
				// Province and city are required but district may be empty. The name is joined
				// without separators, e.g. "A"+"B"+"" gives "AB". placeID is whatever placeidtxt
				// holds, even empty.
				if (!province.equals("") && !city.equals("")) {
					String placeName = province + city + district;
					Toast.makeText(
							getApplicationContext(),
							province + "  "
									+ city + "  " + district, Toast.LENGTH_SHORT)
							.show();
					Intent in = new Intent();
					in.putExtra("placeName", placeName);
					in.putExtra("placeID", placeID);
					// Only this path sets a result. The dialog and the back key finish without
					// one.
					this.setResult(105, in);
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"请使用GPS或手动选择籍贯。", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * 取省市区方法，接收从ChoiceProvinceActivity返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		getContentResolver();
		// A chooser closed without a result delivers null data, which leaves every field
		// unchanged.
		if (data != null)
		{
			// The province (1), city (2) and district (3) choices fill the fields alike. Each reply carries
			// province, city, district, their three positions and placeID together.
			switch (requestCode)
			{
				case 1: case 2: case 3:
					String province = data.getExtras().getString("province");
					String city = data.getExtras().getString("city");
					String district = data.getExtras().getString("district");
					int position = data.getExtras().getInt("position");
					// Bundle.getInt returns 0 for a missing key, so a position the chooser did not
					// set shows as "0" rather than empty.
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
					provincetxt.setText(province);
					citytxt.setText(city);
					districttxt.setText(district);
					// Positions are stored as text so the city and district buttons can pass them
					// on to the next chooser.
					province_posi.setText(String.valueOf(position));
					city_posi.setText(String.valueOf(position2));
					district_posi.setText(String.valueOf(position3));
					placeidtxt.setText(placeID);
					break;
			}
		}
	}

	/**
	 * 使用GPS方法
	 * 
	 * @return 反向地理编码返回的json字符串，无位置时为null
	 */
	private String UseGps() throws IOException
	{
		// 获取位置管理服务
		String serviceName = Context.LOCATION_SERVICE;
		LocationManager locationManager;
		String provider;
		String locationjson;
		locationManager = (LocationManager) this.getSystemService(serviceName);
		// 查找到服务信息
		Criteria criteria = new Criteria();
		// Asks for fine accuracy, no altitude or bearing, cost allowed and low power.
		// getBestProvider with true picks only among enabled providers and returns null when none
		// is on.
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设置准确性为高
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
		// 调用getBestProvider()方法可以取得数字标识
		provider = locationManager.getBestProvider(criteria, true);
		// 没有可用的定位方式时无位置可取，请用户手动选择
		if (provider == null)
		{
			return null;
		}
		// The cached last fix gives an answer at once; it is null when the provider has none, and
		// the user is then told to choose by hand. Later fixes, at least 1000 ms and 5 m apart, go
		// to locationListener on this thread.
		Location location = locationManager.getLastKnownLocation(provider);
		// 获取反馈的json字符串
		locationjson = updateToNewLocation(location);
		// 添加一个数字标识监听器
		locationManager.requestLocationUpdates(provider, 1000, 5,
				locationListener);
		return locationjson;

	}

	/**
	 * 使用百度地图api获取地理信息
	 * 
	 * @param location
	 * @return 反向地理编码返回的json字符串，location为null时返回null
	 */
	private String updateToNewLocation(Location location) throws IOException
	{
		double latitude;
		double longitude;
		String jsonstring;
		if (location != null)
		{
			// Puts the coordinates into the query as latitude,longitude using Java's default
			// double text. This runs on the calling thread: the GPS worker or the listener's
			// Looper thread.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			String path = "http://api.map.baidu.com/geocoder?output=json&location="
					+ latitude + "," + longitude + "&key=YOUR_BAIDU_MAP_KEY";
			jsonstring = HttpUtils.getJsonContent(path);
		} else
		{
			jsonstring = null;
		}
		return jsonstring;
	}

	/**
	 * 城市匹配方法
	 * 
	 * @param CityName
	 */
	public void getCityId(String CityName)
	{

		Map<String, String> params = new MyHashMap();

		// The whole "province-city-district" string is the only parameter sent in the POST.
		params.put("CityName", CityName);

		new MyVolley().sendRequest(Config.URL + "config/configAction!get_citycode_byname",
				params, "post", NativePlaceActivity.this,
				new MyVolley.MyVolleyCallBack()
				{

					@Override
					public void successCallBack(String json, int cacheOrNew)
					{
						String failMsg = "数据加载失败";
						try
						{
							JSONObject jsonObject = new JSONObject(json);
							// On Config.SUCCESS the integer data becomes the text placeID, which
							// the confirm button returns. Any other code shows a fixed failure
							// toast.
							if (jsonObject.getInt("error") == Config.SUCCESS)
							{
								placeID = jsonObject.getInt("data") + "";

								placeidtxt.setText(placeID);

							} else
							{
								if(!failMsg.equals("succ")){
									Toast.makeText(NativePlaceActivity.this, failMsg,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e)
						{
							// A reply that is not JSON or lacks error or data ends here with a
							// toast; placeidtxt keeps its old text.
							e.printStackTrace();
							Toast.makeText(NativePlaceActivity.this, "请求发送失败，请检查获取是否通畅", Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void failCallBack(String result)
					{
						Toast.makeText(NativePlaceActivity.this, result,
								Toast.LENGTH_SHORT).show();

					}
				}, false);
	}

	/** 键盘点击  监听器**/
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first down event of the back key opens the shared dialog, not auto-repeats.
		// Returning true keeps the default back handling from finishing the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0)
		{
			if (yesOrNo_Dialog == null)
			{
				clickListener = new DHClickListener();
				yesOrNo_Dialog = new YesOrNos_Dialog(NativePlaceActivity.this,
						R.style.MyDialog_backEnable2, clickListener, null,
						"提示", Util.ToDBC("返回操作您填写的资料将不会保存，您确定此操作吗？"));
			}
			yesOrNo_Dialog.show();
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 点击Dialog 监听器
	 */
	class DHClickListener implements View.OnClickListener
	{

		private int position;

		public void setPosition(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// Every click the dialog reports through this listener finishes the activity without
			// setting a result.
			NativePlaceActivity.this.finish();

		}

	}

	/**
	 * 注销定位监听，结束上一个定位线程；next为新定位线程的Looper（退出界面时为null）
	 */
	private synchronized void stopGps(Looper next)
	{
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		// Synchronized so a new GPS thread and onDestroy on the main thread cannot interleave
		// their swaps of gpsLooper. Quitting the old Looper lets that thread return from
		// Looper.loop and end.
		if (gpsLooper != null)
		{
			gpsLooper.quit();
		}
		gpsLooper = next;
	}

	@Override
	protected void onDestroy()
	{
		MyApplication.list.remove(this);
		// Passing null quits the last GPS thread and leaves no Looper recorded once the listener
		// is removed.
		stopGps(null);
		super.onDestroy();
	}

}
