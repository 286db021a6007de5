/*
 * Collects an applicant's registration profile and submits it for review. Choices from the dialogs
 * and picker screens (city 101, school 103, hometown 105, camera and album) go through setData or
 * setSchool, which write both the visible label and the coachData map sent as request parameters.
 * Name and ID number are read from the EditTexts only when the form is submitted. The avatar is
 * uploaded as soon as it is picked, and only the returned server path is kept. init prefills
 * everything from a Coach extra, and a successful submit sets User.CheckStatus to 3 and finishes.
 */
package com.example.data;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.dialog.ImageDialog;
import com.example.dialog.SexDialog;
import com.example.dialog.TraintreetDialog;
import com.example.dialog.YesOrNos_Dialog;
import com.example.entity.DistrictEntity;
import com.example.main.Config;
import com.example.mode.Coach;
import com.example.mode.MyApplication;
import com.example.mode.User;
import com.example.sortlist.NativePlaceActivity;
import com.example.sortlist.SchoolActivity;
import com.example.sortlist.SortActivity;
import com.example.uil.UILMethod;
import com.example.util.LoadPopupWindow;
import com.example.util.Util;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 报名资料：头像、姓名、性别、身份证号、城市和区县、所属驾校、籍贯、了解渠道。
 * 带 coach 打开时填入原资料（审核未通过后重新提交）。提交后进入审核，回到报名进度界面。
 */
public class EditDateActivity extends BaseActivity {

