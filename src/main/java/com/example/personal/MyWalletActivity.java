/*
 * Shows the coach's wallet: a header with the balance and points from the coach_account_info
 * endpoint, above two swipeable tabs of income and withdrawal fragments. onCreate registers the
 * activity in MyApplication.list, finds the views and builds the pager, reads the "coach" extra,
 * requests the account info and wires the withdraw row. onResume repeats the extra read and the
 * request, so the figures reload whenever the screen returns. A successful reply stores the
 * balance in money and the bank name and account in static fields. The withdraw row's click then
 * uses money and User.showExpand to choose the next screen.
 */
package com.example.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.example.data.BankDataActivity;
import com.example.fragment.InWalletFragment;
import com.example.fragment.MyFragmentPagerAdapter;
import com.example.fragment.OutWalletFragment;
import com.example.fragment.ScrollAbleFragment;
import com.example.main.Config;
import com.example.mode.Coach;
import com.example.mode.MyApplication;
import com.example.mode.User;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyWalletActivity extends FragmentActivity {

	private ScrollableLayout mScrollLayout;
	private LinearLayout layoutHeader;

	private LinearLayout image_back;
	private String money;
	private TextView tv_remainpoints;
	private TextView tv_mywallet_money;
	private RelativeLayout tv_mywallet_moneys;
	private TextView tv_faq;
	/**
	 * Static, so the values from the latest successful reply are shared across instances and
	 * outlive this activity; they stay null until a reply sets them.
	 */
	public static String bankno,bankname;
	private MyVolley myVolley;
	private Coach coach;
	private DisplayMetrics dm;
	PagerSlidingTabStrip pagerSlidingTabStrip;
	ViewPager viewPager;
	HashMap<Integer, Integer> tabsIdIndex;

	public MyWalletActivity() {
		tabsIdIndex = new HashMap<Integer, Integer>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		// Added here and removed in onDestroy.
		MyApplication.list.add(this);
		myVolley = new MyVolley();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Must run before getAccountInfo, whose reply writes into tv_remainpoints and
		// tv_mywallet_money.
		findview();
		init();
		getAccountInfo();
		setListener();
	}

	public void init() {

		// Needs the launching Intent to carry extras, because getExtras() returns null otherwise
		// and this line throws. A bundle without "coach" just leaves coach null.
		coach = (Coach) this.getIntent().getExtras().getSerializable("coach");
	}

	public void setListener() {
		tv_mywallet_moneys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A showExpand of "10" or "11" opens CashActivity with the coach and the last
				// loaded balance; any other value opens BankDataActivity with an empty bundle.
				// money is still null if no successful reply has arrived.
				if (User.showExpand.equals("10") || User.showExpand.equals("11")) {
					Intent intent = new Intent(MyWalletActivity.this, CashActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("coach", coach);
					bundle.putString("money", money);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(MyWalletActivity.this, BankDataActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	public void findview() {
		viewPager = (ViewPager) findViewById(R.id.vp_raceDrtail_dataCenter);
		layoutHeader = (LinearLayout) findViewById(R.id.layoutHeader);
		mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);

		// Needs only the pager, tab strip and scrollable layout found just above, so it can run
		// before the remaining views are looked up.
		initFragmentPager(viewPager, pagerSlidingTabStrip, mScrollLayout);
		tv_remainpoints = (TextView) findViewById(R.id.tv_remainpoints);
		tv_mywallet_moneys = (RelativeLayout) findViewById(R.id.tv_mywallet_moneys);
		tv_mywallet_money = (TextView) findViewById(R.id.tv_mywallet_money);
		tv_faq = (TextView) findViewById(R.id.textView4);
		image_back = (LinearLayout) findViewById(R.id.image_back);
		image_back.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.argb(25, 0, 0, 0));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
				return false;
			}
		});

		// Opens NewsActivity with a fixed title and a fixed help page address.
		tv_faq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyWalletActivity.this, NewsActivity.class);
				intent.putExtra("title", "常见问题");
				intent.putExtra("url", "http://www.drivingschool.example/coachHelp/");
				startActivity(intent);
			}
		});

		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	private void initFragmentPager(ViewPager viewPager, PagerSlidingTabStrip pagerSlidingTabStrip,
			final ScrollableLayout mScrollLayout1) {

		// Page index, tab title index and fragmentList index line up: page 0 holds income and page
		// 1 holds withdrawals.
		final ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<ScrollAbleFragment>();
		fragmentList.add(InWalletFragment.newInstance());
		fragmentList.add(OutWalletFragment.newInstance());
		final List<String> titleList = new ArrayList<String>();
		titleList.add("入账明细");
		titleList.add("提现明细");
		// The pager gets its adapter before the tab strip is attached, because
		// PagerSlidingTabStrip reads the page count and titles from that adapter in setViewPager.
		viewPager.setAdapter(
				new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));

		// Points the scrollable header at the first fragment up front, since onPageSelected does
		// not fire for the page shown at start. After that, each selected page becomes the
		// container the header's scrolling follows.
		mScrollLayout1.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
		pagerSlidingTabStrip.setViewPager(viewPager);
		// The listener is set on the tab strip, which passes on page events from the pager it was
		// attached to.
		pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mScrollLayout1.getHelper().setCurrentScrollableContainer(fragmentList.get(position));

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPager.setCurrentItem(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch, onCreate and onResume each run init and getAccountInfo, so two account
		// requests go out; each later return sends one more.
		init();
		getAccountInfo();
		Log.e("MyWalletActivity", "onResume");
	}

	@Override
	protected void onDestroy() {
		MyApplication.list.remove(this);
		super.onDestroy();
	}

	public void getAccountInfo() {
		Map<String, String> params = new MyHashMap();
		params.put("sp.UsersID", "" + User.UsersID);
		params.put("sid", User.sid);
		myVolley.sendRequest(Config.URL + "trade/tradeAction!coach_account_info", params, "get", this,
				new MyVolley.MyVolleyCallBack() {

					@Override
					public void successCallBack(String result, int cacheOrNew) {
						String str = "数据加载失败";
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getInt("error") == Config.SUCCESS) {
								// optString turns a JSON null into the text "null", which is
								// replaced with "0", and a missing key gives "". E.g. a null
								// remainMoney shows "￥0", and 125.5 shows "￥125.5".
								money = obj.getJSONObject("data").optString("remainMoney", "");
								if (obj.getJSONObject("data").optString("remainMoney", "").equals("null")){
									money="0";
								}
								bankname=obj.getJSONObject("data").optString("bankName", "");
								bankno=obj.getJSONObject("data").optString("account", "");
								// remainPoints defaults to 0 when absent and is shown multiplied
								// by 100 after the ￥ sign: 3 points displays "￥300".
								int remain=obj.getJSONObject("data").optInt("remainPoints", 0);
								tv_remainpoints.setText("￥"+remain*100);
								tv_mywallet_money.setText("￥" + money);
							} else {
								// An empty errorMsg keeps the default text. A body that isn't
								// JSON, or one without error or a data object, lands in catch and
								// shows that default.
								if ("".equals(obj.getString("errorMsg"))) {
									str = "数据加载失败";
								} else {
									str = obj.getString("errorMsg");
								}
								Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failCallBack(String result) {
						// No retry follows, and the header keeps whatever it last displayed.
						Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					}
				}, false);
	}
}
