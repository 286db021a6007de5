/*
 * Lets a coach submit a first price for an order or lower an existing one. onCreate reads the
 * extras: "intents" equal to 1 means a first bid, and any other value preloads the previous price,
 * bid id and description for a change. Tapping the submit area opens a YesOrNo_Dialog whose
 * confirm handler, DHClickListener, validates the price and then calls getStudentList to post a
 * new price or getMybidding to post a change. On success both requests open FooterMenu with "Men"
 * set to 2 and finish. Rejections appear in an SBPopupWindow that a Handler closes two seconds
 * later, and isShow keeps the popup from showing while the activity is paused.
 */
package com.example.recommend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.main.Config;
import com.example.main.FooterMenu;
import com.example.mode.MyApplication;
import com.example.mode.Studentdata;
import com.example.mode.User;
import com.example.util.SBPopupWindow;
import com.example.util.Util;
import com.example.util.YesOrNo_Dialog;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

// 报价界面：初次报价或修改报价
public class MyBiddingActvity extends BaseActivity {
	/**
	 * Previous price on a change. It is 0 on a first bid, and a value of 0 also switches off the
	 * lowering rule in DHClickListener.
	 */
	private int mybidding;// 我的可投
	/**
	 * Read only in the change branch. A value of 1 or more greys out and disables the submit area.
	 */
	private int priceLeve;
	private int BiddingID;
	/**
	 * Shown in tv_mybidding_forprice; the literal string "null" is displayed as 0.
	 */
	private String forprice = "0";
	private DHClickListener clickListener;
	private int orderID;
	private String bidDesc;
	private LinearLayout tv_mybidding_tijiao;
	private TextView tv_mybidding_tijiaos;
	private EditText edit_mybidding, edit_priceexplain;
	private TextView tv_mybidding_tishi1, tv_mybidding_tishi2,
			tv_mybidding_forprice;
	private LinearLayout image_back;
	private boolean isShow = true;// 判断是否存在提示框
	private MyVolley myVolley;
	private YesOrNo_Dialog yesOrNo_Dialog;
	private ArrayList<Studentdata> list;// 存储返回到学员信息列表
	/**
	 * A change is posted only while this is below 1.
	 */
	private int sum = 0;// 修改报价次数
	private int renshu;// 该微驾已竞价人数
	/**
	 * Mode flag from the "intents" extra: 1 for a first bid, any other value for a change.
	 */
	private int intents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView; Android throws if it is called
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybidding);

		myVolley = new MyVolley();
		Bundle b = getIntent().getExtras();
		intents = b.getInt("intents");
		image_back = (LinearLayout) findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {// 返回上一界面
				finish();// 关闭该界面
			}
		});
		// Gives the same pressed highlight as the other back buttons. Returning false lets the
		// click listener above still run.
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
		tv_mybidding_tijiao = (LinearLayout) findViewById(R.id.tv_mybidding_tijiao);
		tv_mybidding_tijiaos = (TextView) findViewById(R.id.tv_mybidding_tijiaos);
		edit_mybidding = (EditText) findViewById(R.id.edit_mybidding);
		edit_priceexplain = (EditText) findViewById(R.id.edit_priceexplain);
		tv_mybidding_tishi1 = (TextView) findViewById(R.id.tv_mybidding_tishi1);
		tv_mybidding_tishi2 = (TextView) findViewById(R.id.tv_mybidding_tishi2);
		tv_mybidding_forprice = (TextView) findViewById(R.id.tv_mybidding_forprice);
		edit_mybidding.setHintTextColor(Color.argb(128, 0, 0, 0));
		tv_mybidding_tishi2.setTextColor(Color
				.argb(179, 0, 0, 0));
		// 判断是修改报价还是初始报价
		if (intents != 1) {
			mybidding = b.getInt("mybidding");
			BiddingID = b.getInt("BiddingID");
			forprice = b.getString("forprice");
			orderID = b.getInt("orderID");
			bidDesc = b.getString("bidDesc");
			edit_mybidding.setText(mybidding + "");
			// Puts the cursor after the preloaded digits; for example, a price of 2000 places it
			// at position 4.
			edit_mybidding.setSelection((mybidding + "").length());
			// The literal string "null" stands for no description and leaves the field empty.
			if (bidDesc.equals("null")) {
				edit_priceexplain.setText("");
			} else {
				edit_priceexplain.setText(bidDesc);
			}
			tv_mybidding_tijiaos.setText("修改报价");
			priceLeve = b.getInt("priceLeve");
		} else {
			mybidding = 0;
			orderID = b.getInt("orderID");
			forprice = b.getString("forprice");
		}
		if (forprice.equals("null")) {
			tv_mybidding_forprice.setText("0");
		} else {
			tv_mybidding_forprice.setText(forprice);
		}
		renshu = b.getInt("renshu");
		tv_mybidding_tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new listener and dialog are built on each tap. The message shows the trimmed
				// price, but DHClickListener checks the untrimmed text. For example, " 1200" shows
				// ￥1200 in the dialog but fails the digit check.
				clickListener = new DHClickListener();
				yesOrNo_Dialog = new YesOrNo_Dialog(MyBiddingActvity.this,
						R.style.MyDialog_backEnable2, clickListener, null, "提示",
						Util.ToDBC("确认您的报价：￥"
								+ edit_mybidding.getText().toString().trim()
								+ "？"));
				yesOrNo_Dialog.show();
			}
		});
		// priceLeve stays 0 on a first bid because it is only read in the change branch, so only a
		// change can be locked here.
		if (priceLeve >= 1) {
			if (intents != 1) {
				tv_mybidding_tijiao.setBackgroundColor(Color.rgb(230, 230, 230));
				tv_mybidding_tijiaos.setText("修改报价");
				// This must come after setOnClickListener, which makes the view clickable again;
				// calling it earlier would leave the area tappable.
				tv_mybidding_tijiao.setClickable(false);
			}
		}
	}

	// 提交报价
	public void getStudentList() {
		// Posts a first price: UsersID and sid from User, the price and description text as typed,
		// and the order id.
		Map<String, String> params = new MyHashMap();
		params.put("UsersID", User.UsersID);
		params.put("Price", edit_mybidding.getText().toString());
		params.put("OrderID", orderID + "");
		params.put("sid", User.sid);
		params.put("Desc", edit_priceexplain.getText().toString());
		myVolley.sendRequest(Config.URL
				+ "coachenroll/coachEnrollAction!get_do_myprice", params, "post",
				this, new MyVolley.MyVolleyCallBack() {
					@Override
					public void successCallBack(String result, int cache) {
						try {
							JSONObject obj = new JSONObject(result);
							// Any error code other than Config.SUCCESS shows the server's
							// errorMsg, or a generic message when that is empty. Malformed JSON or
							// a missing key falls to the catch, which shows the same generic
							// message.
							if (obj.getInt("error") == Config.SUCCESS) {
								Toast.makeText(MyBiddingActvity.this, "竞价成功!",
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent();
								intent.setClass(MyBiddingActvity.this,
										FooterMenu.class);
								Bundle bundle = new Bundle();
								bundle.putInt("Men", 2);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							} else {
								String str = "数据加载失败";
								if ("".equals(obj.getString("errorMsg"))) {
									str = "数据加载失败";
								} else {
									str = obj.getString("errorMsg");
								}
								Toast.makeText(getApplicationContext(), str,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "数据加载失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failCallBack(String result) {
						// A network failure only shows a toast, so the activity stays open for
						// another attempt.
						Toast.makeText(getApplicationContext(),
								"数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT)
								.show();
					}
				}, false);
	}

	// 修改报价
	public void getMybidding() {
		Map<String, String> params = new MyHashMap();
		params.put("UsersID", User.UsersID);
		// Unlike the first-bid request, this adds BiddingID and calls the change endpoint. Both
		// requests handle the response the same way.
		params.put("BiddingID", BiddingID + "");
		params.put("Price", edit_mybidding.getText().toString());
		params.put("OrderID", orderID + "");
		params.put("sid", User.sid);
		params.put("Desc", edit_priceexplain.getText().toString());
		myVolley.sendRequest(Config.URL
				+ "coachenroll/coachEnrollAction!get_change_myprice", params,
				"post", this, new MyVolley.MyVolleyCallBack() {
					@Override
					public void successCallBack(String result, int cache) {
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getInt("error") == Config.SUCCESS) {
								Toast.makeText(MyBiddingActvity.this, "竞价成功!",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.setClass(MyBiddingActvity.this,
										FooterMenu.class);
								Bundle bundle = new Bundle();
								bundle.putInt("Men", 2);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							} else {
								String str = "数据加载失败";
								if ("".equals(obj.getString("errorMsg"))) {
									str = "数据加载失败";
								} else {
									str = obj.getString("errorMsg");
								}
								Toast.makeText(getApplicationContext(), str,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "数据加载失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failCallBack(String result) {
						Toast.makeText(getApplicationContext(),
								"数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT)
								.show();
					}
				}, false);
	}

	/**
	 * Message for the lowering rule. DHClickListener replaces it before each popup is shown.
	 */
	private String text = "输入的价格有误，您只能降低报价，不能提高，且每次报价至少降低50";
	public SBPopupWindow sbpopupWindow;

	/**
	 * The popup is created once and reused, with the current text set each time. While paused,
	 * isShow is false and nothing is shown, but callers still post the delayed dismiss.
	 */
	public void sbshowPopupWindow(View view) {
		if (sbpopupWindow == null) {
			sbpopupWindow = new SBPopupWindow(this, text);
		}
		sbpopupWindow.setText(text);
		// 界面可见时才显示提示框
		if (isShow) {
			sbpopupWindow.show(view);
		}

	}

	
	public void sbdisMissPopupWindow() {
		if (sbpopupWindow != null && sbpopupWindow.isShowing()) {

			sbpopupWindow.dismiss();
		}
	}

	/**
	 * Created on the main thread with the activity, so the posted runnable closes the rejection
	 * popup on the UI thread.
	 */
	final Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			sbdisMissPopupWindow();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Visible again, so rejection popups may be shown.
		isShow = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Showing a popup while the activity is in the background is suppressed from here until
		// onResume.
		isShow = false;
	}

	class DHClickListener implements View.OnClickListener {
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Checks run in this order: empty or exactly "0", then 1 to 9 digits, then the bid
			// rules.
			if (edit_mybidding.getText().toString().equals("0")
					|| edit_mybidding.getText().toString().equals("")) {
				Toast.makeText(MyBiddingActvity.this, "输入的报价不能为0或空",
						Toast.LENGTH_SHORT).show();
			} else if (!edit_mybidding.getText().toString().matches("\\d{1,9}")) {
				// Allowing at most nine digits keeps parseInt below Integer.MAX_VALUE: 999,999,999
				// is less than 2,147,483,647.
				Toast.makeText(MyBiddingActvity.this, "输入的报价有误，请输入整数",
						Toast.LENGTH_SHORT).show();
			} else {
				// 判断竞价是否成功
				if(intents!=1){
					// On a change with a previous price, the new price must be at least 10 lower.
					// With mybidding at 2000, 1991 is rejected and 1990 passes on to the minimum
					// check.
					if (mybidding != 0
							&& Integer.parseInt(edit_mybidding.getText()
									.toString()) > (mybidding - 10)) {
						text = "输入的价格有误，您只能降低报价，不能提高，且每次报价至少降低10";
						sbshowPopupWindow(tv_mybidding_tijiao);
						handler.postDelayed(runnable, 2000);
					} else if (Integer.parseInt(edit_mybidding.getText()
							.toString()) >= 1000) {
						 // When sum is 1 or more, no request is sent and only a toast is shown.
						 if(sum<1){
							 getMybidding();
						 }else{
							 Toast.makeText(MyBiddingActvity.this, "竞价已经超过二次",
										Toast.LENGTH_SHORT).show(); 
						 }
					} else {
						// Prices under 1000 are rejected here, for example 999. "00" also lands
						// here, since it passes the digit check and parses to 0.
						text = "输入的报价不能小于1000，请重新输入！";
						sbshowPopupWindow(tv_mybidding_tijiao);
						handler.postDelayed(runnable, 2000);
					}
				}else{
					// A first bid has no lowering rule; it only has to reach the 1000 minimum.
					if (Integer.parseInt(edit_mybidding.getText()
							.toString()) >= 1000) {
						getStudentList();
					}else{
						text = "输入的报价不能小于1000，请重新输入！";
						sbshowPopupWindow(tv_mybidding_tijiao);
						handler.postDelayed(runnable, 2000);
					}
				}
				// Reached after any bid-rule outcome, including a rejection popup. The empty and
				// non-digit toasts skip it and leave the dialog open for another try.
				yesOrNo_Dialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.list.remove(this);
		// Removing the pending runnable and closing the popup before teardown stops the delayed
		// dismiss from running against a popup whose activity is gone.
		handler.removeCallbacks(runnable);
		sbdisMissPopupWindow();
		super.onDestroy();
	}

}
