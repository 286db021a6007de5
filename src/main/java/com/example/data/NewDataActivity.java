/*
 * Shows a coach's registration review as a row of four steps, whose sizes, backgrounds, colours,
 * dates and notes are set from the static fields User.CheckStatus, User.statelist and User.reason.
 * On each resume and restart it sends two requests, getState and gettime, which refresh those User
 * fields in their callbacks, and then calls init to redraw the steps. init also sets the action of
 * the bottom button tv_mybidding_tijiao for the current status. That action either calls
 * getStudentList, which loads the profile into the static coach and may open another screen, or
 * calls getcoach_update, which starts enrolment and then calls addDevices. While a request is
 * pending the button is made unclickable, and the request's callbacks make it clickable again.
 */
package com.example.data;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.activity.BaseActivity;
import com.example.factory.SharedPreferencesFactory;
import com.example.login.RegisterSuccessActivity;
import com.example.main.Config;
import com.example.main.FooterMenu;
import com.example.mode.Coach;
import com.example.mode.MyApplication;
import com.example.mode.State;
import com.example.mode.User;
import com.example.personal.PersonalsDateActivity;
import com.example.util.LoadPopupWindow;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewDataActivity extends BaseActivity {
	private RelativeLayout titleBarLayout;
	private LinearLayout tv_mybidding_tijiao;
	private LinearLayout btnBack;
	private TextView img_01, img_02, img_03, img_05;
	private TextView tv_01_status, tv_02_status, tv_03_status, tv_05_status;
	private TextView tv_01_status_date, tv_02_status_date, tv_03_status_date,
			tv_05_status_date;
	private TextView item_inwallet_xiangmu2, item_inwallet_xiangmu3,
			item_inwallet_xiangmu5;
	private TextView tv_mybidding_tijiaos;
	/**
	 * Read once in onCreate from shared preferences, with "" when a key is absent; gettime is the
	 * only method that sends them.
	 */
	String name, password;// 登录账号、密码
	/**
	 * Replaced by a new Coach on every successful getStudentList response, and also passed as a
	 * Serializable extra to the screen that getStudentList opens.
	 */
	public static Coach coach;// 传给编辑资料和个人资料界面的个人信息
	/**
	 * Gates showPopupWindow; it is set to true on every resume and restart.
	 */
	private boolean isShow = true;
	/**
	 * Created on first use in showPopupWindow; every request callback dismisses it through
	 * disMissPopupWindow if it is showing.
	 */
	public LoadPopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is added, so this
		// call must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newdata);
		name = SharedPreferencesFactory.getSharedPreferences(
				getApplicationContext()).getString("name", "");
		password = SharedPreferencesFactory.getSharedPreferences(
				getApplicationContext()).getString("password", "");
		findview();
		// init's click listeners and the request callbacks all use this view, so it must be
		// assigned here, before onResume runs init.
		tv_mybidding_tijiao = (LinearLayout) findViewById(R.id.tv_mybidding_tijiao);
		// The flag is static on RegisterSuccessActivity; resetting it to 0 after the launch keeps
		// later creations of this screen from jumping to the edit screen again.
		if (RegisterSuccessActivity.menuIndex == 1) {// 标记为1时进入编辑资料界面
			Intent intent = new Intent(NewDataActivity.this,
					EditDateActivity.class);
			startActivity(intent);
			RegisterSuccessActivity.menuIndex = 0;
		}
	}

	public void findview() {
		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
		btnBack = (LinearLayout) titleBarLayout.findViewById(R.id.title_back);
		// The title bar back button is hidden here; the back key is handled in onKeyDown instead.
		btnBack.setVisibility(View.GONE);
		img_01 = (TextView) findViewById(R.id.img_01);
		img_02 = (TextView) findViewById(R.id.img_02);
		img_03 = (TextView) findViewById(R.id.img_03);
		img_05 = (TextView) findViewById(R.id.img_05);
		tv_05_status = (TextView) findViewById(R.id.tv_05_status);
		tv_03_status = (TextView) findViewById(R.id.tv_03_status);
		tv_02_status = (TextView) findViewById(R.id.tv_02_status);
		tv_01_status = (TextView) findViewById(R.id.tv_01_status);
		tv_01_status_date = (TextView) findViewById(R.id.tv_01_status_date);
		tv_02_status_date = (TextView) findViewById(R.id.tv_02_status_date);
		tv_03_status_date = (TextView) findViewById(R.id.tv_03_status_date);
		tv_05_status_date = (TextView) findViewById(R.id.tv_05_status_date);
		item_inwallet_xiangmu2 = (TextView) findViewById(R.id.item_inwallet_xiangmu2);
		item_inwallet_xiangmu3 = (TextView) findViewById(R.id.item_inwallet_xiangmu3);
		item_inwallet_xiangmu5 = (TextView) findViewById(R.id.item_inwallet_xiangmu5);
		tv_mybidding_tijiaos = (TextView) findViewById(R.id.tv_mybidding_tijiaos);
	}

	/**
	 * 根据资料状态显示背景及下方说明 9-审核通过 15-审核未通过
	 * -------------------资料状态，审核时间备注，底部跳转显示
	 */
	public void init() {
		// Every step is reset to 70 before the switch, so the 80 size a previous render gave to a
		// different step does not stay. Example: status 3 enlarges img_03; if the status later
		// becomes 9, this reset shrinks img_03 back and case 9 enlarges img_05.
		ViewGroup.LayoutParams para11 = img_01.getLayoutParams();
		para11.height = 70;
		para11.width = 70;
		img_01.setLayoutParams(para11);
		ViewGroup.LayoutParams para12 = img_02.getLayoutParams();
		para12.height = 70;
		para12.width = 70;
		img_02.setLayoutParams(para12);
		ViewGroup.LayoutParams para13 = img_03.getLayoutParams();
		para13.height = 70;
		para13.width = 70;
		img_03.setLayoutParams(para13);
		ViewGroup.LayoutParams para15 = img_05.getLayoutParams();
		para15.height = 70;
		para15.width = 70;
		img_05.setLayoutParams(para15);
		// Only 0, 3, 6, 9 and 15 have cases. Any other value, such as the 12 set by
		// getcoach_update, matches none, so only the size reset runs and the views and button
		// listener keep whatever the previous render set.
		switch (User.CheckStatus) {
		case 0:
			ViewGroup.LayoutParams para1 = img_02.getLayoutParams();
			para1.height = 80;
			para1.width = 80;
			img_02.setLayoutParams(para1);
			img_01.setBackgroundResource(R.drawable.yuanquan);
			img_02.setBackgroundResource(R.drawable.tip_ing);
			img_03.setBackgroundResource(R.drawable.yuanquan_c);
			img_05.setBackgroundResource(R.drawable.yuanquan_c);
			tv_02_status.setTextColor(Color.parseColor("#F99065"));
			tv_03_status.setTextColor(Color.parseColor("#adadad"));
			tv_05_status.setTextColor(Color.parseColor("#adadad"));
			// Each entry whose status matches overwrites the date, so if the history holds several
			// entries with the same status, the last one in the list is shown.
			if (User.statelist != null) {
				for (int i = 0; i < User.statelist.size(); i++) {
					if (User.statelist.get(i).getCheckStatus() == 0) {
						tv_01_status_date.setText(User.statelist.get(i)
								.getOperTime());
					}
				}
			}
			tv_02_status_date.setVisibility(View.GONE);
			tv_03_status_date.setVisibility(View.GONE);
			tv_05_status_date.setVisibility(View.GONE);
			item_inwallet_xiangmu2.setVisibility(View.GONE);
			item_inwallet_xiangmu3.setVisibility(View.GONE);
			item_inwallet_xiangmu5.setVisibility(View.GONE);
			tv_mybidding_tijiaos.setText("继续下一步");
			// The listener is replaced on every render, so a tap only runs the action for the
			// status shown most recently.
			tv_mybidding_tijiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(NewDataActivity.this,
							EditDateActivity.class);
					startActivity(intent);
				}
			});
			break;

		case 3:
			ViewGroup.LayoutParams para2 = img_03.getLayoutParams();
			para2.height = 80;
			para2.width = 80;
			img_03.setLayoutParams(para2);
			img_01.setBackgroundResource(R.drawable.yuanquan);
			img_02.setBackgroundResource(R.drawable.yuanquan);
			img_03.setBackgroundResource(R.drawable.tip_ing);
			img_05.setBackgroundResource(R.drawable.yuanquan_c);
			tv_03_status.setTextColor(Color.parseColor("#F99065"));
			tv_05_status.setTextColor(Color.parseColor("#adadad"));
			tv_03_status_date.setTextColor(Color.parseColor("#F99065"));
			tv_02_status.setTextColor(Color.parseColor("#64CC74"));
			tv_02_status_date.setVisibility(View.VISIBLE);
			tv_02_status_date.setTextColor(Color.parseColor("#64CC74"));
			if (User.statelist != null) {
				for (int i = 0; i < User.statelist.size(); i++) {
					if (User.statelist.get(i).getCheckStatus() == 0) {
						tv_01_status_date.setText(User.statelist.get(i)
								.getOperTime());
					} else if (User.statelist.get(i).getCheckStatus() == 3) {
						tv_02_status_date.setText(User.statelist.get(i)
								.getOperTime());
					}
				}
			}
			tv_03_status_date.setVisibility(View.VISIBLE);
			// The notice placed here is compared with the text in case 6. The comparison tells
			// whether the third date still holds this notice rather than a time.
			tv_03_status_date.setText("恭喜您成功提交报名资料。UU将在一个工作日内审核，审核结果将以短信发送，您也可登录该页面查询");
			tv_05_status_date.setVisibility(View.GONE);
			item_inwallet_xiangmu2.setVisibility(View.VISIBLE);
			item_inwallet_xiangmu3.setVisibility(View.GONE);
			item_inwallet_xiangmu5.setVisibility(View.GONE);
			tv_mybidding_tijiaos.setText("查看报名资料");
			tv_mybidding_tijiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The button is disabled until getStudentList's finally block or failCallBack
					// makes it clickable again, so repeated taps do not send duplicate requests.
					if (User.UsersID != null) {
						getStudentList();
						tv_mybidding_tijiao.setClickable(false);
					}
				}
			});
			break;

		case 6:
			img_01.setBackgroundResource(R.drawable.yuanquan);
			img_02.setBackgroundResource(R.drawable.yuanquan);
			img_03.setBackgroundResource(R.drawable.yuanquan);
			img_05.setBackgroundResource(R.drawable.yuanquan_c);
			tv_02_status_date.setTextColor(Color.parseColor("#64CC74"));
			// Status 0, 3 and 6 entries fill the first, second and third date respectively.
			if (User.statelist != null) {
				for (int i = 0; i < User.statelist.size(); i++) {
					if (User.statelist.get(i).getCheckStatus() == 0) {
						tv_01_status_date.setText(User.statelist.get(i)
								.getOperTime());
					} else if (User.statelist.get(i).getCheckStatus() == 3) {
						tv_02_status_date.setText(User.statelist.get(i)
								.getOperTime());
					} else if (User.statelist.get(i).getCheckStatus() == 6) {
						tv_03_status_date.setText(User.statelist.get(i)
								.getOperTime());
					}
				}
			}
			tv_03_status.setTextColor(Color.parseColor("#64CC74"));
			tv_03_status_date.setTextColor(Color.parseColor("#64CC74"));
			tv_03_status_date.setVisibility(View.VISIBLE);
			// A TextView keeps its text across renders. When the history has no status 6 entry,
			// the third date can still be empty, or can still hold the case 3 notice; either way
			// it is replaced with the device's current time in the pattern shown.
			if (tv_03_status_date.getText().toString().equals("")
					|| tv_03_status_date
							.getText()
							.toString()
							.equals("恭喜您成功提交报名资料。UU将在一个工作日内审核，审核结果将以短信发送，您也可登录该页面查询")) {
				SimpleDateFormat df1 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				tv_03_status_date.setText(df1.format(new Date()));
			}
			tv_05_status.setTextColor(Color.parseColor("#adadad"));
			tv_05_status_date.setVisibility(View.GONE);
			item_inwallet_xiangmu2.setVisibility(View.VISIBLE);
			item_inwallet_xiangmu3.setVisibility(View.VISIBLE);
			item_inwallet_xiangmu3.setText("已通过");
			item_inwallet_xiangmu3.setBackgroundResource(R.drawable.lvsebk);
			item_inwallet_xiangmu2.setText("已通过");
			item_inwallet_xiangmu2.setBackgroundResource(R.drawable.lvsebk);
			// getStudentList only navigates for statuses 3 and 15. Here it therefore only
			// refreshes coach, User.CheckStatus and User.reason, and it does so every time this
			// case renders.
			getStudentList();
			item_inwallet_xiangmu5.setVisibility(View.GONE);
			tv_mybidding_tijiaos.setText("等待签署合同...");
			// An empty listener replaces the previous action, so a tap does nothing while this
			// status is shown.
			tv_mybidding_tijiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
			break;

		case 9:
			ViewGroup.LayoutParams para5 = img_05.getLayoutParams();
			para5.height = 80;
			para5.width = 80;
			img_05.setLayoutParams(para5);
			img_01.setBackgroundResource(R.drawable.yuanquan);
			img_02.setBackgroundResource(R.drawable.yuanquan);
			img_03.setBackgroundResource(R.drawable.yuanquan);
			img_05.setBackgroundResource(R.drawable.yuanquan);
			item_inwallet_xiangmu3.setText("已通过");
			item_inwallet_xiangmu3.setBackgroundResource(R.drawable.lvsebk);
			if (User.statelist != null) {
				for (int i = 0; i < User.statelist.size(); i++) {
					if (User.statelist.get(i).getCheckStatus() == 0) {
						tv_01_status_date.setText(User.statelist.get(i)
								.getOperTime());
					} else if (User.statelist.get(i).getCheckStatus() == 3) {
						tv_02_status_date.setText(User.statelist.get(i)
								.getOperTime());
					} else if (User.statelist.get(i).getCheckStatus() == 6) {
						tv_03_status_date.setText(User.statelist.get(i)
								.getOperTime());
					} else if (User.statelist.get(i).getCheckStatus() == 9) {
						tv_03_status_date.setText(User.statelist.get(i)
								.getOperTime());
					}
				}
			}
			item_inwallet_xiangmu3.setText("已通过");
			item_inwallet_xiangmu3.setBackgroundResource(R.drawable.lvsebk);
			item_inwallet_xiangmu3.setVisibility(View.VISIBLE);
			tv_03_status.setTextColor(Color.parseColor("#64CC74"));
			tv_03_status_date.setTextColor(Color.parseColor("#64CC74"));
			tv_02_status_date.setTextColor(Color.parseColor("#64CC74"));
			tv_05_status_date.setVisibility(View.GONE);
			tv_05_status.setTextColor(Color.parseColor("#64CC74"));
			item_inwallet_xiangmu5.setVisibility(View.GONE);
			tv_mybidding_tijiaos.setText("开始招生");
			tv_mybidding_tijiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Disabled until getcoach_update's callbacks make the button clickable again,
					// which blocks a second request from a double tap.
					getcoach_update();
					tv_mybidding_tijiao.setClickable(false);
				}
			});

			break;
		case 15:
			ViewGroup.LayoutParams para6 = img_03.getLayoutParams();
			para6.height = 80;
			para6.width = 80;
			img_03.setLayoutParams(para6);
			img_01.setBackgroundResource(R.drawable.yuanquan);
			img_02.setBackgroundResource(R.drawable.yuanquan);
			img_03.setBackgroundResource(R.drawable.tip_refuse);
			img_05.setBackgroundResource(R.drawable.yuanquan_c);
			if (User.statelist != null) {
				for (int i = 0; i < User.statelist.size(); i++) {
					if (User.statelist.get(i).getCheckStatus() == 0) {
						tv_01_status_date.setText(User.statelist.get(i)
								.getOperTime());
					} else if (User.statelist.get(i).getCheckStatus() == 3) {
						tv_02_status_date.setText(User.statelist.get(i)
								.getOperTime());
					}
				}
			}
			tv_03_status.setTextColor(Color.parseColor("#fd3e25"));
			tv_05_status.setTextColor(Color.parseColor("#adadad"));
			tv_03_status_date.setTextColor(Color.parseColor("#F99065"));
			tv_03_status_date.setVisibility(View.VISIBLE);
			// User.reason comes from gettime or getStudentList; both read it with optString, which
			// gives "" when the key is absent.
			tv_03_status_date.setText("对不清，您的资料未通过审核，原因为【" + User.reason + "】，请修改并重新提交资料");
			tv_03_status_date.setTextColor(Color.parseColor("#fd3e25"));
			tv_05_status_date.setVisibility(View.GONE);
			item_inwallet_xiangmu3.setVisibility(View.VISIBLE);
			item_inwallet_xiangmu3.setText("未通过");
			item_inwallet_xiangmu3.setBackgroundResource(R.drawable.redbk);
			item_inwallet_xiangmu5.setVisibility(View.GONE);
			tv_mybidding_tijiaos.setText("重新提交资料");
			tv_mybidding_tijiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (User.UsersID != null) {
						// Same guard as in case 3; getStudentList opens the edit screen when the
						// refreshed status is 15.
						getStudentList();
						tv_mybidding_tijiao.setClickable(false);
					}
				}
			});

			break;
		}

	}

	/**
	 * 开始招生
	 */
	public void getcoach_update() {
		Map<String, String> params = new MyHashMap();
		// String concatenation turns a null UsersID into the text "null" rather than throwing.
		params.put("sp.UserID", User.UsersID + "");
		params.put("sid", User.sid);

		new MyVolley().sendRequest(Config.URL
				+ "usermanager/userManagerAction!coach_updatecomp", params,
				"get", this, new MyVolley.MyVolleyCallBack() {

					@Override
					public void successCallBack(String json, int cacheOrNew) {
						String failMsg = "数据加载失败";
						try {
							// 1.解析数据
							JSONObject obj = new JSONObject(json);
							// getInt throws if "error" is missing; the catch below then shows the
							// generic failure message.
							if (obj.getInt("error") == Config.SUCCESS) {
								// Status 12 has no case in init, so when this screen is shown
								// again only the size reset is applied.
								User.CheckStatus = 12;
								Intent intent = new Intent(
										NewDataActivity.this,
										FooterMenu.class);
								Bundle bundle = new Bundle();
								bundle.putInt("Men", 1);
								intent.putExtras(bundle);
								startActivity(intent);
								tv_mybidding_tijiao.setClickable(true);
								// The device is registered only after enrolment succeeds;
								// addDevices sends its own request and dismisses the popup in its
								// own callbacks.
								addDevices();
							} else {
								// getString throws JSONException when "errorMsg" is absent, which
								// falls into the catch and shows the default message instead.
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
						} finally {
							// finally runs after success, an error code or a parse failure, so the
							// button is clickable again after any response.
							disMissPopupWindow();
							tv_mybidding_tijiao.setClickable(true);
						}
					}

					@Override
					public void failCallBack(String result) {
						// On a network failure the button is re-enabled as well, so the user can
						// retry.
						tv_mybidding_tijiao.setClickable(true);
						disMissPopupWindow();
						Toast.makeText(getApplicationContext(),
								"数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					}
				}, false);
	}

	/**
	 * 记录手机标识
	 */
	public void addDevices() {
		Map<String, String> params = new HashMap<String, String>();

		// The registration id is cached in its own preference file. A new id is read from
		// JPushInterface only when the cache holds none.
		SharedPreferences registrationid = getSharedPreferences(
				"JPUSHRegistrationId", MODE_PRIVATE);
		String JPUSHregistrationId = registrationid.getString("RegistrationId",
				"");
		Log.e("JPUSHregistrationId", JPUSHregistrationId);
		if (JPUSHregistrationId.equals("")) {// 如果本地值为空才存储获取新值
			JPUSHregistrationId = JPushInterface
					.getRegistrationID(getApplicationContext());
			Log.d("registrationid", JPUSHregistrationId);
			SharedPreferences preferences = getSharedPreferences(
					"JPUSHRegistrationId", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("RegistrationId", JPUSHregistrationId);
			// commit writes synchronously, so the cached id is stored before the request below is
			// built.
			editor.commit();
		}

		params = new MyHashMap();
		params.put("sp.UserID", User.getUsersID());
		params.put("sp.DeviceType", "0");
		params.put("sp.IdenValue", JPUSHregistrationId);
		params.put("sp.UserType", "1");
		// The token sent is the user's work id, read through User's getters.
		params.put("token", User.getWorkID());

		new MyVolley().sendRequest(Config.URL
				+ "other/otherAction!addDevices", params, "get",
				NewDataActivity.this, new MyVolley.MyVolleyCallBack() {

					@Override
					public void successCallBack(String json, int cacheOrNew) {
						String failMsg = "添加手机标识失败";
						try {
							// 1. 解析数据
							JSONObject jsonObject = new JSONObject(json);

							// A success response is silent; only a non-success code shows a
							// message.
							if (jsonObject.getInt("error") != Config.SUCCESS) {
								// optString with a "" default means a missing errorMsg leaves the
								// default message instead of throwing.
								if (!"".equals(jsonObject.optString("errorMsg",
										""))) {
									failMsg = jsonObject.getString("errorMsg");
								}
								Toast.makeText(getApplicationContext(),
										failMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),
									"请求发送失败，请检查获取是否通畅",
									Toast.LENGTH_SHORT).show();
						} finally {
							disMissPopupWindow();
						}
					}

					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						// The raw failure text from MyVolley is shown as it is.
						Toast.makeText(getApplicationContext(), result,
								Toast.LENGTH_SHORT).show();
					}
				}, false);
	}

	/**
	 * 获取资料审核状态
	 */
	public void getState() {
		Map<String, String> params = new MyHashMap();
		params.put("sp.UsersID", User.UsersID + "");
		params.put("sid", User.sid);
		// The token is sent empty.
		params.put("cl.Token", "");
		new MyVolley().sendRequest(Config.URL
				+ "usermanager/userManagerAction!get_coach_shortinfo", params,
				"get", this, new MyVolley.MyVolleyCallBack() {
					@Override
					public void successCallBack(String json, int cacheOrNew) {
						String failMsg = "数据加载失败";
						try {
							JSONObject obj = new JSONObject(json);
							// Only a success response updates the status; an error code is ignored
							// without a message. init is not called here, so the new status is
							// drawn only by the next init.
							if (obj.getInt("error") == Config.SUCCESS) {
								User.CheckStatus = (obj.getJSONObject("data")
										.getInt("checkStatus"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), failMsg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failCallBack(String result) {
						Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				}, false);

	}

	/**
	 * 查看报名资料
	 */
	public void getStudentList() {
		Map<String, String> params = new MyHashMap();
		params.put("sp.UsersID", User.UsersID + "");
		params.put("sid", User.sid);
		new MyVolley().sendRequest(Config.URL
				+ "userinfo/userInfoAction!get_coach_by_id", params, "get",
				this, new MyVolley.MyVolleyCallBack() {

					@Override
					public void successCallBack(String json, int cacheOrNew) {
						String failMsg = "数据加载失败";
						try {
							// 1.解析数据
							JSONObject obj = new JSONObject(json);
							// getJSONObject("data") throws when data is missing, which leads to
							// the catch. The fields inside use opt readers, so a missing text
							// field becomes "" and a missing number becomes 0, and a partial data
							// object still yields a Coach.
							if (obj.getInt("error") == Config.SUCCESS) {
								coach = new Coach();
								coach.setUserImage(obj.getJSONObject("data")
										.optString("userImage", ""));
								coach.setUserName(obj.getJSONObject("data")
										.optString("userName", ""));
								coach.setWorkID(obj.getJSONObject("data")
										.optString("workID", ""));
								coach.setAddress(obj.getJSONObject("data")
										.optString("address", ""));
								coach.setBankName(obj.getJSONObject("data")
										.optString("bankName", ""));
								coach.setCarName(obj.getJSONObject("data")
										.optString("carName", ""));
								coach.setCardNo(obj.getJSONObject("data")
										.optString("cardNo", ""));
								coach.setCoachCount(obj.getJSONObject("data")
										.optInt("coachCount", 0));
								coach.setCoachTime(obj.getJSONObject("data")
										.optInt("coachTime", 0));
								coach.setCreateTime(obj.getJSONObject("data")
										.optString("createTime", ""));
								coach.setViewName(obj.getJSONObject("data")
										.optString("viewName", ""));
								coach.setDriveTime(obj.getJSONObject("data")
										.optInt("driveTime", 0));
								coach.setMobile(obj.getJSONObject("data")
										.optString("mobile", ""));
								coach.setState(obj.getJSONObject("data")
										.optInt("state", 0));
								coach.setAveragePrice(obj.getJSONObject("data")
										.optString("averagePrice", ""));
								coach.setIdentify(obj.getJSONObject("data")
										.optString("identify", ""));
								coach.setBankAcount(obj.getJSONObject("data")
										.optString("bankAcount", ""));
								coach.setHomeTown(obj.getJSONObject("data")
										.optString("homeTown", ""));
								coach.setSchoolName(obj.getJSONObject("data")
										.optString("schoolName", ""));
								coach.setSex(obj.getJSONObject("data").optInt(
										"sex", 0));
								coach.setBirthDay(obj.getJSONObject("data")
										.optString("birthDay", ""));
								coach.setTrainTreet(obj.getJSONObject("data")
										.optString("trainTreet", ""));
								coach.setComeFrom(obj.getJSONObject("data")
										.optString("comeFrom", ""));
								coach.setTrainTarget(obj.getJSONObject("data")
										.optInt("trainTarget", 0));
								coach.setMakeUpFee(obj.getJSONObject("data")
										.optString("makeUpFee", ""));
								coach.setTrainArea(obj.getJSONObject("data")
										.optString("trainArea", ""));
								coach.setBankAcountName(obj
										.getJSONObject("data").optString(
												"bankAcountName", ""));
								coach.setDriverType(obj.getJSONObject("data")
										.optString("driverType", ""));
								coach.setDistrict(obj.getJSONObject("data")
										.optString("district", ""));
								coach.setCertificate(obj.getJSONObject("data")
										.optString("certificate", ""));
								coach.setCity(obj.getJSONObject("data")
										.optString("city", ""));
								coach.setHomeTownID(obj.getJSONObject("data")
										.optInt("homeTownID", 0));
								coach.setSchoolID(obj.getJSONObject("data")
										.optInt("schoolID", 0));
								coach.setDistrictID(obj.getJSONObject("data")
										.optString("districtID", ""));
								coach.setSalesManager(obj.getJSONObject("data")
										.optString("salesManager", ""));
								coach.setCustomSchoolName(obj.getJSONObject(
										"data")
										.optString("customSchoolName", ""));
								coach.setCityid(obj.getJSONObject("data")
										.optString("cityID", ""));

								// A missing checkStatus becomes 0, so the next init would draw the
								// first-step layout.
								User.CheckStatus = obj.getJSONObject("data")
										.optInt("checkStatus", 0);
								User.reason = obj.getJSONObject("data")
										.optString("reason");
								// Status 3 opens the read-only profile screen with "intent" set to
								// 2. Status 15 opens the edit screen. Every other status only
								// updates the fields above and stays on this screen.
								if (User.CheckStatus == 3) {
									Intent intent = new Intent(
											NewDataActivity.this,
											PersonalsDateActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("intent", 2);
									bundle.putSerializable("coach", coach);
									intent.putExtras(bundle);
									startActivity(intent);
									tv_mybidding_tijiao.setClickable(true);
								} else if (User.CheckStatus == 15) {
									Intent intent = new Intent(
											NewDataActivity.this,
											EditDateActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("coach", coach);
									intent.putExtras(bundle);
									startActivity(intent);
									tv_mybidding_tijiao.setClickable(true);
								}
							} else {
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
						} finally {
							disMissPopupWindow();
							tv_mybidding_tijiao.setClickable(true);
						}
					}

					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						tv_mybidding_tijiao.setClickable(true);
						Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				}, false);
	}

	/**
	 * 监听退出
	 */
	private long MEXITTIME = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// Example: with MEXITTIME at 0, a press at 5000 ms gives a gap of 5000, which is over
			// 1000, so the hint toast shows and 5000 is stored. A second press at 5600 gives 600,
			// which is within 1000, so the app exits.
			if (System.currentTimeMillis() - MEXITTIME > 1000) {
				Toast.makeText(NewDataActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				MEXITTIME = System.currentTimeMillis();
			} else {
				MyApplication.exitSystem();
			}
			// The back press is consumed, so this screen is never closed by back alone. A repeat
			// count of 0 keeps an auto-repeated held key from counting as a second press.
			return true;
		}
		// Every other key is left to the base class.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取时间
	 */

	public void gettime() {
		// Sends the stored login name and password as a POST; both are "" if they were never
		// saved.
		Map<String, String> params = new MyHashMap();
		params.put("cl.WorkId", name);
		params.put("cl.Password", password);
		params.put("cl.Token", "");
		new MyVolley().sendRequest(Config.URL
				+ "usermanager/userManagerAction!coach_regshortinfo", params,
				"post", this, new MyVolley.MyVolleyCallBack() {
					@Override
					public void successCallBack(String json, int cacheOrNew) {
						String failMsg = "数据加载失败";
						try {
							JSONObject obj = new JSONObject(json);
							if (obj.getInt("error") == Config.SUCCESS) {
								// getJSONArray throws when "list" is missing, so neither the
								// history nor the status is updated in that case.
								JSONArray array = obj.getJSONObject("data")
										.getJSONArray("list");
								// The list is built locally and assigned only after every entry
								// has parsed, so a failure partway keeps the previous
								// User.statelist.
								List<State> list = new ArrayList<State>();
								for (int i = 0; i < array.length(); i++) {
									State state = new State();
									state.setCheckStatus(array.getJSONObject(i)
											.getInt("checkStatus"));
									// The last two characters of operTime are dropped; for
									// example, a 21-character value keeps its first 19. A value
									// shorter than 2 characters throws, and the catch then shows
									// the failure message.
									state.setOperTime(array.getJSONObject(i)
											.getString("operTime").substring(
													0,
													array.getJSONObject(i)
															.getString(
																	"operTime")
															.length() - 2));
									list.add(state);
								}
								User.statelist = list;
								User.reason = obj.getJSONObject("data")
										.optString("reason");
								// optInt gives 0 when checkStatus is absent.
								User.CheckStatus = obj.getJSONObject("data")
										.optInt("checkStatus");
							} else {
								if (!"".equals(obj.getString("errorMsg"))) {
									obj.getString("errorMsg");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), failMsg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failCallBack(String result) {
						Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				}, false);
	}

	public void showPopupWindow(View view) {
		// Created once and reused; isShow decides whether it is actually shown.
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(this);
		}
		if (isShow) {
			popupWindow.show(view);
		}
	}

	public void disMissPopupWindow() {
		if (popupWindow != null) {
			// Both checks let every callback call this whether or not the popup was ever created
			// or shown.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests update the User fields only in their callbacks. init reads those fields as
		// they stand when it runs.
		getState();
		gettime();
		isShow = true;
		Log.w("onResume()", "onResume()");
		init();// 更新状态显示
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Android follows onRestart with onStart and onResume, so returning to a stopped screen
		// runs these calls here and again in onResume.
		getState();
		gettime();
		isShow = true;
		Log.w("onRestart()", "onRestart()");
		init();

	}

	@Override
	protected void onDestroy() {
		// Removes this activity from MyApplication.list so that list no longer holds it once the
		// activity is destroyed.
		MyApplication.list.remove(this);
		super.onDestroy();
	}
}
