/*
 * Shows a coach's profile, taken from a serialized Coach in the launching Intent, as read-only
 * text plus an avatar image. onCreate inflates the layout, then findviews binds every view, sets
 * text colours and wires the click handlers, then init fills the views from the Coach. Identity
 * and bank numbers are masked before display. Two edit buttons start other screens for a result
 * with request codes 201 and 202, and onActivityResult closes this screen when either returns.
 * onDestroy removes the activity from the shared MyApplication.list.
 */
package com.example.personal;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.activity.BaseActivity;
import com.example.data.BankDataActivity;
import com.example.data.MajorDataActivity;
import com.example.main.Config;
import com.example.mode.Coach;
import com.example.mode.MyApplication;
import com.example.uil.ImageShower;
import com.example.uil.UILMethod;
import com.example.volley.MyVolley;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/*
 * 个人资料
 * */
public class PersonalsDateActivity extends BaseActivity {

    private MyVolley myVolley;

    private LinearLayout image_back; // 返回

    // 基本信息
    private ImageView as_studentdata_name; // 头像
    private TextView tv_studentdata_name; // 姓名
    private TextView tv_studentdata_workid; // 身份证号
    private TextView tv_studentdata_phon; // 手机号码
    private TextView tv_studentdata_cardNo; // 教练证号
    private TextView tv_studentdata_district; // 注册区县
    private TextView tv_studentdata_car; // 所属车型
    private TextView tv_studentdata_phone; // 客服电话提示
    private TextView tv_studentdata_addressss; // 训练场地
    private TextView tv_studentdata_age; // 驾龄
    private TextView tv_studentdata_ages; // 教龄
    // 补充信息
    private TextView tv_studentdata_city; // 城市
    private TextView tv_studentdata_school; // 所属驾校
    private TextView tv_studentdata_home; // 籍贯
    private TextView tv_studentdata_birthday; // 生日
    private TextView tv_studentdata_sex; // 性别

    private TextView tv_studentdata_cars; // 专长

    private TextView tv_studentdatas_address; // 培训街道
    private TextView tv_studentdata_name1;
    // 专业信息
    private TextView tv_studentdata_traintreet; // 营销经理
    private TextView tv_studentdata_name2;
    // 银行信息
    private TextView tv_studentdata_banknames; // 银行名称
    private TextView tv_studentdata_name3;
    private TextView tv_studentdata_bankusername; // 真实姓名
    private TextView tv_studentdata_indexs; // 缴费
    private TextView tv_studentdata_index; // 接学人数
    private TextView tv_studentdata_bankno; // 银行卡号

    /**
     * init hides this section when the launching Intent carries the int extra "intent" equal to 2.
     */
    private LinearLayout layout_name1;
    /**
     * init toggles this layout and layout_name2_copy so that exactly one of them is visible,
     * depending on whether the coach's driver type is filled in.
     */
    private LinearLayout layout_name2;
    private LinearLayout layout_name2_copy;
    private Button btn_next_majordata; // 编辑专业信息
    /**
     * init toggles this layout and layout_name3_copy in the same way, based on the bank name.
     */
    private LinearLayout layout_name3;
    private LinearLayout layout_name3_copy;
    private Button btn_next_bankdata; // 编辑银行信息

    private Coach coach;

    /**
     * Full URL of the first avatar image. It is set in init and passed to ImageShower by
     * show_click, and it stays null until init has run.
     */
    private String imagepicurl;

    private LinearLayout layout_studentdata_phone;

    /**
     * Holds descStr after formatting. findviews renders it as HTML into tv_studentdata_phone.
     */
    String info = "";

