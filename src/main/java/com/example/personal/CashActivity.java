/*
 * Lets a coach withdraw wallet balance to a bank card. onCreate reads the coach and the available
 * amount from the intent extras, shows a masked card number and checks the typed amount against
 * the balance. A confirmed Cash_Dialog leads to checkPassword, which logs in with the MD5 of the
 * typed password; on success it calls getCashMoney, which submits the withdrawal and opens
 * MoneySuccessActivity. The isShow flag, set by onResume and cleared by onPause, decides whether
 * either popup window may appear.
 */
package com.example.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.dialog.Yes_Dialog;
import com.example.main.Config;
import com.example.mode.Coach;
import com.example.mode.MyApplication;
import com.example.mode.User;
import com.example.util.Cash_Dialog;
import com.example.util.LoadPopupWindow;
import com.example.util.SBPopupWindow;
import com.example.util.Util;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.volley.MyVolley.MyVolleyCallBack;
import com.example.xueche.R;

import java.util.Map;

import org.json.JSONObject;

public class CashActivity extends BaseActivity{
	private MyVolley	myVolley;
	private LinearLayout image_back;
	private TextView tv_cash_tixian;
	private EditText tv_cash_money;
	private TextView tv_cash_bankno;
	/**
	 * True only between onResume and onPause; both show methods skip showing a popup while it is
	 * false.
	 */
	private boolean isShow=true;
	/**
	 * Available balance taken from the "money" extra; while it is null, every withdraw tap ends in
	 * the empty-input toast.
	 */
	private String money;
	//弹出框
	private Yes_Dialog yes_Dialog;
	private OnsClickListener myclickListener;
	private DHClickListener clickListener;
	private Cash_Dialog yesOrNo_Dialog;
	//接受传过来的coach参数
	private Coach coach;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		myVolley=new MyVolley();
		setContentView(R.layout.activity_cash);
		
		//获取传过来的值
		Bundle bundle=getIntent().getExtras();
		coach=(Coach) bundle.getSerializable("coach");
		if(coach.getBankName()==null){
			this.finish();
			return;
		}
		bundle.getString("money");
		// An account shorter than 4 characters is replaced by the card the wallet screen last
		// looked up in its static fields. The screen closes if that is still unusable, because the
		// masking below needs at least 4 characters.
		if (coach.getBankAcount().length() < 4) {// 刚填的银行卡：取钱包刚查到的
			coach.setBankName(MyWalletActivity.bankname);
			coach.setBankAcount(MyWalletActivity.bankno);
			if (coach.getBankAcount() == null || coach.getBankAcount().length() < 4) {// 钱包也还没查到：没有可用的银行卡
				this.finish();
				return;
			}
		}
		
