/*
 * Displays a student's personal data without editing or network access. A Student and a
 * StartStudent passed as serializable extras supply the views: the photo, sex and age come from
 * the Student, and the name, address, contact, pickup choice and start time from the StartStudent.
 * findview wires the back button, then init fills the views once.
 */
package com.example.student;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.activity.BaseActivity;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.mode.StartStudent;
import com.example.mode.Student;
import com.example.uil.UILMethod;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalDataActivity extends BaseActivity {
	private TextView tv_presonaldata_pickup, tv_presonaldata_phon,
			tv_presonaldata_name, tv_presonaldata_address,
			tv_presonaldata_desc, tv_presonaldata_time;
	private ImageView as_presonaldata_pic;
	private Student student;
	private StartStudent startstudent;
	private ImageView image_back;

	protected void onCreate(Bundle savedInstanceState) {

		// Must come before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaldata);
		findview();
		init();
	}

	public void findview() {
		as_presonaldata_pic = (ImageView) findViewById(R.id.as_presonaldata_pic);
		tv_presonaldata_name = (TextView) findViewById(R.id.tv_presonaldata_name);
		tv_presonaldata_address = (TextView) findViewById(R.id.tv_presonaldata_address);
		tv_presonaldata_desc = (TextView) findViewById(R.id.tv_presonaldata_desc);
		tv_presonaldata_phon = (TextView) findViewById(R.id.tv_presonaldata_phon);
		tv_presonaldata_pickup = (TextView) findViewById(R.id.tv_presonaldata_pickup);
		tv_presonaldata_time = (TextView) findViewById(R.id.tv_presonaldata_time);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Press tint on the back image, cleared on release; returning false keeps the click
		// working.
		image_back.setOnTouchListener(new OnTouchListener() {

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
	}

	public void init() {
		Bundle bundle = getIntent().getExtras();
		// Both extras are required; a missing bundle or either missing object makes the calls
		// below throw.
		student = (Student) bundle.getSerializable("student");
		startstudent = (StartStudent) bundle.getSerializable("startstudent");
		ImageLoader.getInstance().displayImage(
				Config.imageurl + student.getUserImage(), as_presonaldata_pic,
				UILMethod.displayImageOptions());

		// String concatenation renders a null name, address or start time as the text null rather
		// than failing.
		tv_presonaldata_name.setText("" + startstudent.getUserName());
		tv_presonaldata_address.setText("" + startstudent.getAddress());
		String str = "";
		// Sex code 1 shows male, anything else female, e.g. (男,20 岁).
		if (student.getUserSex() == 1) {
			str = "男";
		} else {
			str = "女";
		}
		tv_presonaldata_desc.setText("(" + str + "," + student.getUserAge()
				+ " 岁)");
		tv_presonaldata_phon.setText(startstudent.getContact());
		String pickup = "";
		// pickUp 0 means no pickup needed; any other value means pickup needed.
		if (startstudent.getPickUp() == 0) {
			pickup = "不需要包接送";
		} else {
			pickup = "需要包接送";
		}
		tv_presonaldata_pickup.setText("" + pickup);
		tv_presonaldata_time.setText("" + startstudent.getStartTime());
	}
	@Override
	protected void onDestroy() {
		// Unregisters from the application-wide activity list before teardown.
		MyApplication.list.remove(this);
		super.onDestroy();
	}
}
