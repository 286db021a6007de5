/*
 * Shows a coach's personal profile screen. The coach record is fetched from the server when the
 * screen is created and again each time it resumes. A successful reply fills the name, phone and
 * avatar views and stores the parsed record in the static coach field. Menu rows open other
 * screens, some of which are handed that record or the phone number, so those taps depend on an
 * earlier successful fetch. A login-state flag picks which of two header views is shown, and two
 * quick back presses close the app.
 */
package com.example.personal;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.main.Config;
import com.example.main.WelcomeActivity;
import com.example.mode.Coach;
import com.example.mode.MyApplication;
import com.example.mode.User;
import com.example.uil.UILMethod;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.volley.MyVolley.MyVolleyCallBack;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONObject;

/**
 * Profile screen that also acts as an exit point, since it intercepts the back key instead of
 * finishing itself.
 */
public class PersonalActivity extends BaseActivity {
	private ImageView as_person_pic;
	private RelativeLayout as_person_pics;
	private LinearLayout layout_unlogin, layout_personal_comment, layout_personal_success, 
	layout_personal_mywallet, layout_personal_set,layout_personal_news;
	/**
	 * Account phone taken from the userName field of the last successful fetch; null until then,
	 * and passed as-is to the settings screen.
	 */
	String phone;
	private TextView tv_person_name, tv_person_phon, tv_person_text1,tv_person_text7,
	tv_person_text2, tv_person_text3, tv_person_text4, tv_person_text5, tv_person_text6,tv_person_worid;
	private MyVolley myVolley;
	
