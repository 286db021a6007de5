/*
 * Collects a coach's teaching profile on one screen and posts it to the server as a coach update.
 * Tapping a row or its value view opens a picker dialog whose listener writes the chosen label
 * back into a TextView, or it focuses an EditText and toggles the keyboard. The submit button runs
 * checkParm, disables itself, shows a loading popup and calls getUpdateCoach, which turns the
 * displayed labels into request parameters; every callback path dismisses the popup and re-enables
 * the button. Leaving through the back key or the back row first asks for confirmation in a shared
 * dialog, and a successful submit returns result code 201.
 */
package com.example.data;

import android.app.Dialog;
import android.content.Context;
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
import com.example.dialog.AgeDialog;
import com.example.dialog.CarDialog;
import com.example.dialog.CarTypeDialog;
import com.example.dialog.IndexDialog;
import com.example.dialog.YesOrNos_Dialog;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.mode.User;
import com.example.util.LoadPopupWindow;
import com.example.util.Util;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.text.ParseException;
import java.util.Map;

import org.json.JSONObject;

public class MajorDataActivity extends BaseActivity {
	/**
	 * Eight tappable rows; in MyOnClick each one opens the same picker or editor as the value view
	 * inside it.
	 */
	private LinearLayout layout_majordate1, layout_majordate2, layout_majordate3, layout_majordate4, layout_majordate5,
			layout_majordate6, layout_majordate7, layout_majordate8;
	private EditText ed_coachdata_testaddress, tv_studentdata_indexs, ed_coachdata_address;
	private LinearLayout layout_customcartype;
	private TextView tv_studentdata_index, tv_studentdata_car, tv_studentdata_ages, tv_studentdata_age;
	private TextView tv_studentdata_cars;
	private EditText ed_studentdata_customcartype;
	/**
	 * Listener and dialog fields are replaced on each tap, so a listener callback reads whichever
	 * dialog of its kind was created most recently.
	 */
	private CartypeClickListener CartypeclickListener;
	private DHClickListener clickListener;
	private CarTypeDialog cartypedialog;
	/**
	 * Holds the current CarDialog for the three licence-class listeners to dismiss; inside this
	 * class the field name shadows the android.app.Dialog type.
	 */
	private Dialog Dialog;
	/**
	 * One AgeDialog field serves both driving years and teaching years; which TextView receives
	 * the pick depends on whether an AgeClickListener or an AgesClickListener was passed in.
	 */
	private AgeDialog agedialog;
	private IndexDialog indexdialog;
	private IndexClickListener indexclickListener;
	private C1ClickListener c1clickListener;
	private C2ClickListener c2clickListener;
	private C1C2ClickListener c1c2clickListener;
	private AgeClickListener ageclickListener;
	private AgesClickListener agesclickListener;
	private LinearLayout image_back;
	private Button btn_next;
	/**
	 * Created lazily by whichever of onKeyDown or the back row fires first, then reused by both.
	 */
	private YesOrNos_Dialog yesOrNo_Dialog;
	private Cursor cursor;
	/**
	 * Loading indicator, created on the first showPopupWindow call and reused afterwards.
	 */
	public LoadPopupWindow popupWindow;
	public String localTempImgFileName = "camera.jpg";
	public String localTempImgDir = "uuxueche";
	// Activity是否显示的标识
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_majordata);
		// Views must be looked up before onclick attaches listeners to them, or those calls would
		// hit null fields.
		findview();
		onclick();
	}

	/**
	 * Binds view fields from activity_majordata; each cast must match the widget type in that
	 * layout, or the cast fails at runtime.
	 */
	public void findview() {
		layout_majordate1 = (LinearLayout) findViewById(R.id.layout_majordate1);
		layout_majordate2 = (LinearLayout) findViewById(R.id.layout_majordate2);
		layout_majordate3 = (LinearLayout) findViewById(R.id.layout_majordate3);
		layout_majordate4 = (LinearLayout) findViewById(R.id.layout_majordate4);
		layout_majordate5 = (LinearLayout) findViewById(R.id.layout_majordate5);
		layout_majordate6 = (LinearLayout) findViewById(R.id.layout_majordate6);
		layout_majordate7 = (LinearLayout) findViewById(R.id.layout_majordate7);
		layout_majordate8 = (LinearLayout) findViewById(R.id.layout_majordate8);
		image_back = (LinearLayout) findViewById(R.id.image_back);
		tv_studentdata_indexs = (EditText) findViewById(R.id.tv_studentdata_indexs);
		tv_studentdata_index = (TextView) findViewById(R.id.tv_studentdata_index);
		tv_studentdata_ages = (TextView) findViewById(R.id.tv_studentdata_ages);
		tv_studentdata_age = (TextView) findViewById(R.id.tv_studentdata_age);
		tv_studentdata_car = (TextView) findViewById(R.id.tv_studentdata_car);
		btn_next = (Button) findViewById(R.id.btn_next);
		ed_coachdata_testaddress = (EditText) findViewById(R.id.ed_coachdata_testaddress);
		layout_customcartype = (LinearLayout) findViewById(R.id.layout_customcartype);
		ed_coachdata_address = (EditText) findViewById(R.id.ed_coachdata_address);
		// 添加自定义车型edittext
		ed_studentdata_customcartype = (EditText) findViewById(R.id.ed_studentdata_customcartype);
		tv_studentdata_cars = (TextView) findViewById(R.id.tv_studentdata_cars);
	}

	public void onclick() {
		layout_majordate1.setOnClickListener(new MyOnClick());
		layout_majordate2.setOnClickListener(new MyOnClick());
		layout_majordate3.setOnClickListener(new MyOnClick());
		layout_majordate4.setOnClickListener(new MyOnClick());
		layout_majordate5.setOnClickListener(new MyOnClick());
		layout_majordate6.setOnClickListener(new MyOnClick());
		layout_majordate7.setOnClickListener(new MyOnClick());
		layout_majordate8.setOnClickListener(new MyOnClick());
		image_back.setOnClickListener(new MyOnClick());

		btn_next.setOnClickListener(new MyOnClick());
		// Value views get the same handler as their rows, so tapping either one opens the same
		// dialog.
		tv_studentdata_index.setOnClickListener(new MyOnClick());
		tv_studentdata_ages.setOnClickListener(new MyOnClick());
		tv_studentdata_car.setOnClickListener(new MyOnClick());
		// 搜请准教车型
		tv_studentdata_cars.setOnClickListener(new MyOnClick());
		tv_studentdata_age.setOnClickListener(new MyOnClick());
	}

	/**
	 * 提交数据，更新教练信息
	 */
	public void getUpdateCoach() {
		// Builds the form from the current on-screen text and assumes checkParm has already
		// rejected empty fields, since substring(0, 1) below would throw on an empty string.
		Map<String, String> params = new MyHashMap();
		params.put("spl.DriverType", tv_studentdata_cars.getText().toString());
		// When the coach car type is the "其它" (other) option, the free-text custom type is sent
		// instead of the label.
		if(tv_studentdata_car.getText().toString().equals("其它")){
			params.put("spl.CarType", ed_studentdata_customcartype.getText().toString());
		}else{
			params.put("spl.CarType", tv_studentdata_car.getText().toString());
		}
		// Years are sent as one character: a label starting with 5 becomes "5" via substring(0,
		// 1), while "10年以上" (over ten years), whose first character alone would be "1", maps to
		// -1.
		if (tv_studentdata_ages.getText().toString().equals("10年以上")) {
			params.put("spl.CoachTime", "-1");
		} else {
			params.put("spl.CoachTime", tv_studentdata_ages.getText().toString().substring(0, 1));
		}
		// Driving years use the same mapping as the teaching years above.
		if (tv_studentdata_age.getText().toString().equals("10年以上")) {
			params.put("spl.DriveTime", "-1");
		} else {
			params.put("spl.DriveTime", tv_studentdata_age.getText().toString().substring(0, 1));
		}
		params.put("spl.TrainArea", ed_coachdata_address.getText().toString());
		params.put("spl.TrainTreet", ed_coachdata_testaddress.getText().toString());
		// The target label keeps only its first character; the "不限" (no limit) choice maps to -1.
		if (tv_studentdata_index.getText().toString().equals("不限")) {
			params.put("spl.TrainTarget", "-1");
		} else {
			params.put("spl.TrainTarget", tv_studentdata_index.getText().toString().substring(0, 1));
		}
		params.put("spl.MakeUpFee", tv_studentdata_indexs.getText().toString());
		params.put("spl.UpdateType", "50");
		// Identity comes from the static User session fields.
		params.put("spl.UserID", "" + User.UsersID);
		params.put("sid", User.sid);
		// Posts the form; both callbacks re-enable btn_next, which the caller disabled before this
		// call, and dismiss the loading popup.
		new MyVolley().sendRequest(Config.URL + "usermanager/userManagerAction!coach_updatecooperate", params, "post",
				this, new MyVolley.MyVolleyCallBack() {

			@Override
			public void successCallBack(String result, int ID) {
				// Fallback message shown when the server sends an empty errorMsg or the response
				// cannot be parsed.
				String Msg = "数据加载失败";
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("error") == Config.SUCCESS) {
						btn_next.setClickable(true);
						// Session flag update: "10" or "11" becomes "10", and any other value,
						// including null, becomes "0".
						User.showExpand = ("10".equals(User.showExpand) || "11".equals(User.showExpand)) ? "10" : "0";
						Toast.makeText(MajorDataActivity.this, "信息提交成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// Result code 201 tells the calling activity the update succeeded before
						// this screen closes.
						setResult(201, intent);
						finish();
					} else {
						btn_next.setClickable(true);
						if ("".equals(json.getString("errorMsg"))) {
							Msg = "数据加载失败";
						} else {
							Msg = json.getString("errorMsg");
						}
						Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any JSON failure, including a missing error or errorMsg key, lands here and
					// shows the fallback message.
					e.printStackTrace();
					btn_next.setClickable(true);
					Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();
				} finally {
					// The finally block closes the popup and makes the button usable again on
					// every outcome of the success callback.
					disMissPopupWindow();
					btn_next.setClickable(true);
				}
			}

			@Override
			public void failCallBack(String result) {
				// Network or request failure: restore the button and popup state and show a
				// connectivity message.
				btn_next.setClickable(true);
				disMissPopupWindow();
				Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}
		}, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the cursor only if one exists and is still open.
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		// Removes this activity from the application-wide list so that list no longer references
		// it.
		MyApplication.list.remove(this);
	}

	private boolean checkParm() throws ParseException {
		// Checks fields in screen order and reports only the first empty one; trimmed text is
		// tested, so whitespace-only input counts as empty.
		boolean ok = false;
		if (tv_studentdata_cars.getText().toString().trim().equals("")) {
			Toast.makeText(this, "准教车型不能为空！", Toast.LENGTH_SHORT).show();
		} else if (tv_studentdata_car.getText().toString().trim().equals("")) {
			Toast.makeText(this, "教练车型不能为空！", Toast.LENGTH_SHORT).show();
		} else if (tv_studentdata_age.getText().toString().trim().equals("")) {
			Toast.makeText(this, "驾龄不能为空！", Toast.LENGTH_SHORT).show();
		} else if (tv_studentdata_ages.getText().toString().trim().equals("")) {
			Toast.makeText(this, "教龄不能为空！", Toast.LENGTH_SHORT).show();
		} else if (ed_coachdata_address.getText().toString().trim().equals("")) {
			Toast.makeText(this, "训练场地不能为空！", Toast.LENGTH_SHORT).show();
		} else if (ed_coachdata_testaddress.getText().toString().trim().equals("")) {
			Toast.makeText(this, "考试场地不能为空！", Toast.LENGTH_SHORT).show();
		} else if (tv_studentdata_index.getText().toString().trim().equals("")) {
			Toast.makeText(this, "招收指标不能为空！", Toast.LENGTH_SHORT).show();
		} else if (tv_studentdata_indexs.getText().toString().trim().equals("")) {
			Toast.makeText(this, "补考信息不能为空！", Toast.LENGTH_SHORT).show();
		} else if (tv_studentdata_car.getText().toString().equals("其它")
				&& ed_studentdata_customcartype.getText().toString().trim().equals("")) {
			// The custom car type is required only when the other option is chosen.
			Toast.makeText(this, "自定义车型不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			ok = true;
		}
		return ok;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key-down is handled here; repeats from holding the key and key-up
		// events fall through to the default handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			if (yesOrNo_Dialog == null) {
				clickListener = new DHClickListener();
				yesOrNo_Dialog = new YesOrNos_Dialog(this, R.style.MyDialog_backEnable2, clickListener, null, "提示",
						Util.ToDBC("返回操作您填写的资料将不会保存，您确定此操作吗？"));
			}
			yesOrNo_Dialog.show();
			// Returning true consumes the key, so the activity stays open until the dialog's
			// confirm button calls finish.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 显示加载
	 * 
	 * @param view
	 */
	public void showPopupWindow(View view) {
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(MajorDataActivity.this);
		}
		// Skips showing while paused, since isShow is false between onPause and onResume.
		if (isShow)
			popupWindow.show(view);
	}

	/**
	 * 隐藏加载
	 */
	public void disMissPopupWindow() {
		// Does nothing when no popup exists yet or it is already hidden.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause so showPopupWindow does nothing while the screen is not in the
		// foreground.
		isShow = false;
	}

	/**
	 * Copies the label picked in the index dialog into the target field, then closes that dialog.
	 */
	class IndexClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			tv_studentdata_index.setText(indexdialog.getCartype());
			indexdialog.dismiss();
		}
	}

	class AgesClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			tv_studentdata_ages.setText(agedialog.getCartype());
			agedialog.dismiss();
		}
	}

	/**
	 * Driving-years variant: it reads the same agedialog field but writes to tv_studentdata_age.
	 */
	class AgeClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			tv_studentdata_age.setText(agedialog.getCartype());
			agedialog.dismiss();
		}
	}

	class CartypeClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			tv_studentdata_car.setText(cartypedialog.getCartype());
			// Shows the custom type input only for the other option; choosing something else hides
			// it, and getUpdateCoach then ignores its text.
			if (cartypedialog.getCartype().equals("其它")) {
				layout_customcartype.setVisibility(View.VISIBLE);
			} else {
				layout_customcartype.setVisibility(View.GONE);
			}
			cartypedialog.dismiss();
		}
	}

	/**
	 * Each licence-class listener writes its fixed label and closes the CarDialog held in the
	 * Dialog field.
	 */
	class C2ClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			tv_studentdata_cars.setText("C2");
			Dialog.dismiss();
		}
	}

	class C1C2ClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			tv_studentdata_cars.setText("C1/C2");
			Dialog.dismiss();
		}
	}

	class C1ClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			tv_studentdata_cars.setText("C1");
			Dialog.dismiss();
		}
	}

	/**
	 * Confirm handler of the leave dialog: finishing discards the unsaved form.
	 */
	class DHClickListener implements android.view.View.OnClickListener {
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class MyOnClick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Each row and its value view share identical case bodies, and every tap creates a
			// fresh dialog and listener.
			switch (view.getId()) {
			case R.id.image_back:
				if (yesOrNo_Dialog == null) {
					clickListener = new DHClickListener();
					yesOrNo_Dialog = new YesOrNos_Dialog(MajorDataActivity.this, R.style.MyDialog_backEnable2,
							clickListener, null, "提示", Util.ToDBC("返回操作您填写的资料将不会保存，您确定此操作吗？"));
				}
				yesOrNo_Dialog.show();
				break;
			case R.id.btn_next:
				try {
					// On a failed check the method returns before the button is disabled, so the
					// user can fix the field and submit again.
					if (!checkParm()) {
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Disabling the button before the request blocks duplicate submissions until a
				// callback re-enables it.
				btn_next.setClickable(false);
				showPopupWindow(btn_next);
				getUpdateCoach();
				break;
			case R.id.layout_majordate1:// 搜请准教车型
				c1clickListener = new C1ClickListener();
				c2clickListener = new C2ClickListener();
				c1c2clickListener = new C1C2ClickListener();
				Dialog = new CarDialog(MajorDataActivity.this, R.style.MyDialog_backEnable2, c1clickListener,
						c2clickListener, c1c2clickListener);
				Dialog.show();
				break;
			case R.id.tv_studentdata_cars:
				c1clickListener = new C1ClickListener();
				c2clickListener = new C2ClickListener();
				c1c2clickListener = new C1C2ClickListener();
				Dialog = new CarDialog(MajorDataActivity.this, R.style.MyDialog_backEnable2, c1clickListener,
						c2clickListener, c1c2clickListener);
				Dialog.show();
				break;
			case R.id.layout_majordate2:// 教练车型
				CartypeclickListener = new CartypeClickListener();
				cartypedialog = new CarTypeDialog(MajorDataActivity.this, R.style.MyDialog_backEnable2,
						CartypeclickListener, null, "教练车型");
				cartypedialog.show();
				break;
			case R.id.tv_studentdata_car:
				CartypeclickListener = new CartypeClickListener();
				cartypedialog = new CarTypeDialog(MajorDataActivity.this, R.style.MyDialog_backEnable2,
						CartypeclickListener, null, "教练车型");
				cartypedialog.show();
				break;
			case R.id.layout_majordate3:// 驾龄
				ageclickListener = new AgeClickListener();
				agedialog = new AgeDialog(MajorDataActivity.this, R.style.MyDialog_backEnable2, ageclickListener, null,
						"驾龄");
				agedialog.show();
				break;
			case R.id.tv_studentdata_age:
				ageclickListener = new AgeClickListener();
				agedialog = new AgeDialog(MajorDataActivity.this, R.style.MyDialog_backEnable2, ageclickListener, null,
						"驾龄");
				agedialog.show();
				break;
			case R.id.layout_majordate4:// 教龄
				agesclickListener = new AgesClickListener();
				agedialog = new AgeDialog(MajorDataActivity.this, R.style.MyDialog_backEnable2, agesclickListener, null,
						"教龄");
				agedialog.show();
				break;
			case R.id.tv_studentdata_ages:
				agesclickListener = new AgesClickListener();
				agedialog = new AgeDialog(MajorDataActivity.this, R.style.MyDialog_backEnable2, agesclickListener, null,
						"教龄");
				agedialog.show();
				break;
			case R.id.layout_majordate5:// 训练场地
				ed_coachdata_address.requestFocus();
				InputMethodManager imm1 = (InputMethodManager) ed_coachdata_address.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, so a second tap on the row can hide
				// the keyboard again.
				imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.layout_majordate6:// 考试场地
				ed_coachdata_testaddress.requestFocus();
				InputMethodManager imm2 = (InputMethodManager) ed_coachdata_testaddress.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.layout_majordate7:// 招收指标
				indexclickListener = new IndexClickListener();
				indexdialog = new IndexDialog(MajorDataActivity.this, R.style.MyDialog_backEnable2, indexclickListener,
						null, "招生考试指标");
				indexdialog.show();
				break;
			case R.id.tv_studentdata_index:
				indexclickListener = new IndexClickListener();
				indexdialog = new IndexDialog(MajorDataActivity.this, R.style.MyDialog_backEnable2, indexclickListener,
						null, "招生考试指标");
				indexdialog.show();
				break;
			case R.id.layout_majordate8:// 补考信息
				tv_studentdata_indexs.requestFocus();
				// Same focus-and-toggle pattern as the two venue rows above.
				InputMethodManager imm3 = (InputMethodManager) tv_studentdata_indexs.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm3.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			default:
				break;
			}
			// The touch highlight for image_back is attached inside the click handler. It only
			// takes effect after this listener has handled a click, and it is re-attached on every
			// click. ACTION_DOWN shades the view with alpha 25 of 255 and ACTION_UP clears it.
			// Returning false lets the click still fire.
			image_back.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent arg1) {
					if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
						view.setBackgroundColor(Color.argb(25, 0, 0, 0));
					} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
						view.setBackgroundColor(Color.argb(0, 0, 0, 0));
					}
					return false;
				}
			});
		}
	}
}
