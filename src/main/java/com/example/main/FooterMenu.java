/*
 * Runs the home screen as a four-tab TabActivity with a custom bottom bar. onCreate sends a user
 * with no UsersID to WelcomeActivity and finishes. Otherwise it clears push notifications,
 * requests the server list, binds views, attaches listeners and builds the tabs, in that order.
 * The listeners and initView both use the fields that findViewById fills. User.CheckStatus chooses
 * which activities the first three tabs host. Each bar click resets all four buttons and then
 * highlights one.
 */
package com.example.main;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.bidding.BiddingActivity;
import com.example.data.NewDataActivity;
import com.example.mode.User;
import com.example.personal.PersonalActivity;
import com.example.recommend.RecommendActivity;
import com.example.student.StudentActivity;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述 首页
 */
public class FooterMenu extends TabActivity {

	/**
	 * tab的name常量
	 */
	public static final String TAB_RACE = "RACE_ACTIVITY";
	public static final String TAB_INFORMATION = "INFORMATION_ACTIVITY";
	public static final String TAB_QUIZ = "QUIZ_ACTIVITY";
	public static final String TAB_SETUP = "SETUP_ACTIVITY";
	/**
	 * 当前正在登录用户,未领红包的判断逻辑的TAG
	 */
	public static final String USERUNGETSCORETAG = "userUnGetScoreTag";
	/**
	 * Assigned in initView; MyClickListener switches tabs through it by the TAB_ tag constants.
	 */
	private TabHost mTabHost;
	/**
	 * 下面4个选项的背景
	 */
	private LinearLayout mTabButtonGroup;
	private LinearLayout tabcut_tab_race;
	private LinearLayout tabcut_tab_information;
	private LinearLayout tabcut_tab_quiz;
	private LinearLayout tabcut_tab_set;
	/**
	 * 下面4个选项的图标
	 */
	private ImageView image_tab_race;
	private ImageView image_tab_information;
	private ImageView image_tab_quiz;
	private ImageView image_tab_set;
	/**
	 * 下面4个选项的文字
	 */
	private TextView tv_tab_race;
	private TextView tv_tab_information;
	private TextView tv_tab_quiz;
	private TextView tv_tab_set;
	private TextView footermenu_line;

	private TextView configinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Without a user id, the "denglu" extra is set to "1" for WelcomeActivity, and return
		// skips all view setup on this finishing activity.
		if(User.UsersID == null){
			Intent deng = new Intent(FooterMenu.this,
					WelcomeActivity.class);
			deng.putExtra("denglu","1");
			startActivity(deng);
			finish();
			return;
		}
		JPushInterface.clearAllNotifications(getApplicationContext()); 
		