		//初始化控件
		tv_cash_money=(EditText) findViewById(R.id.tv_cash_money);
		tv_cash_tixian=(TextView) findViewById(R.id.tv_cash_tixian);
		tv_cash_bankno=(TextView) findViewById(R.id.tv_cash_bankno);
		tv_cash_money.setHint("本次可提现"+bundle.getString("money")+"元");
		tv_cash_money.setHintTextColor(Color.argb(77, 0, 0, 0));
		this.money=bundle.getString("money");
		String BankAcount=coach.getBankAcount().substring(0,4);
		// Keeps the last four characters, so an account "6222020200001234" displays as
		// "6222*******1234" after the bank name.
		String BankAcount4=coach.getBankAcount().substring(coach.getBankAcount().length()-4,coach.getBankAcount().length());
		tv_cash_bankno.setText(coach.getBankName()+"  "+BankAcount+"*******"+BankAcount4);
		image_back = (LinearLayout) findViewById(R.id.image_back);
		image_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CashActivity.this.finish();
			}
		});
		image_back.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press feedback: a faint dark background while the finger is down, cleared on
				// release; returning false lets the click listener still fire.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.argb(25, 0, 0, 0));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.argb(0,0,0,0));
					
				}
				return false;
			}
		});
		
		//点击提现
		tv_cash_tixian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Accepts digits with an optional decimal part, or a leading-dot form. For example
				// "100.5" and ".5" pass, while "", "-3" and "1,000" fall through to the toast.
				if(CashActivity.this.money!=null&&tv_cash_money.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")){
					// Compared as floats. An amount above the balance shows the warning popup, and
					// runnable hides it again 2000 ms later.
					if(Float.parseFloat(tv_cash_money.getText().toString())>Float.parseFloat(money)){
						sbshowPopupWindow(tv_cash_tixian);
						handler1.postDelayed(runnable,2000);
					}else{
						// Inputs such as "0" or "0.00" parse to 0 and are refused here, before any
						// password prompt.
						if(Float.parseFloat(tv_cash_money.getText().toString())!=0){
							clickListener=new DHClickListener();
							yesOrNo_Dialog=new Cash_Dialog(CashActivity.this,
									R.style.MyDialog_backEnable2, clickListener, null, "请输入登录密码", Util.ToDBC("您正在返回登录页面，是否继续?"));
							yesOrNo_Dialog.show();
						}else{
							Toast.makeText(CashActivity.this, "提现金额不能为0!", Toast.LENGTH_SHORT).show();
						}
						
					}
				}else{
					Toast.makeText(CashActivity.this, "输入数字不能为空！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	public void getCashMoney(){
		Map<String, String> params = new MyHashMap();
		params.put("sp.UsersID", "" + User.UsersID);
		params.put("sp.Amount", "" + tv_cash_money.getText().toString());
		params.put("sid", User.sid);
		myVolley.setOutTime(1000);
		myVolley.sendRequest(Config.URL + "trade/tradeAction!coach_take_cash", params, "get", this, new MyVolleyCallBack() {

			@Override
			public void successCallBack(String result, int cacheOrNew) {
				String errorInfo = "提现失败";
				try {
					JSONObject obj = new JSONObject(result);
					int error = obj.getInt("error");
					// On success the typed amount is forwarded to the success screen and this
					// screen closes.
					if (error == Config.SUCCESS) {	
						Intent intent=new Intent(CashActivity.this,MoneySuccessActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("money", tv_cash_money.getText().toString());
						intent.putExtras(bundle);
						startActivity(intent);
						CashActivity.this.finish();
					} else {
						// An empty server message is replaced by a generic load-failure text.
						if ("".equals(obj.getString("errorMsg"))) {
							errorInfo = "数据加载失败";
						} else {
							errorInfo = obj.getString("errorMsg");
						}
						tv_cash_tixian.setClickable(true);
						Toast.makeText(getApplicationContext(), errorInfo, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					tv_cash_tixian.setClickable(true);
					Toast.makeText(getApplicationContext(), errorInfo, Toast.LENGTH_SHORT).show();
				}finally{
					tv_cash_tixian.setClickable(true);
					disMissPopupWindow();
				}
			}
			
			@Override
			public void failCallBack(String error) {
				tv_cash_tixian.setClickable(true);
				disMissPopupWindow();
				myclickListener=new OnsClickListener();
				yes_Dialog=new Yes_Dialog(CashActivity.this,
						R.style.MyDialog_backEnable2, myclickListener, "提示", Util.ToDBC("提现失败，请重试"));
				yes_Dialog.show();
			}
		}, false);
	}
	
	public SBPopupWindow sbpopupWindow;
	
	public void sbshowPopupWindow(View view)
	{
		if (sbpopupWindow == null) 
		{
			sbpopupWindow = new SBPopupWindow(this,"输入的价格有误，您取现金额不能高于余额");
		}
		if (isShow) {
			sbpopupWindow.show(view);
		}

	}

	public void sbdisMissPopupWindow() 
	{
		if (sbpopupWindow != null && sbpopupWindow.isShowing())
		{
			sbpopupWindow.dismiss();
		}
	}
	/**
	 * Together with runnable, hides the over-balance warning popup on a delay from the main
	 * thread.
	 */
	final Handler handler1=new Handler();
	Runnable runnable=new Runnable(){
		
		@Override
		public void run() {
			sbdisMissPopupWindow();
		}
		
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		isShow=true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow=false;
	}
	//验证登录密码，通过后提现
	public void checkPassword() {
		Map<String, String> params = new MyHashMap();
		params.put("cl.WorkId", "" + User.workID);
		// The password is read from a static field of Cash_Dialog and sent hashed with Util.MD5.
		params.put("cl.Password", Util.MD5(Cash_Dialog.password));
		params.put("cl.Token", "");
		myVolley.setOutTime(1000);
		myVolley.sendRequest(Config.URL + "usermanager/userManagerAction!clogin", params, "post", this, new MyVolleyCallBack() {

			@Override
			public void successCallBack(String result, int cacheOrNew) {
				String errorInfo = "数据加载失败";
				try {
					JSONObject obj = new JSONObject(result);
					int error = obj.getInt("error");
					if (error == Config.SUCCESS) {	
						// The button stays unclickable while the withdrawal request runs;
						// getCashMoney's callbacks make it clickable again.
						getCashMoney();
						tv_cash_tixian.setClickable(false);
					} else {
						if ("".equals(obj.getString("errorMsg"))) {
							errorInfo = "密码错误，请重试";
						} else {
							errorInfo = obj.getString("errorMsg");
						}
						
						// Only this exact server message reaches the user as sent; any other
						// failure shows the generic wrong-password text, so errorInfo matters here
						// only for this case and for parse errors.
						if ("账号还未通过审核或签约,请耐心等待或登录官网查询.".equals(obj.getString("errorMsg"))) {
							Toast.makeText(getApplicationContext(), errorInfo, Toast.LENGTH_SHORT).show();
							disMissPopupWindow();
						}else{
							Toast.makeText(getApplicationContext(),"密码错误，请重试", Toast.LENGTH_SHORT).show();
							disMissPopupWindow();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),errorInfo, Toast.LENGTH_SHORT).show();
				}finally{
					// The password dialog is dismissed whatever the response was.
					yesOrNo_Dialog.dismiss();
				}
			}
			
			@Override
			public void failCallBack(String error) {
				yesOrNo_Dialog.dismiss();
				disMissPopupWindow();
				myclickListener=new OnsClickListener();
				yes_Dialog=new Yes_Dialog(CashActivity.this,
						R.style.MyDialog_backEnable2, null, "提示", Util.ToDBC("提现失败，请重试"));
				yes_Dialog.show();
			}
		}, false);
	}
	public LoadPopupWindow popupWindow;

	public void showPopupWindow(View view) {
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(this);
		}
		if (isShow) {
			popupWindow.show(view);
		}
	}

	public void disMissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	/**
	 * Confirm handler of the password dialog: shows the loading popup anchored to the withdraw
	 * button, then starts password verification.
	 */
	class DHClickListener implements OnClickListener {
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			showPopupWindow(tv_cash_tixian);
			checkPassword();
		}
	}
	
	/**
	 * Closes the loading popup and the network-failure dialog.
	 */
	class OnsClickListener implements OnClickListener {
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			disMissPopupWindow();
			yes_Dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the application-wide list before teardown.
		MyApplication.list.remove(this);
		super.onDestroy();
	}
	
}