    /**
     * HTML with two font spans, so that Html.fromHtml draws the prompt in grey and the number in
     * dark blue inside a single TextView.
     */
    private String descStr = "<font color='#C0C0C4'>如需修改个人资料请拨打客服电话</font>"
            + "<font color='#144B75'>  400-0123-456  </font>";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this call has to stay
        // ahead of setContentView. Calling it later throws at runtime.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_presonalsdata);
        myVolley = new MyVolley();
        // findviews must run before init, because init writes into the view fields that findviews
        // assigns. Swapping the two calls gives a NullPointerException.
        findviews();
        init();
    }

    /**
     * Opens the full-screen image viewer with the avatar URL under the key "imageurl". If this
     * runs before init, the extra is null.
     */
    public void show_click(View v) {

        Intent intent = new Intent(PersonalsDateActivity.this, ImageShower.class);
        intent.putExtra("imageurl", imagepicurl);
        startActivity(intent);

    }

    /**
     * Binds every view field, gives the value texts one common colour, renders the hotline prompt
     * and attaches the listeners for dialing, editing and going back.
     */
    public void findviews() {

        image_back = findViewById(R.id.image_back);

        as_studentdata_name = findViewById(R.id.as_studentdata_name);
        layout_studentdata_phone = findViewById(R.id.layout_studentdata_phone);

        tv_studentdata_bankno = findViewById(R.id.tv_studentdata_bankno);
        tv_studentdata_birthday = findViewById(R.id.tv_studentdata_birthday);
        tv_studentdata_name1 = findViewById(R.id.tv_studentdata_name1);
        tv_studentdata_name2 = findViewById(R.id.tv_studentdata_name2);
        tv_studentdata_name3 = findViewById(R.id.tv_studentdata_name3);

        tv_studentdata_name = findViewById(R.id.tv_studentdata_name);
        tv_studentdata_sex = findViewById(R.id.tv_studentdata_sex);
        tv_studentdata_workid = findViewById(R.id.tv_studentdata_workid);
        tv_studentdata_phon = findViewById(R.id.tv_studentdata_phon);
        tv_studentdata_cardNo = findViewById(R.id.tv_studentdata_cardNo);
        tv_studentdata_district = findViewById(R.id.tv_studentdata_district);
        tv_studentdata_car = findViewById(R.id.tv_studentdata_car);
        tv_studentdata_phone = findViewById(R.id.tv_studentdata_phone);
        tv_studentdata_addressss = findViewById(R.id.tv_studentdata_addressss);
        tv_studentdata_age = findViewById(R.id.tv_studentdata_age);
        tv_studentdata_ages = findViewById(R.id.tv_studentdata_ages);

        tv_studentdata_city = findViewById(R.id.tv_studentdata_city);
        tv_studentdata_school = findViewById(R.id.tv_studentdata_school);
        tv_studentdata_home = findViewById(R.id.tv_studentdata_home);
        tv_studentdata_cars = findViewById(R.id.tv_studentdata_cars);

        tv_studentdatas_address = findViewById(R.id.tv_studentdatas_address);

        tv_studentdata_traintreet = findViewById(R.id.tv_studentdata_traintreet);

        tv_studentdata_banknames = findViewById(R.id.tv_studentdata_banknames);
        tv_studentdata_index = findViewById(R.id.tv_studentdata_index);
        tv_studentdata_bankusername = findViewById(R.id.tv_studentdata_bankusername);

        tv_studentdata_indexs = findViewById(R.id.tv_studentdata_indexs);

        layout_name1 = findViewById(R.id.layout_name1);
        layout_name2 = findViewById(R.id.layout_name2);
        layout_name2_copy = findViewById(R.id.layout_name2_copy);
        btn_next_majordata = findViewById(R.id.btn_next_majordata);
        layout_name3 = findViewById(R.id.layout_name3);
        layout_name3_copy = findViewById(R.id.layout_name3_copy);
        btn_next_bankdata = findViewById(R.id.btn_next_bankdata);

        // Alpha 230 out of 255 makes the text black at about 90 percent opacity.
        tv_studentdata_indexs.setTextColor(Color.argb(230, 0, 0, 0));// 缴费
        tv_studentdata_index.setTextColor(Color.argb(230, 0, 0, 0));// 接学人数
        tv_studentdata_traintreet.setTextColor(Color.argb(230, 0, 0, 0));// 营销经理
        tv_studentdatas_address.setTextColor(Color.argb(230, 0, 0, 0));// 培训街道
        tv_studentdata_cars.setTextColor(Color.argb(230, 0, 0, 0));// 专长
        tv_studentdata_sex.setTextColor(Color.argb(230, 0, 0, 0));// 性别
        tv_studentdata_school.setTextColor(Color.argb(230, 0, 0, 0));// 所属驾校
        tv_studentdata_city.setTextColor(Color.argb(230, 0, 0, 0));// 城市
        tv_studentdata_name.setTextColor(Color.argb(230, 0, 0, 0));// 姓名
        tv_studentdata_workid.setTextColor(Color.argb(230, 0, 0, 0));// 身份证号
        tv_studentdata_district.setTextColor(Color.argb(230, 0, 0, 0));// 注册区县
        tv_studentdata_birthday.setTextColor(Color.argb(230, 0, 0, 0));// 生日
        tv_studentdata_phon.setTextColor(Color.argb(230, 0, 0, 0));// 手机号码
        tv_studentdata_cardNo.setTextColor(Color.argb(230, 0, 0, 0));// 教练证号
        tv_studentdata_banknames.setTextColor(Color.argb(230, 0, 0, 0));// 银行名称
        tv_studentdata_car.setTextColor(Color.argb(230, 0, 0, 0));// 所属车型
        tv_studentdata_addressss.setTextColor(Color.argb(230, 0, 0, 0));// 训练场地
        tv_studentdata_home.setTextColor(Color.argb(230, 0, 0, 0));// 籍贯
        tv_studentdata_bankusername.setTextColor(Color.argb(230, 0, 0, 0));// 真实姓名
        tv_studentdata_age.setTextColor(Color.argb(230, 0, 0, 0));// 驾龄
        tv_studentdata_bankno.setTextColor(Color.argb(230, 0, 0, 0));// 银行卡号
        tv_studentdata_ages.setTextColor(Color.argb(230, 0, 0, 0));// 教龄


        // With no format arguments, String.format returns descStr unchanged, as long as descStr
        // contains no percent specifiers.
        info = String.format(descStr);
        tv_studentdata_phone.setText(Html.fromHtml(info));

        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call, so no call permission is needed.
        layout_studentdata_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel://400-0123-456"));
                startActivity(intent);
            }
        });

        btn_next_majordata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Request code 201 must match the case in onActivityResult. The Bundle is empty,
                // so the edit screen gets no data from here.
                Intent intent = new Intent(PersonalsDateActivity.this,
                        MajorDataActivity.class);
                Bundle bundle = new Bundle();

                intent.putExtras(bundle);
                PersonalsDateActivity.this.startActivityForResult(intent,
                        201);

            }

        });
        btn_next_bankdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Request code 202 is paired with the bank case in onActivityResult. Here too the
                // Bundle is empty.
                Intent intent = new Intent(PersonalsDateActivity.this,
                        BankDataActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                PersonalsDateActivity.this.startActivityForResult(intent,
                        202);
            }
        });

        image_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Darkens the back button while it is pressed and clears the tint on release. Returning
        // false leaves the event unconsumed, so the click listener above still fires and calls
        // finish.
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

    /**
     * Reads the extras "intent" and "coach", then copies each Coach field into its view. Sentinel
     * values such as -1 and a missing birthday or bank account change what text is shown.
     */
    public void init() {

        Bundle bundle = getIntent().getExtras();
        if (bundle.getInt("intent") == 2) {
            layout_name1.setVisibility(View.GONE);
        }
        coach = (Coach) bundle.getSerializable("coach");

        // The image field may hold several paths separated by semicolons, and only the first one
        // is used. For example, "a.jpg;b.jpg" gives Config.image + "a.jpg". A value with no
        // semicolon yields itself as element 0.
        final String[] imagepath = coach.getUserImage().split(";");
        imagepicurl = Config.image + imagepath[0];
        ImageLoader.getInstance().displayImage(Config.image + imagepath[0],
                as_studentdata_name, UILMethod.displayImageOptions());

        // Prefixing with an empty string turns a null field into the text "null" instead of
        // throwing. Many of the setText calls below rely on this.
        tv_studentdata_name.setText("" + coach.getViewName());
        if (coach.getIdentify() != null && coach.getIdentify().length() >= 4) {

            // Shows the first 4 and last 4 characters around 8 stars, e.g. "123456789012345678"
            // becomes "1234********5678".
            String identify4 = coach.getIdentify().substring(0, 4);
            String identify = coach.getIdentify().substring(coach.getIdentify().length() - 4, coach.getIdentify().length());
            // Values of 4 to 7 characters make the two halves overlap. For example, "12345"
            // becomes "1234********2345". Shorter or null values leave the view as the layout set
            // it.
            tv_studentdata_workid.setText(identify4 + "********" + identify);
        }
        tv_studentdata_phon.setText("" + coach.getMobile());
        tv_studentdata_cardNo.setText("" + coach.getCertificate());
        tv_studentdata_car.setText("" + coach.getCarName());

        tv_studentdata_addressss.setText("" + coach.getTrainArea());
        // A drive time of -1 is shown as "10年以上". Any other value gets the year suffix, so 3
        // becomes "3年". The coaching-time field below follows the same rule.
        if (coach.getDriveTime() == -1) {
            tv_studentdata_age.setText("10年以上");
        } else {
            tv_studentdata_age.setText("" + coach.getDriveTime() + "年");
        }
        // 教练教龄
        if (coach.getCoachTime() == -1) {
            tv_studentdata_ages.setText("10年以上");

        } else {
            tv_studentdata_ages.setText("" + coach.getCoachTime() + "年");
        }
        if (coach.getBirthDay() != null) {
            // Expects year-month-day, possibly followed by a space and a time. "1980-05-12
            // 00:00:00" splits into "1980", "05" and "12 00:00:00", and the day part is cut at the
            // space, giving "1980年05月12日". With fewer than three parts, the birthday view is left
            // unset.
            String[] birth = coach.getBirthDay().split("-");
            if (birth.length > 2) {
                String[] births = birth[2].split(" ");
                tv_studentdata_birthday.setText("" + birth[0] + "年" + birth[1] + "月" + births[0] + "日");
            }

        }

        // Accounts longer than 8 characters keep the first 4 and last 4 characters around 7 stars,
        // so "6222001234567890" becomes "6222*******7890". Lengths 2 to 8 are shown in full, and
        // null or one-character values leave the view unchanged.
        if (coach.getBankAcount() != null &&
                coach.getBankAcount().length() > 8) {
            String BankAcount = coach.getBankAcount().substring(0, 4);
            String BankAcount4 = coach.getBankAcount().substring(coach.getBankAcount().length() - 4, coach.getBankAcount().length());

            tv_studentdata_bankno.setText(BankAcount + "*******" + BankAcount4);
        } else if (coach.getBankAcount() != null && coach.getBankAcount().length() > 1) {
            tv_studentdata_bankno.setText("" + coach.getBankAcount());
        }

        // The count is written first as "N人", for example 20 gives "20人", and is then overwritten
        // with "不限" when the value is -1.
        tv_studentdata_index.setText(coach.getTrainTarget() + "人");
        if (coach.getTrainTarget() == -1) {
            tv_studentdata_index.setText("不限");
        }
        tv_studentdata_indexs.setText(coach.getMakeUpFee() + "");
        tv_studentdata_traintreet.setText(coach.getSalesManager() + "");
        tv_studentdatas_address.setText(coach.getTrainTreet() + "");

        tv_studentdata_cars.setText(coach.getDriverType() + "");
        // The school name must be non-null here because equals is called on it. The placeholder
        // school name gets "，审核后显示" appended to it.
        if (coach.getSchoolName().equals("自定义驾校")) {
            tv_studentdata_school.setText(coach.getSchoolName() + "，审核后显示");
        } else {
            tv_studentdata_school.setText("" + coach.getSchoolName());
        }
        tv_studentdata_city.setText("" + coach.getCity());
        tv_studentdata_district.setText("" + coach.getDistrict());
        String sex;
        // Only 0 maps to "女". Every other value maps to "男".
        if (coach.getSex() == 0) {
            sex = "女";
        } else {
            sex = "男";
        }
        tv_studentdata_sex.setText("" + sex);
        tv_studentdata_home.setText(coach.getHomeTown() + "");
        tv_studentdata_banknames.setText("" + coach.getBankName());
        tv_studentdata_bankusername.setText("" + coach.getBankAcountName());

        //底部完善信息

        if (coach.getDriverType().equals("null") || coach.getDriverType().equals("")) {
            // A driver type equal to the text "null" or the empty string counts as not filled in.
            // In that case the copy layout is shown instead, and exactly one of the pair ends up
            // visible.
            layout_name2.setVisibility(View.GONE);
            layout_name2_copy.setVisibility(View.VISIBLE);
        } else {
            layout_name2.setVisibility(View.VISIBLE);
            layout_name2_copy.setVisibility(View.GONE);
        }
        if (coach.getBankName().equals("null") || coach.getBankName().equals("")) {
            // The bank name is checked against the same two empty markers. Like the driver type,
            // it must be non-null because equals is called on it.
            layout_name3.setVisibility(View.GONE);
            layout_name3_copy.setVisibility(View.VISIBLE);
        } else {
            layout_name3.setVisibility(View.VISIBLE);
            layout_name3_copy.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes must match the ones passed to startActivityForResult in findviews. Either edit
        // screen returning, with any result code including a cancel, closes this screen.
        switch (requestCode) {
            // The result code is never checked, so a cancelled edit also closes this screen. The
            // caller then has to open it again to see the new data.
            case 201:
                // 专业信息
                finish();
                break;
            case 202:
                // 银行信息
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the shared activity list before the superclass tears it down,
        // so the list no longer holds a destroyed screen.
        MyApplication.list.remove(PersonalsDateActivity.this);
        super.onDestroy();
    }

}