	/* 相机后生成的图片 */
	public String localTempImgFileName = "camera.jpg";
	/* 相机后生成的图片文件所在的目录 */
	public String localTempImgDir = "uuxueche";
	/**
	 * Request codes for the image pickers. The other pickers use the literals 101, 103 and 105,
	 * and onActivityResult tells these cases apart.
	 */
	private static final int CAMERA = 1, ALBUM = 2;
	private LinearLayout image_back, layout_customschool;
	private ImageView as_editdata_pic;
	private EditText ed_coachdata_name, ed_coachdata_identify, ed_studentdata_customschool;
	private TextView tv_studentdata_sex, tv_studentdata_city, tv_studentdata_school, tv_studentdata_home,
			tv_studentdata_comefrom;
	private Button btn_next;
	private SexDialog sexdialog;
	private ImageDialog imagedialog;
	private TraintreetDialog traintreetdialog;
	private YesOrNos_Dialog yesOrNo_Dialog;
	public LoadPopupWindow popupWindow;
	/**
	 * Cleared in onPause and set again in onResume, so showPopupWindow skips showing the loading
	 * window while the screen is not in front.
	 */
	private boolean isShow = true;
	// 选出的资料，键名与 get_coach_by_id 返回的字段名相同
	private Map<String, String> coachData = new MyHashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editdate);
		// Views must be looked up before listeners are attached and before init fills them.
		findview();
		onclick();
		init();
	}

	public void findview() {
		image_back = (LinearLayout) findViewById(R.id.image_back);
		layout_customschool = (LinearLayout) findViewById(R.id.layout_customschool);
		as_editdata_pic = (ImageView) findViewById(R.id.as_editdata_pic);
		ed_coachdata_name = (EditText) findViewById(R.id.ed_coachdata_name);
		ed_coachdata_identify = (EditText) findViewById(R.id.ed_coachdata_identify);
		ed_studentdata_customschool = (EditText) findViewById(R.id.ed_studentdata_customschool);
		tv_studentdata_sex = (TextView) findViewById(R.id.tv_studentdata_sex);
		tv_studentdata_city = (TextView) findViewById(R.id.tv_studentdata_city);
		tv_studentdata_school = (TextView) findViewById(R.id.tv_studentdata_school);
		tv_studentdata_home = (TextView) findViewById(R.id.tv_studentdata_home);
		tv_studentdata_comefrom = (TextView) findViewById(R.id.tv_studentdata_comefrom);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	public void onclick() {
		MyOnClick onClick = new MyOnClick();
		image_back.setOnClickListener(onClick);
		as_editdata_pic.setOnClickListener(onClick);
		tv_studentdata_sex.setOnClickListener(onClick);
		tv_studentdata_city.setOnClickListener(onClick);
		tv_studentdata_school.setOnClickListener(onClick);
		tv_studentdata_home.setOnClickListener(onClick);
		tv_studentdata_comefrom.setOnClickListener(onClick);
		btn_next.setOnClickListener(onClick);
	}

	// 审核未通过重新提交时填入原资料
	public void init() {
		// Without a coach extra there is nothing to prefill. The form starts empty and checkParm
		// will ask for every field.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null || bundle.getSerializable("coach") == null) {
			return;
		}
		Coach coach = (Coach) bundle.getSerializable("coach");
		coachData.put("userImage", coach.getUserImage());
		// Only the first entry of the semicolon-separated image value is displayed, while
		// coachData keeps the whole string for resubmission.
		ImageLoader.getInstance().displayImage(Config.imageurl + coach.getUserImage().split(";")[0],
				as_editdata_pic, UILMethod.displayImageOptions());
		ed_coachdata_name.setText(coach.getViewName());
		ed_coachdata_identify.setText(coach.getIdentify());
		// Any sex code other than 0 shows the male label. The raw code is what gets stored.
		setData(tv_studentdata_sex, coach.getSex() == 0 ? "女" : "男", "sex", "" + coach.getSex());
		// The label joins city and district and is trimmed, so an empty district leaves no
		// trailing space. Only the city name is stored under city.
		setData(tv_studentdata_city, (coach.getCity() + " " + coach.getDistrict()).trim(), "city", coach.getCity());
		coachData.put("cityID", coach.getCityid());
		coachData.put("district", coach.getDistrict());
		coachData.put("districtID", coach.getDistrictID());
		// Seeds the static SortActivity.cityid, which onActivityResult falls back to when the city
		// picker returns districts instead of returncityid.
		SortActivity.cityid = coach.getCityid();
		// setSchool also shows or hides the custom-school row, depending on the school ID.
		setSchool(coach.getSchoolName(), coach.getSchoolID());
		ed_studentdata_customschool.setText(coach.getCustomSchoolName());
		setData(tv_studentdata_home, coach.getHomeTown(), "homeTown", coach.getHomeTown());
		coachData.put("homeTownID", "" + coach.getHomeTownID());
		setData(tv_studentdata_comefrom, coach.getComeFrom(), "comeFrom", coach.getComeFrom());
	}

	/**
	 * Keeps the visible label and the submitted value together, even though they can differ: for
	 * sex the label is female and the value is 0.
	 */
	private void setData(TextView view, String text, String key, String value) {
		view.setText(text);
		coachData.put(key, value);
	}

	// schoolid -1 为其它驾校，驾校名记为"自定义驾校"，另填驾校名称
	private void setSchool(String schoolname, int schoolid) {
		// Example: schoolid -1 shows the other-school label, stores the custom-school marker as
		// schoolName and reveals the custom name field. schoolid 0 with an empty name, as used
		// after a city change, clears the choice, so checkParm rejects the form until a school is
		// picked again.
		setData(tv_studentdata_school, schoolid == -1 ? "其它驾校" : schoolname, "schoolName",
				schoolid == -1 ? "自定义驾校" : schoolname);
		coachData.put("schoolID", "" + schoolid);
		layout_customschool.setVisibility(schoolid == -1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Built the same way on every call, so the capture intent and onActivityResult refer to the
	 * same file under external storage.
	 */
	private File cameraFile() {
		return new File(new File(Environment.getExternalStorageDirectory(), localTempImgDir), localTempImgFileName);
	}

	/**
	 * Handles every clickable view, dispatched on view ID. Dialogs are recreated on each click and
	 * kept in fields so their inner listeners can dismiss them.
	 */
	class MyOnClick implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_back:
				showBackDialog();
				break;
			case R.id.as_editdata_pic:
				imagedialog = new ImageDialog(EditDateActivity.this, R.style.MyDialog_backEnable2,
						new View.OnClickListener() {
							public void onClick(View v) {// 拍照
								imagedialog.dismiss();
								// The camera app writes to EXTRA_OUTPUT, so the directory has to
								// exist first. onActivityResult reads this file rather than the
								// returned intent.
								cameraFile().getParentFile().mkdirs();
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile()));
								startActivityForResult(intent, CAMERA);
							}
						}, new View.OnClickListener() {
							public void onClick(View v) {// 相册
								imagedialog.dismiss();
								startActivityForResult(new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
							}
						});
				imagedialog.show();
				break;
			case R.id.tv_studentdata_sex:
				sexdialog = new SexDialog(EditDateActivity.this, R.style.MyDialog_backEnable2,
						new View.OnClickListener() {
							public void onClick(View v) {
								setData(tv_studentdata_sex, "女", "sex", "0");
								sexdialog.dismiss();
							}
						}, new View.OnClickListener() {
							public void onClick(View v) {
								setData(tv_studentdata_sex, "男", "sex", "1");
								sexdialog.dismiss();
							}
						});
				sexdialog.show();
				break;
			case R.id.tv_studentdata_city:
				// The result comes back as request 101 in onActivityResult.
				startActivityForResult(new Intent(EditDateActivity.this, SortActivity.class), 101);
				break;
			case R.id.tv_studentdata_school:
				// 驾校按所选城市列出
				if (TextUtils.isEmpty(coachData.get("cityID"))) {
					Toast.makeText(EditDateActivity.this, "请先选择城市！", Toast.LENGTH_SHORT).show();
				} else {
					startActivityForResult(new Intent(EditDateActivity.this, SchoolActivity.class), 103);
				}
				break;
			case R.id.tv_studentdata_home:
				startActivityForResult(new Intent(EditDateActivity.this, NativePlaceActivity.class), 105);
				break;
			case R.id.tv_studentdata_comefrom:
				traintreetdialog = new TraintreetDialog(EditDateActivity.this, R.style.MyDialog_backEnable2,
						new View.OnClickListener() {
							public void onClick(View v) {
								// The chosen channel text is both displayed and submitted.
								setData(tv_studentdata_comefrom, traintreetdialog.getCartype(), "comeFrom",
										traintreetdialog.getCartype());
								traintreetdialog.dismiss();
							}
						}, null, "了解渠道");
				traintreetdialog.show();
				break;
			case R.id.btn_next:
				if (checkParm()) {
					// Disabled until the request finishes, so a second tap cannot submit twice.
					// Both callbacks of getUpdateCoach enable it again.
					btn_next.setClickable(false);
					showPopupWindow(btn_next);
					getUpdateCoach();
				}
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Image results are handled before the null-data check because a camera capture with
		// EXTRA_OUTPUT may come back without a data intent.
		if (requestCode == CAMERA || requestCode == ALBUM) {
			if (resultCode == RESULT_OK) {
				uploadImage(requestCode == CAMERA ? Uri.fromFile(cameraFile()) : data.getData());
			}
		} else if (data == null) {
			// A picker closed without a result gives null data, and the form is left as it was.
			return;
		} else if (requestCode == 101) {// 城市，有区县时带回所选的一到两个区县
			String cityID = data.getStringExtra("returncityid");
			String district = "", districtID = "";
			// A missing returncityid means districts were picked. The city ID then comes from the
			// static SortActivity.cityid, and the names and IDs are joined with commas. For
			// example, districts A (id 3) and B (id 7) give "A,B" and "3,7".
			if (cityID == null) {
				cityID = SortActivity.cityid;
				List<DistrictEntity> list = (List<DistrictEntity>) data.getSerializableExtra("returnlist");
				for (int i = 0; i < list.size(); i++) {
					district += (i == 0 ? "" : ",") + list.get(i).getName();
					districtID += (i == 0 ? "" : ",") + list.get(i).getID();
				}
			}
			if (!cityID.equals(coachData.get("cityID"))) {// 换了城市，驾校要重选
				setSchool("", 0);
			}
			// When returncityid was present, district stays empty and the label is just the city
			// name.
			setData(tv_studentdata_city, (data.getStringExtra("city") + " " + district).trim(), "city",
					data.getStringExtra("city"));
			// Stored only after the comparison above, which needs the previous city ID.
			coachData.put("cityID", cityID);
			coachData.put("district", district);
			coachData.put("districtID", districtID);
		} else if (requestCode == 103) {
			// A missing schoolid reads as 0, so the custom-school row is hidden.
			setSchool(data.getStringExtra("schoolname"), data.getIntExtra("schoolid", 0));
		} else if (requestCode == 105) {
			// The hometown name serves as both label and value. Its ID is kept separately for
			// submission.
			setData(tv_studentdata_home, data.getStringExtra("placeName"), "homeTown", data.getStringExtra("placeName"));
			coachData.put("homeTownID", data.getStringExtra("placeID"));
		}
	}

	// 缩小后以JPEG上传到文件服务器，返回的路径作为头像
	private void uploadImage(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass decodes only the dimensions, so no pixel memory is allocated.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// The sample size is the longer side divided by 800, with a minimum of 1. For example,
			// 3200x2400 gives 4 and decodes to 800x600, while any side up to 1599 gives 1 and
			// decodes at full size.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 800);
			// The second pass decodes pixels from a fresh stream, because the first stream was
			// read and closed.
			opts.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			final Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Encoded as JPEG at quality 80, then sent as Base64 without line breaks under the
			// image parameter.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			Map<String, String> params = new MyHashMap();
			params.put("UsersID", User.UsersID);
			params.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
			// The loading window appears only after the image has been read, and both callbacks
			// dismiss it.
			showPopupWindow(btn_next);
			new MyVolley().sendRequest(Config.imageurl + "upload", params, "post", this, new MyVolley.MyVolleyCallBack() {

				@Override
				public void successCallBack(String json, int cacheOrNew) {
					try {
						JSONObject obj = new JSONObject(json);
						if (obj.getInt("error") == Config.SUCCESS) {
							// Only the server path is kept for submission. The bitmap is displayed
							// only after a successful upload, so a failed upload leaves the
							// previous avatar and path in place.
							coachData.put("userImage", obj.getJSONObject("data").getString("path"));
							as_editdata_pic.setImageBitmap(bitmap);
						} else {
							// Uses the server's errorMsg when it is present, otherwise a generic
							// upload-failure message.
							Toast.makeText(getApplicationContext(), "".equals(obj.optString("errorMsg", "")) ? "头像上传失败" : obj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
					} finally {
						disMissPopupWindow();
					}
				}

				@Override
				public void failCallBack(String result) {
					disMissPopupWindow();
					Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
				}
			}, false);
		} catch (Exception e) {
			// Reached when the image cannot be opened or decoded, before any request is sent.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "图片读取失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 提交报名资料
	public void getUpdateCoach() {
		String identify = ed_coachdata_identify.getText().toString().trim();
		Map<String, String> params = new MyHashMap();
		// Starts from every picked value and then puts the typed fields on top, so a typed value
		// replaces any key of the same name in coachData.
		params.putAll(coachData);
		params.put("UsersID", User.UsersID);
		params.put("viewName", ed_coachdata_name.getText().toString().trim());
		params.put("identify", identify);
		// 生日取自身份证号第7到14位
		params.put("birthDay", identify.substring(6, 10) + "-" + identify.substring(10, 12) + "-" + identify.substring(12, 14));
		// The custom school name is sent only for schoolID -1, and as an empty string otherwise,
		// so a leftover custom name is not submitted after switching to a listed school.
		params.put("customSchoolName", "-1".equals(coachData.get("schoolID")) ? ed_studentdata_customschool.getText().toString().trim() : "");
		new MyVolley().sendRequest(Config.URL + "usermanager/userManagerAction!coach_updatedata",
				params, "post", this, new MyVolley.MyVolleyCallBack() {

			@Override
			public void successCallBack(String json, int cacheOrNew) {
				// Stays as the message when parsing fails or errorMsg is empty.
				String failMsg = "数据加载失败";
				try {
					JSONObject obj = new JSONObject(json);
					if (obj.getInt("error") == Config.SUCCESS) {
						//教练报名提交成功，等待审核
						User.CheckStatus = 3;
						Toast.makeText(getApplicationContext(), "信息提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// If errorMsg is absent, getString throws and the catch shows the default
						// message.
						failMsg = "".equals(obj.getString("errorMsg")) ? "数据加载失败" : obj.getString("errorMsg");
						Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
				} finally {
					// Runs after finish as well, so the button and the loading window are restored
					// on every outcome.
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
		}, false);
	}

	/**
	 * 校验提交前需要填写的报名资料
	 */
	private boolean checkParm() {
		String name = ed_coachdata_name.getText().toString().trim();
		String identify = ed_coachdata_identify.getText().toString().trim();
		String msg = null;
		// Checks run in form order and stop at the first failure, so each tap shows only one
		// message.
		if (TextUtils.isEmpty(coachData.get("userImage"))) {
			msg = "请上传头像！";
		} else if (name.equals("")) {
			msg = "姓名不能为空！";
		} else if (!Util.checkNameChese(name)) {
			msg = "姓名必须全部为汉字！";
		} else if (TextUtils.isEmpty(coachData.get("sex"))) {
			msg = "性别不能为空！";
		} else if (identify.equals("")) {
			msg = "身份证号不能为空！";
		} else if (!identify.matches("\\d{17}[\\dXx]")) {
			msg = "身份证号格式不对！";
		} else if (TextUtils.isEmpty(coachData.get("city"))) {
			msg = "城市不能为空！";
		} else if (TextUtils.isEmpty(coachData.get("schoolName"))) {
			msg = "所属驾校不能为空！";
		} else if ("-1".equals(coachData.get("schoolID")) && ed_studentdata_customschool.getText().toString().trim().equals("")) {
			msg = "自定义驾校不能为空！";
		} else if (TextUtils.isEmpty(coachData.get("homeTown"))) {
			msg = "籍贯不能为空！";
		} else if (TextUtils.isEmpty(coachData.get("comeFrom"))) {
			msg = "了解渠道不能为空！";
		}
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		return msg == null;
	}

	// 返回时提示资料不会保存
	private void showBackDialog() {
		// Created once and reused. Confirming finishes the screen and drops everything that was
		// entered.
		if (yesOrNo_Dialog == null) {
			yesOrNo_Dialog = new YesOrNos_Dialog(this, R.style.MyDialog_backEnable2, new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			}, null, "提示", Util.ToDBC("返回操作您填写的资料将不会保存，您确定此操作吗？"));
		}
		yesOrNo_Dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only on the first key-down, with repeats ignored, so holding the key
		// opens the dialog once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			showBackDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Creates the loading window on first use. While the screen is paused the show is skipped, but
	 * the window object still exists for dismissal.
	 */
	public void showPopupWindow(View view) {
		if (popupWindow == null)
			popupWindow = new LoadPopupWindow(EditDateActivity.this);
		if (isShow) {
			popupWindow.show(view);
		}
	}

	public void disMissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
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

	@Override
	protected void onDestroy() {
		// Undoes the registration made in BaseActivity.onCreate.
		MyApplication.list.remove(this);
		super.onDestroy();
	}
}
