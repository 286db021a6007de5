/*
 * Shows a read-only detail page for a cancelled student booking. The booking arrives as a
 * serializable "student" extra and must be present, or init fails. findview must run before init,
 * because init writes into the views it looks up. The page formats dates and the address, maps
 * numeric codes to labels, loads the head image, and offers a dial button and a full-size image
 * view.
 */
package com.example.student;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.activity.BaseActivity;
import com.example.main.Config;
import com.example.mode.CancelStudent;
import com.example.mode.MyApplication;
import com.example.uil.ImageShower;
import com.example.uil.UILMethod;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CancelStudentActivity extends BaseActivity {

    private ImageView tv_starttudent_pic;// 用户图像
    private TextView tv_startstudent_time;
    private TextView tv_starttudent_canceldate;
    private TextView tv_startstudent_address;
    private TextView tv_startstudent_pickup;
    private TextView tv_starttudent_phon;
    private TextView tv_starttudent_desc;
    private TextView tv_starttudent_pirce;
    private TextView tv_starttudent_name;
    private TextView tv_starttudent_state;
    private TextView tv_starttudent_type;
    private CancelStudent student;
    private ImageView image_call_phone;
    private LinearLayout image_back;
    String imagepicurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelstu);
        findview();
        init();
    }

    /**
     * Opens the image viewer with the same full URL that init built for the head image.
     */
    public void show_click(View v) {
        Intent intent = new Intent(CancelStudentActivity.this, ImageShower.class);
        intent.putExtra("imageurl", imagepicurl);
        startActivity(intent);
    }

    /**
     * Looks up every view and wires the back button, with the same press tint as the other
     * screens.
     */
    private void findview() {
        tv_starttudent_pic = (ImageView) findViewById(R.id.tv_starttudent_pic);
        tv_starttudent_name = (TextView) findViewById(R.id.tv_starttudent_name);
        tv_starttudent_desc = (TextView) findViewById(R.id.tv_starttudent_desc);
        tv_starttudent_pirce = (TextView) findViewById(R.id.tv_starttudent_pirce);
        tv_startstudent_time = (TextView) findViewById(R.id.tv_startstudent_time);
        tv_startstudent_address = (TextView) findViewById(R.id.tv_startstudent_address);
        tv_startstudent_pickup = (TextView) findViewById(R.id.tv_startstudent_pickup);
        tv_starttudent_phon = (TextView) findViewById(R.id.tv_starttudent_phon);
        tv_starttudent_state = (TextView) findViewById(R.id.tv_starttudent_state);
        tv_starttudent_type = (TextView) findViewById(R.id.tv_starttudent_type);
        tv_starttudent_canceldate = (TextView) findViewById(R.id.tv_starttudent_canceldate);
        image_call_phone = (ImageView) findViewById(R.id.image_call_phone);
        image_back = (LinearLayout) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelStudentActivity.this.finish();
            }
        });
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
    }

    private void init() {
        student = (CancelStudent) getIntent().getExtras().getSerializable("student");
        // Only the part before the first space is used, split on "-". The start time shows year
        // and month, and is set only when at least two parts exist. The cancel date below needs
        // three parts to show year, month and day.
        String[] datetime = student.getTime().split(" ")[0].split("-");
        if (datetime.length >= 2) {
            tv_startstudent_time.setText(datetime[0] + "年" + datetime[1] + "月");
        }
        String[] canceldate = student.getCancelTime().split(" ")[0].split("-");
        if (canceldate.length >= 3) {// 取消日期
            tv_starttudent_canceldate.setText(canceldate[0] + "年" + canceldate[1] + "月" + canceldate[2] + "日");
        }

        // Text before the first "市" is dropped. An address with no "市", or with only one at the
        // very end, yields one piece and is shown whole. With two "市", anything after the second
        // is also cut off, since only piece 1 is used.
        if (student.getAddress().split("市").length == 1) {
            tv_startstudent_address.setText(student.getAddress());
        } else {
            tv_startstudent_address.setText(student.getAddress().split("市")[1]);
        }
        // 0 means no pick-up; any other value is shown as pick-up included.
        if (student.getPickUp() == 0) {
            tv_startstudent_pickup.setText("不接送");
        } else {
            tv_startstudent_pickup.setText("包接送");
        }
        tv_starttudent_pirce.setText("总价:￥" + student.getPrice());

        String sex;
        // Only 1 is shown as male; every other value is shown as female.
        if (student.getSex() == 1) {
            sex = "男";
        } else {
            sex = "女";
        }
        tv_starttudent_desc.setText(sex + " , " + student.getAge() + "岁");
        tv_starttudent_name.setText(student.getUserName());
        tv_starttudent_phon.setText(student.getContact());
        imagepicurl = Config.imageurl + student.getHeadImage();
        ImageLoader.getInstance().displayImage(Config.imageurl + student.getHeadImage(), tv_starttudent_pic,
                UILMethod.displayImageOptions());
        Log.w("tv_starttudent_pic", Config.imageurl + student.getHeadImage());
        tv_starttudent_state.setText("已取消");
        // Kept final so the click listener below can read the number.
        final String phone = student.getContact();
        // 取消原因
        switch (student.getReasonID()) {
            case 1:
                tv_starttudent_type.setText("价格未达成协商");
                break;
            case 2:
                tv_starttudent_type.setText("迟迟未改价");
                break;
            case 3:
                tv_starttudent_type.setText("教练不符合要求");
                break;
            case 4:
                tv_starttudent_type.setText("有更好的选择");
                break;
            case 5:
                tv_starttudent_type.setText("学车计划有变");
                break;
            default:
                tv_starttudent_type.setText(student.getReason());
                break;
        }
        image_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number does nothing. ACTION_DIAL only opens the dialer with the number
                // filled in and does not place the call.
                if (phone.length() != 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + phone));
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Removes this screen from the application-wide activity list before destruction.
     */
    @Override
    protected void onDestroy() {
        MyApplication.list.remove(this);
        super.onDestroy();
    }
}