	private LinearLayout layout_personal_callphone;
	/**
	 * Static, so it is shared by every instance of this screen. It is replaced by a new object on
	 * each successful fetch and otherwise keeps the previous value, staying null until the first
	 * success.
	 */
	public static Coach coach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this has to precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		myVolley = new MyVolley();
		// View lookup must come before the visibility switch and listener setup below, which
		// dereference these fields.
		findview();
		// A CheckStatus of exactly 12 shows layout_unlogin and hides the account text; any other
		// value does the reverse.
		if (User.CheckStatus != 12) {
			layout_unlogin.setVisibility(View.GONE);
			tv_person_worid.setVisibility(View.VISIBLE);
		} else {
			tv_person_worid.setVisibility(View.GONE);
			layout_unlogin.setVisibility(View.VISIBLE);
		}
		// Every row gets its own listener instance, but all of them route through the same id
		// comparison in MyOnClickListener.onClick.
		layout_personal_mywallet.setOnClickListener(new MyOnClickListener());
		layout_personal_success.setOnClickListener(new MyOnClickListener());
		layout_personal_comment.setOnClickListener(new MyOnClickListener());
		layout_personal_set.setOnClickListener(new MyOnClickListener());
		as_person_pics.setOnClickListener(new MyOnClickListener());
		layout_personal_callphone.setOnClickListener(new MyOnClickListener());
		layout_personal_news.setOnClickListener(new MyOnClickListener());
		// onResume also calls getCoachInfo, and Android always runs onResume right after onCreate,
		// so the first display sends two requests.
		getCoachInfo();
	}

	public void findview() {
		as_person_pic = (ImageView) findViewById(R.id.as_person_pic);
		tv_person_name = (TextView) findViewById(R.id.tv_person_name);
		layout_unlogin = (LinearLayout) findViewById(R.id.layout_unlogin);
		layout_personal_news = (LinearLayout) findViewById(R.id.layout_personal_news);
		tv_person_phon = (TextView) findViewById(R.id.tv_person_phon);
		layout_personal_callphone = (LinearLayout) findViewById(R.id.layout_personal_callphone);
		as_person_pics = (RelativeLayout) findViewById(R.id.as_person_pics);
		layout_personal_mywallet = (LinearLayout) findViewById(R.id.layout_personal_mywallet);
		layout_personal_comment = (LinearLayout) findViewById(R.id.layout_personal_comment);
		layout_personal_set = (LinearLayout) findViewById(R.id.layout_personal_set);
		layout_personal_success = (LinearLayout) findViewById(R.id.layout_personal_success);
		tv_person_text7=(TextView) findViewById(R.id.tv_person_text7);
		tv_person_text1 = (TextView) findViewById(R.id.tv_person_text1);
		tv_person_text2 = (TextView) findViewById(R.id.tv_person_text2);
		tv_person_text3 = (TextView) findViewById(R.id.tv_person_text3);
		tv_person_text4 = (TextView) findViewById(R.id.tv_person_text4);
		tv_person_text5 = (TextView) findViewById(R.id.tv_person_text5);
		tv_person_text6 = (TextView) findViewById(R.id.tv_person_text6);
		tv_person_worid=(TextView) findViewById(R.id.tv_person_worid);
		// Alpha is out of 255: 128 gives about 50% black, 230 about 90%, and 153 exactly 60%.
		tv_person_text7.setTextColor(Color.argb(128, 0, 0, 0));
		tv_person_text6.setTextColor(Color.argb(230, 0, 0, 0));
		tv_person_text5.setTextColor(Color.argb(230, 0, 0, 0));
		tv_person_text4.setTextColor(Color.argb(230, 0, 0, 0));
		tv_person_text3.setTextColor(Color.argb(230, 0, 0, 0));
		tv_person_text2.setTextColor(Color.argb(230, 0, 0, 0));
		tv_person_text1.setTextColor(Color.argb(230, 0, 0, 0));
		tv_person_name.setTextColor(Color.argb(230, 0, 0, 0));
		tv_person_phon.setTextColor(Color.argb(153, 0, 0, 0));
	}

	public void getCoachInfo() {
		Map<String, String> params = new MyHashMap();
		// String concatenation turns a null UsersID into the text "null" instead of throwing.
		params.put("sp.UsersID", User.UsersID + "");
		params.put("sid", User.sid);

		// Replies arrive through the callback. successCallBack parses the body, and failCallBack
		// only shows a network toast, leaving the views and coach untouched.
		myVolley.sendRequest(Config.URL + "userinfo/userInfoAction!get_coach_by_id", params, "get", this,
				new MyVolleyCallBack() {

					@Override
					public void successCallBack(String jsonStr, int CacheCode) {
						try {
							JSONObject json = new JSONObject(jsonStr);
							// Only an error code equal to Config.SUCCESS fills the views.
							// getJSONObject("data") throws if data is missing, which lands in the
							// catch below, while optString and optInt fall back to "" or 0 for
							// absent keys.
							if (json.getInt("error") == Config.SUCCESS) {
								coach = new Coach();
								coach.setUserImage(json.getJSONObject("data").optString("userImage", ""));
								tv_person_name.setText(json.getJSONObject("data").optString("viewName", ""));
								tv_person_phon.setText("手机号码："+ json.getJSONObject("data").optString("userName", ""));
								phone = json.getJSONObject("data").optString("userName", "");
								tv_person_worid.setText("登录账号: "+ json.getJSONObject("data").optString("userName", ""));
								coach.setUserName(json.getJSONObject("data").optString("userName", ""));
								coach.setWorkID(json.getJSONObject("data").optString("workID", ""));
								coach.setAddress(json.getJSONObject("data").optString("address", ""));
								coach.setBankName(json.getJSONObject("data").optString("bankName", ""));
								coach.setCarName(json.getJSONObject("data").optString("carName", ""));
								coach.setCardNo(json.getJSONObject("data").optString("cardNo", ""));
								coach.setCoachCount(json.getJSONObject("data").optInt("coachCount", 0));
								coach.setCoachTime(json.getJSONObject("data").optInt("coachTime", 0));
								coach.setCreateTime(json.getJSONObject("data").optString("createTime", ""));
								coach.setViewName(json.getJSONObject("data").optString("viewName", ""));
								coach.setDriveTime(json.getJSONObject("data").optInt("driveTime", 0));
								coach.setMobile(json.getJSONObject("data").optString("mobile", ""));
								coach.setState(json.getJSONObject("data").optInt("state", 0));
								coach.setAveragePrice(json.getJSONObject("data").optString("averagePrice", ""));
								coach.setIdentify(json.getJSONObject("data").optString("identify", ""));
								coach.setBankAcount(json.getJSONObject("data").optString("bankAcount", ""));
								coach.setHomeTown(json.getJSONObject("data").optString("homeTown", ""));
								coach.setSchoolName(json.getJSONObject("data").optString("schoolName", ""));
								coach.setSex(json.getJSONObject("data").optInt("sex", 0));
								coach.setBirthDay(json.getJSONObject("data").optString("birthDay", ""));
								// Only the first ';'-separated entry of userImage is loaded, so
								// "a.jpg;b.jpg" loads Config.image + "a.jpg". An empty userImage
								// splits to a single empty entry, so index 0 never goes out of
								// bounds.
								ImageLoader.getInstance().displayImage(Config.image+ json.getJSONObject("data")
										.optString("userImage", "").split(";")[0],as_person_pic,UILMethod.displayImageOptions());
								coach.setTrainTreet(json.getJSONObject("data").optString("trainTreet", ""));
								coach.setComeFrom(json.getJSONObject("data").optString("comeFrom", ""));
								coach.setTrainTarget(json.getJSONObject("data").optInt("trainTarget", 0));
								coach.setMakeUpFee(json.getJSONObject("data").optString("makeUpFee", ""));
								coach.setTrainArea(json.getJSONObject("data").optString("trainArea", ""));
								coach.setBankAcountName(json.getJSONObject("data").optString("bankAcountName", ""));
								coach.setDriverType(json.getJSONObject("data").optString("driverType", ""));
								coach.setDistrict(json.getJSONObject("data").optString("district", ""));
								coach.setCertificate(json.getJSONObject("data").optString("certificate", ""));
								coach.setCity(json.getJSONObject("data").optString("city", ""));
								coach.setHomeTownID(json.getJSONObject("data").optInt("homeTownID", 0));
								coach.setSchoolID(json.getJSONObject("data").optInt("schoolID", 0));
								coach.setSalesManager(json.getJSONObject("data").optString("salesManager",""));
								coach.setDistrictID(json.getJSONObject("data").optString("districtID", ""));
							} else {
								String error = "数据加载失败";
								// getString throws when errorMsg is absent, sending control to the
								// catch with the generic message. An empty errorMsg keeps the
								// default text.
								if (!"".equals(json.getString("errorMsg"))) {
									error = json.getString("errorMsg");
								}
								Toast.makeText(getApplicationContext(), error,Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "数据加载失败",Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void failCallBack(String string) {
						Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
					}
				}, false);
	}

	/**
	 * Inner, non-static class, so it can read the activity's view fields, coach and phone
	 * directly.
	 */
	public class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			// Dispatch works by comparing the clicked view's id with each row's id, so each row
			// must have a distinct id in the layout.
			if (v.getId() == layout_personal_comment.getId()) {
				// A null UsersID means no logged-in user, so the welcome screen is opened with the
				// "denglu" extra set to "1" instead of the comment list.
				if (User.UsersID != null) {
					Intent intent = new Intent(PersonalActivity.this,CommentActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(PersonalActivity.this,WelcomeActivity.class);
					intent.putExtra("denglu", "1");
					startActivity(intent);
				}

			} else if (v.getId() == layout_personal_set.getId()) {
				
				// Opens regardless of fetch state, so phone may still be null here.
				Intent intent=new Intent(PersonalActivity.this,SetActvity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("phone", phone);
				intent.putExtras(bundle);
				startActivity(intent);
				
			} else if (v.getId() == as_person_pics.getId()) {
				// The avatar area does nothing until a fetch has succeeded and a user id exists.
				// Both checks are needed because coach is static and can outlive a logout.
				if (coach != null) {
					if (User.UsersID != null) {
						Intent intent = new Intent(PersonalActivity.this,PersonalsDateActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("intent", 1);
						bundle.putSerializable("coach", coach);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			} else if (v.getId() == layout_personal_mywallet.getId()) {
				// The wallet needs only the fetched coach record; unlike the avatar area, it does
				// not check UsersID.
				if (coach != null) {
					Intent intent = new Intent(PersonalActivity.this,MyWalletActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("coach", coach);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			} else if (v.getId() == layout_personal_success.getId()) {
				Intent intent = new Intent(PersonalActivity.this,AchievementActivity.class);
				startActivity(intent);
				
			} else if (v.getId() == layout_personal_callphone.getId()) {
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call, so no call permission is needed.
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel://400-0000-000"));
				startActivity(phoneIntent);

			} else if (v.getId() == layout_personal_news.getId()) {
				// The news screen takes its heading and page address from the title and url
				// extras.
				Intent intent = new Intent(PersonalActivity.this,NewsActivity.class);
				intent.putExtra("title", "公司动态");
				intent.putExtra("url", "http://news.example/coachNews/trainer_q_list.html");
				startActivity(intent);
				
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Takes this activity out of the application's shared list before the framework teardown
		// in super.onDestroy.
		MyApplication.list.remove(this);

		super.onDestroy();
	}

	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first press always
	 * shows the toast, because the current time minus 0 is far above 1000.
	 */
	private long MEXITTIME = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Acts only on the first down event of a back press, so holding the key does not count as
		// a second press. For example, a press at t=5000 shows the toast and stores 5000. A press
		// at 5600 differs by 600 ms and exits, while one at 6200 differs by 1200 ms, so it shows
		// the toast again and stores 6200.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			// a second back press within one second exits the app
			if (System.currentTimeMillis() - MEXITTIME > 1000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				MEXITTIME = System.currentTimeMillis();
			} else {

				MyApplication.exitSystem();
			}
			// Returning true consumes the back key in both branches, so the default handling never
			// finishes this activity.
			flag = true;
		} else {

			// All other keys get the framework's default handling.
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Refetches every time the screen comes to the foreground, replacing coach, phone and the
		// header text with fresh values.
		getCoachInfo();
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

}