		// The response only updates Config's image addresses and touches none of this activity's
		// views, so it can start before the views are bound.
		getserverurl();
		// Must run before ClickListener and initView, which both dereference the views bound here.
		findViewById();
		ClickListener();
		initView();
		
		
	}
	

	/**
	 * 绑定控件
	 */
	private void findViewById() {
		mTabButtonGroup = (LinearLayout) findViewById(R.id.home_radio_button_group);
		tabcut_tab_race = (LinearLayout) findViewById(R.id.tabcut_tab_race);
		tabcut_tab_information = (LinearLayout) findViewById(R.id.tabcut_tab_information);
		tabcut_tab_quiz = (LinearLayout) findViewById(R.id.tabcut_tab_quiz);
		tabcut_tab_set = (LinearLayout) findViewById(R.id.tabcut_tab_set);

		image_tab_race = (ImageView) findViewById(R.id.image_tab_race);
		image_tab_information = (ImageView) findViewById(R.id.image_tab_information);
		image_tab_quiz = (ImageView) findViewById(R.id.image_tab_quiz);
		image_tab_set = (ImageView) findViewById(R.id.image_tab_set);

		tv_tab_race = (TextView) findViewById(R.id.tv_tab_race);
		tv_tab_information = (TextView) findViewById(R.id.tv_tab_information);
		tv_tab_quiz = (TextView) findViewById(R.id.tv_tab_quiz);
		tv_tab_set = (TextView) findViewById(R.id.tv_tab_set);
		footermenu_line = (TextView) findViewById(R.id.footermenu_line);
		// An alpha of 0x33 on black is about 20% opacity, giving a faint divider above the bar.
		footermenu_line.setBackgroundColor(Color.argb(0x33, 0, 0, 0));
		
		configinfo = (TextView) findViewById(R.id.configinfo);
		// The label appears only when Config.URL equals one of the two fixed test addresses; any
		// other value hides it.
		String urlinfo = Config.URL;
		if(urlinfo.equals("http://203.0.113.26:8080/FdServer/")){
			configinfo.setText("26测试网");
		}else if(urlinfo.equals("http://203.0.113.10:9090/FdServer/")){
			configinfo.setText("9090测试网");
		}else{
			configinfo.setVisibility(View.GONE);
		}
		
	}

	private long firstime = 0;
	/**
	 * 初始化
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		
		Intent race = null;
		Intent information = null;
		Intent quiz = null;
		Intent setup = null;
		
		// The launching intent must carry extras, since b is dereferenced below; a missing "Men"
		// key reads as 0.
		Bundle b = this.getIntent().getExtras(); 
		mTabHost = getTabHost();
		// Status 12 gives three distinct activities; any other status puts NewDataActivity in all
		// of the first three tabs, and only the personal tab differs.
		if(User.CheckStatus == 12){
			// 新建一个Intent对象，并指定Activity
			information = new Intent(this,BiddingActivity.class);
			race = new Intent(this,RecommendActivity.class);
			quiz = new Intent(this,StudentActivity.class);
		}else{
			information = new Intent(this,NewDataActivity.class);
			race = new Intent(this,NewDataActivity.class);
			quiz = new Intent(this,NewDataActivity.class);
		}
		setup = new Intent(this,PersonalActivity.class);
		
		// 将Intent添加到TabHost中
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_RACE)
				.setIndicator(TAB_RACE)
				.setContent(race));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_INFORMATION)
				.setIndicator(TAB_INFORMATION)
				.setContent(information));

		mTabHost.addTab(mTabHost.newTabSpec(TAB_QUIZ)
				.setIndicator(TAB_QUIZ).setContent(quiz));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_SETUP)
				.setIndicator(TAB_SETUP).setContent(setup));
		
		// Men equal to 2 opens the information tab. Any other value, e.g. 0 from a missing key,
		// opens the race tab. Only the chosen tab's icon is set here; the others keep the
		// background from the layout.
		if(b.getInt("Men") == 2 ){
			// 设置默认显示Information
			mTabHost.setCurrentTabByTag(TAB_INFORMATION);
			tv_tab_race.setTextColor(Color.parseColor("#7a7e83"));
			mTabHost.setCurrentTabByTag(TAB_INFORMATION);
			tv_tab_information.setTextColor(Color.parseColor("#1ca4df"));
			image_tab_information.setBackgroundResource(R.drawable.information_hl);	//切换图标
			tv_tab_quiz.setTextColor(Color.parseColor("#7a7e83"));
			tv_tab_set.setTextColor(Color.parseColor("#7a7e83"));
		}else{
			// 设置默认显示Race
			mTabHost.setCurrentTabByTag(TAB_RACE);
			tv_tab_race.setTextColor(Color.parseColor("#1ca4df"));
			// 切换图标
			mTabHost.setCurrentTabByTag(TAB_RACE);
			image_tab_race.setBackgroundResource(R.drawable.competition_hl);
			tv_tab_information.setTextColor(Color.parseColor("#7a7e83"));
			tv_tab_quiz.setTextColor(Color.parseColor("#7a7e83"));
			tv_tab_set.setTextColor(Color.parseColor("#7a7e83"));
		}
		
	}

	/**
	 * 设置下部菜单选项按钮的监听
	 */
	public void ClickListener() {
		// The four listener instances share nothing but the activity's fields, so clicks behave
		// the same whichever instance handles them.
		tabcut_tab_race.setOnClickListener(new MyClickListener());
		tabcut_tab_information.setOnClickListener(new MyClickListener());
		tabcut_tab_quiz.setOnClickListener(new MyClickListener());
		tabcut_tab_set.setOnClickListener(new MyClickListener());
	}


	/**
	 * 设置tabhost的点击监听类
	 */
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) { 
			
			// Resetting every text colour and icon first means only the clicked tab stays
			// highlighted, whichever tab was active before.
			tv_tab_race.setTextColor(Color.parseColor("#7a7e83"));
			tv_tab_information.setTextColor(Color.parseColor("#7a7e83"));
			tv_tab_quiz.setTextColor(Color.parseColor("#7a7e83"));
			tv_tab_set.setTextColor(Color.parseColor("#7a7e83"));
			
			image_tab_race.setBackgroundResource(R.drawable.bottom_race_bn_style);
			image_tab_information.setBackgroundResource(R.drawable.bottom_information_bn_style);
			image_tab_quiz.setBackgroundResource(R.drawable.bottom_bidguess_bn_style);
			image_tab_set.setBackgroundResource(R.drawable.bottom_personal_bn_style);
			
		 
			
			// An id that matches none of the four buttons leaves all of them in the normal style
			// and the current tab unchanged.
			switch (v.getId()) {
			case R.id.tabcut_tab_race:// 比赛
				// 改变字体颜色
				tv_tab_race.setTextColor(Color.parseColor("#1ca4df"));
				// 切换图标
				mTabHost.setCurrentTabByTag(TAB_RACE);
				image_tab_race.setBackgroundResource(R.drawable.competition_hl);
				break;

			case R.id.tabcut_tab_information:// 项目
				mTabHost.setCurrentTabByTag(TAB_INFORMATION);
				// 改变字体颜色
				tv_tab_information.setTextColor(Color
						.parseColor("#1ca4df"));
				// 切换图标
				image_tab_information.setBackgroundResource(R.drawable.information_hl);
				break;

			case R.id.tabcut_tab_quiz:// 审核
				// 改变字体颜色
				tv_tab_quiz.setTextColor(Color.parseColor("#1ca4df"));
				// 切换图标
				mTabHost.setCurrentTabByTag(TAB_QUIZ); 
				image_tab_quiz.setBackgroundResource(R.drawable.guess_hl);
				break;

			case R.id.tabcut_tab_set:// 设置
				tv_tab_set.setTextColor(Color.parseColor("#1ca4df"));
				// 切换图标
				mTabHost.setCurrentTabByTag(TAB_SETUP);
				image_tab_set.setBackgroundResource(R.drawable.i_hl);
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 获取服务器列表，更新图片服务器地址
	 */
	public void getserverurl(){
		// Sent with no entries; the request names its action only in the URL path.
		final Map<String, String> params = new MyHashMap();
		new MyVolley().sendRequest(Config.URL +"config/configAction!get_server_list",params, "get", FooterMenu.this, new MyVolley.MyVolleyCallBack() {
			
			@Override
			public void successCallBack(String result, int cacheOrNew) {
				String mes = "";
				JSONObject jsonObject;
				try {
					try {
						jsonObject = new JSONObject(result);
						// Only an error field equal to Config.SUCCESS leads to reading data.list.
						// Each entry with serType 5 overwrites both image fields with its
						// serAddress, so the last such entry wins. A missing serAddress sets both
						// fields to an empty string.
						if(jsonObject.getInt("error") == Config.SUCCESS){
							JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								switch (obj.optInt("serType", 0)) {
								case 5:
									Config.image = obj.optString("serAddress", "");
									String imageurl = obj.optString("serAddress", "");
									Config.imageurl = imageurl;// 图片都从 Config.imageurl 读取
									Log.w("Config.imageurl", imageurl);
									break;
								default:
									break;
								}
							}
						}else{
							if(!"".equals(jsonObject.optString("errorMsg", ""))){
								mes = jsonObject.getString("errorMsg");
							}
						}

					} catch (Exception e) {
						// Parsing failures, e.g. a non-JSON body or a missing data object, end
						// here with a short toast. Config keeps whatever addresses it held before.
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "请求发送失败，请检查获取是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Throwable localThrowable) {
					throw localThrowable;
				}
			}
			
			@Override
			public void failCallBack(String result) {
				
			}
		}, false);
	}
	
}
