/*
 * Lets a coach enter bank account details and submits them to the server. Tapping a row layout
 * focuses the matching input and opens the soft keyboard. The bank row and bank label open a
 * BankDialog whose choice fills the label and, for "其它", reveals a custom bank name field. The
 * next button runs checkParm, disables itself, shows a loading popup and posts the form through
 * MyVolley, and each callback turns the button back on and hides the popup. Leaving by the back
 * row or the back key goes through a shared confirm dialog.
 */
package com.example.data;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.dialog.BankDialog;
import com.example.dialog.YesOrNos_Dialog;
import com.example.main.Config;
import com.example.mode.Coach;
import com.example.mode.MyApplication;
import com.example.mode.User;
import com.example.sortlist.MultiCityActivity;
import com.example.sortlist.SortActivity;
import com.example.util.LoadPopupWindow;
import com.example.util.Util;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.text.ParseException;
import java.util.Map;

import org.json.JSONObject;

public class BankDataActivity extends BaseActivity{

	/* 相机后生成的图片 */
	public String localTempImgFileName = "camera.jpg";
	/* 相机后生成的图片文件所在的目录 */
	public String localTempImgDir = "uuxueche";
	private Cursor cursor;
	private LinearLayout image_back;
	private LinearLayout layout_bank1,layout_bank2,layout_bank3,layout_bank4,layout_custombank;
	private Button btn_next;
	private TextView tv_studentdata_banknames;
	private EditText ed_coachdata_bankno;//确认卡号
	private EditText ed_coachdata_acount;//银行卡号
	private EditText ed_coachdata_bankusername;//开户名
	private EditText ed_studentdata_custombankname;//自定义银行名称
	private  DHClickListener clickListener;
	private  YesOrNos_Dialog yesOrNo_Dialog;
	private BankClickListener bankclickListener;
	private BankDialog bankdialog;
	/**
	 * Static, so one value is shared by every instance of this activity until something replaces
	 * it.
	 */
	public static Coach coach;//静态传递单独数据对象
	/**
	 * Created lazily by showPopupWindow on first use and hidden again by disMissPopupWindow when a
	 * request finishes.
	 */
	public LoadPopupWindow popupWindow;
	/**
	 * True while the activity is in the foreground: onResume sets it and onPause clears it, and
	 * showPopupWindow shows the loading popup only while it is true.
	 */
	private boolean isShow = true;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bank);
		findview();
		// Must run after findview, because it attaches listeners to the views that findview
		// assigns.
		onclick();

	}
	public void findview() {
		layout_bank1 = (LinearLayout) findViewById(R.id.layout_bank1);
		layout_bank2 = (LinearLayout) findViewById(R.id.layout_bank2);
		layout_bank3 = (LinearLayout) findViewById(R.id.layout_bank3);
		layout_bank4 = (LinearLayout) findViewById(R.id.layout_bank4);
		image_back = (LinearLayout) findViewById(R.id.image_back);
		ed_studentdata_custombankname = (EditText)findViewById(R.id.ed_studentdata_custombankname);
		ed_coachdata_acount = (EditText) findViewById(R.id.ed_coachdata_acount);
		layout_custombank = (LinearLayout)findViewById(R.id.layout_custombank);
		ed_coachdata_bankno = (EditText) findViewById(R.id.ed_coachdata_bankno);
		ed_coachdata_bankusername = (EditText) findViewById(R.id.ed_coachdata_bankusername);
		tv_studentdata_banknames = (TextView)findViewById(R.id.tv_studentdata_banknames);
		btn_next = (Button) findViewById(R.id.btn_next);
	}
	public void onclick() {
		// Each view gets its own MyOnClick, but the listener keeps no state and dispatches on the
		// view id, so all of them behave the same.
		layout_bank1.setOnClickListener(new MyOnClick());
		layout_bank2.setOnClickListener(new MyOnClick());
		layout_bank3.setOnClickListener(new MyOnClick());
		layout_bank4.setOnClickListener(new MyOnClick());
		image_back.setOnClickListener(new MyOnClick());
		btn_next.setOnClickListener(new MyOnClick());
		tv_studentdata_banknames.setOnClickListener(new MyOnClick());
	}
	
	//保存银行信息到服务器
	public void getUpdateCoachs(){
		Map<String, String> params = new MyHashMap();
		// For "其它" the typed custom bank name is sent instead of the label text.
		if (tv_studentdata_banknames.getText().toString().equals("其它")) {
			params.put("sp.BankName", ed_studentdata_custombankname.getText().toString());
		}else {
			params.put("sp.BankName", tv_studentdata_banknames.getText().toString());
		}
		params.put("sp.BankfAcountName",ed_coachdata_bankusername.getText().toString());
		// The confirmation field is sent as the account number. checkParm has already required it
		// to equal the first entry, so either field gives the same value.
		params.put("sp.BankAcount", ed_coachdata_bankno.getText().toString());
		params.put("sp.UpdateType", "0");
		// Prefixing with an empty string turns User.UsersID into its string form.
		params.put("sp.UserID", ""+User.UsersID);
		params.put("sid", User.sid);
		new MyVolley().sendRequest(Config.URL+"usermanager/userManagerAction!coach_updatebank",
				params, "post", this, new MyVolley.MyVolleyCallBack() {
			
			@Override
			public void successCallBack(String json, int cacheOrNew) {
				String failMsg = "数据加载失败";
				JSONObject obj;
				try {
					obj = new JSONObject(json);
					if (obj.getInt("error") == Config.SUCCESS) {
						// Updates the shared showExpand flag: "1" or "11" becomes "11", and
						// anything else, including "0" or null, becomes "10".
						User.showExpand = ("1".equals(User.showExpand) || "11".equals(User.showExpand)) ? "11" : "10";
						
						Intent lIntent = new Intent();
						
						// Result code 202 with an empty intent tells the calling screen that the
						// bank data was saved.
						setResult(202, lIntent);
						finish();
						btn_next.setClickable(true);
					} else {
						// An empty errorMsg from the server falls back to the generic failure
						// text.
						failMsg = "".equals(obj.getString("errorMsg")) ? "数据加载失败" : obj.getString("errorMsg");
						Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
						btn_next.setClickable(true);
					}
				} catch (Exception e) {
					btn_next.setClickable(true);
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
				}finally{
					btn_next.setClickable(true);
					disMissPopupWindow();
				}
			}
			
			@Override
			public void failCallBack(String result) {
				btn_next.setClickable(true);
				disMissPopupWindow();
		        Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}
		},false);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// Drops this activity from the shared MyApplication.list.
		MyApplication.list.remove(this);
	}
	/**
	 * 校验提交前需要验证的银行信息字段
	 * */
	private boolean checkParm() throws ParseException {
		// Checks run in a fixed order and only the first failing one shows a toast. isValid
		// becomes true only when every check passes, including the custom bank name when "其它" is
		// chosen.
		boolean isValid = false;
		
		if (tv_studentdata_banknames.getText().toString().trim().equals("")) {
			Toast.makeText(this, "开户银行不能为空！", Toast.LENGTH_SHORT).show();
		}else if(ed_coachdata_bankusername.getText().toString().trim().equals("")){
			Toast.makeText(this, "开户名不能为空！", Toast.LENGTH_SHORT).show();
		}else if(ed_coachdata_bankusername.getText().toString().trim().length()<2){
			Toast.makeText(this, "开户名过短！", Toast.LENGTH_SHORT).show();
		}else if(ed_coachdata_bankusername.getText().toString().trim().length()>6){
			Toast.makeText(this, "开户名过长！", Toast.LENGTH_SHORT).show();
		}
		
		else if(ed_coachdata_acount.getText().toString().trim().equals("")){
			Toast.makeText(this, "银行卡号不能为空！", Toast.LENGTH_SHORT).show();
		}else if(!Util.checkNameChese(ed_coachdata_bankusername.getText().toString().trim())){
			Toast.makeText(this, "开户名必须全部为汉字！", Toast.LENGTH_SHORT).show();
		}
		
		else if(ed_coachdata_bankno.getText().toString().trim().length()<15){
			Toast.makeText(this, "银行卡号过短！", Toast.LENGTH_SHORT).show();
		}else if(!ed_coachdata_acount.getText().toString()
				.equals(ed_coachdata_bankno.getText().toString())){
			Toast.makeText(this, "银行卡号和确认卡号不一致！", Toast.LENGTH_SHORT).show();
		}else if(tv_studentdata_banknames.getText().toString().equals("其它")){
			if (ed_studentdata_custombankname.getText().toString().trim().equals("")) {
				Toast.makeText(this, "自定义银行不能为空！", Toast.LENGTH_SHORT).show();
			}else {
				isValid = true;
			}
		}
		else {
			isValid = true;
		}
		return isValid;

	}
	
	class MyOnClick implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_back:
				// The confirm dialog is built once and reused; onKeyDown builds and shows the same
				// instance.
				if (yesOrNo_Dialog == null) {
					clickListener = new DHClickListener();
					yesOrNo_Dialog = new YesOrNos_Dialog(BankDataActivity.this,R.style.MyDialog_backEnable2,clickListener,null,"提示",Util.ToDBC("返回操作您填写的资料将不会保存，您确定此操作吗？"));
				}
				yesOrNo_Dialog.show();
				break;
			case R.id.layout_bank1:
				
				// A new BankDialog is built on every tap. BankClickListener reads the bankdialog
				// field, so it always acts on the latest dialog.
				bankclickListener = new BankClickListener();
				bankdialog = new BankDialog(BankDataActivity.this,R.style.MyDialog_backEnable2,bankclickListener,null,"开户行");
				bankdialog.show();
				
				break;
			case R.id.tv_studentdata_banknames:
				
				bankclickListener = new BankClickListener();
				bankdialog = new BankDialog(BankDataActivity.this,R.style.MyDialog_backEnable2,bankclickListener,null,"开户行");
				bankdialog.show();
				
				break;
			case R.id.layout_bank2:
				
				// Focus moves to the field first, so the keyboard opened by toggleSoftInput types
				// into it.
				ed_coachdata_bankusername.requestFocus();
				//InputMethodManager自定义从隐藏中弹出+
				InputMethodManager imm1 = (InputMethodManager)ed_coachdata_bankusername.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				
				break;
			case R.id.layout_bank3:
				
				ed_coachdata_bankno.requestFocus();
				//InputMethodManager自定义从隐藏中弹出+
				InputMethodManager imm2 = (InputMethodManager)ed_coachdata_bankno.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				
				break;
			case R.id.layout_bank4:
				
				ed_coachdata_acount.requestFocus();
				//InputMethodManager自定义从隐藏中弹出+
				InputMethodManager imm3 = (InputMethodManager)ed_coachdata_acount.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm3.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				
				break;
			case R.id.btn_next:
				/*
				 * 提交银行信息
				 * 
				 */
				try {
					if (!checkParm()) {
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Disabled before the request so repeated taps cannot post twice; every callback
				// path in getUpdateCoachs turns it back on.
				btn_next.setClickable(false);
				showPopupWindow(btn_next);
				getUpdateCoachs();
				break;
			case R.id.tv_studentdata_home:
				Intent intent1 = new Intent(BankDataActivity.this, MultiCityActivity.class);
				startActivityForResult(intent1, 105);
				break;
			case R.id.tv_studentdata_city:
				Intent intent = new Intent(BankDataActivity.this, SortActivity.class);
				startActivityForResult(intent, 101);
				break;
			}
			// Returning false lets the click still reach the click listener, and the tint is
			// attached only once a click has been handled here.
			image_back.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v,MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundColor(Color.argb(25, 0, 0, 0));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundColor(Color.argb(0, 0, 0, 0));
					}
					return false;
				}
			});
		}

	}
	/**
	 * Confirm action of the leave dialog: it closes the activity without saving anything that was
	 * typed.
	 */
	class DHClickListener implements View.OnClickListener{
		private int position;
		
		public void setPosition(int position) {
			this.position = position;
		}
		public void onClick(View v) {
			//确定
			BankDataActivity.this.finish();
		}
	}
	public void showPopupWindow(View view){
		// The popup is created once and reused, and it is shown only while isShow says the
		// activity is in the foreground.
		if(popupWindow == null)
			popupWindow = new LoadPopupWindow(BankDataActivity.this);
		if(isShow){
			popupWindow.show(view);
		}
	}
	public void disMissPopupWindow(){
		// Safe to call when no popup was ever created or it is already hidden.
		if(popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}
	
	/**
	 * OK action of the bank picker: it copies the chosen bank into the label, then shows the
	 * custom bank row only for "其它" and closes the dialog.
	 */
	class BankClickListener implements View.OnClickListener{
		public void onClick(View v) {
			//确定
			tv_studentdata_banknames.setText(bankdialog.getCartype());
			if (tv_studentdata_banknames.getText().toString().equals("其它")) {
				layout_custombank.setVisibility(View.VISIBLE);
			}else {
				layout_custombank.setVisibility(View.GONE);
			}
			bankdialog.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first down event of the back key is caught. It shows the confirm dialog and
		// returns true so the system does not close the activity, while repeats and other keys get
		// the default handling.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&
				event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount()==0){
			if (yesOrNo_Dialog == null) {
				clickListener = new DHClickListener();
				yesOrNo_Dialog = new YesOrNos_Dialog(this,R.style.MyDialog_backEnable2,clickListener,null,"提示",Util.ToDBC("返回操作您填写的资料将不会保存，您确定此操作吗？"));
			}
			yesOrNo_Dialog.show();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
				
	}
	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}
	
}
