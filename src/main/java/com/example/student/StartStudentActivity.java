/*
 * Shows one student's profile and training progress to a coach, with a way to edit the order
 * price. The launch intent must carry a serialized Student under "student", which init reads to
 * fill name, price, sex/age and photo. Once the window is attached, a loading popup appears and
 * getStudentList asks the server for the student's process data, copies it into the shared
 * StartStudent model and the views, then rebuilds the progress list through setAdapter.
 * Pull-to-refresh runs GetDataTask, which waits a second and repeats the same request. A new price
 * comes back from ChangepriceActivity through onActivityResult.
 */
package com.example.student;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.adapter.StartStudentAdapter;
import com.example.main.Config;
import com.example.mode.ItemStartStudent;
import com.example.mode.MyApplication;
import com.example.mode.StartStudent;
import com.example.mode.Student;
import com.example.mode.User;
import com.example.uil.ImageShower;
import com.example.uil.UILMethod;
import com.example.util.LoadPopupWindow;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class StartStudentActivity extends BaseActivity {

    private LayoutInflater layoutInflater;
    private ListView list_starttudent_state;
    private TextView tv_starttudent_type, tv_starttudent_phon, tv_starttudent_name, tv_starttudent_desc, tv_starttudent_pirce, tv_starttudent_state, tv_startstudent_time, tv_startstudent_address, tv_startstudent_pickup, tv_starttudent_tishi1, tv_startstudent_next;
    private LinearLayout image_back, tv_studentdata_next, tv_studentdata_nexts, student_schedule;
    private ImageView tv_starttudent_pic, studentpass, image_call_phone;
    /**
     * Filled by getStudentList and shown by the adapter; both hold this same instance, so clearing
     * and refilling it is enough before notifyDataSetChanged.
     */
    private ArrayList<ItemStartStudent> list = new ArrayList<ItemStartStudent>();
    private int sum = 5;
    public LoadPopupWindow popupWindow;
    /**
     * Holds defaults until the first successful response; its orderID goes to the price screen and
     * the whole object goes to the personal data screen.
     */
    private StartStudent startstudent = new StartStudent();
    private int StudentPrice;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private ScrollView scrollView;
    private MyVolley myVolley;
    private BaseAdapter adapter;
    /**
     * Set in init from the intent extras; getStudentList reads its user ID, so init must have run
     * first.
     */
    private Student student;
    private String imagepicurl;
    /**
     * While true, showPopupWindow shows the popup; the back handler dismisses it only when false.
     */
    private boolean isShow = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startstudent);
        myVolley = new MyVolley();
        layoutInflater = LayoutInflater.from(StartStudentActivity.this);

        // findview must run before init, because init writes into the views that findview looks
        // up.
        findview();
        init();
    }

    /**
     * Opens ImageShower with the full photo URL that init built; before init the extra would be
     * null.
     */
    public void show_click(View v){
        Intent intent=new Intent(this,ImageShower.class);
        intent.putExtra("imageurl",imagepicurl);
        startActivity(intent);

    }


    public void findview() {
        tv_starttudent_type = (TextView) findViewById(R.id.tv_starttudent_type);
        image_call_phone = (ImageView) findViewById(R.id.image_call_phone);
        studentpass = (ImageView) findViewById(R.id.studentpass);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // The pull-to-refresh wrapper hosts a plain ScrollView, taken here for later use.
        scrollView = pullToRefreshScrollView.getRefreshableView();
        tv_starttudent_pic = (ImageView) findViewById(R.id.tv_starttudent_pic);
        tv_startstudent_time = (TextView) findViewById(R.id.tv_startstudent_time);
        tv_startstudent_address = (TextView) findViewById(R.id.tv_startstudent_address);
        tv_startstudent_pickup = (TextView) findViewById(R.id.tv_startstudent_pickup);
        tv_starttudent_tishi1 = (TextView) findViewById(R.id.tv_starttudent_tishi1);
        tv_starttudent_name = (TextView) findViewById(R.id.tv_starttudent_name);
        tv_starttudent_desc = (TextView) findViewById(R.id.tv_starttudent_desc);
        tv_starttudent_pirce = (TextView) findViewById(R.id.tv_starttudent_pirce);
        tv_starttudent_state = (TextView) findViewById(R.id.tv_starttudent_state);
        tv_starttudent_phon = (TextView) findViewById(R.id.tv_starttudent_phon);
        list_starttudent_state = (ListView) findViewById(R.id.list_starttudent_state);
        list_starttudent_state.setFocusable(false);
        student_schedule = (LinearLayout) findViewById(R.id.student_schedule);

        tv_studentdata_nexts = (LinearLayout) findViewById(R.id.tv_studentdata_nexts);
        tv_studentdata_next = (LinearLayout) findViewById(R.id.tv_studentdata_next);
        // Alpha 153 out of 255 gives black at 60% opacity.
        tv_starttudent_tishi1.setTextColor(Color.argb(153, 0, 0, 0));

        image_back = (LinearLayout) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The dismissal is posted to a Handler, so it runs after finish() has already been
                // requested.
                finish();
                if (!isShow) {
                    disMissPopupWindow();
                }
            }
        });

        image_back.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press feedback: about 10% black (25/255) on down, fully transparent on up;
                // returning false lets the click listener still receive the events.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(Color.argb(25, 0, 0, 0));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                return false;
            }
        });

        tv_studentdata_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(StartStudentActivity.this, ChangepriceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orderID", startstudent.getOrderID());
                // The text was set as "总价:￥" + price, so splitting on ￥ gives ["总价:", "1200"] and
                // index 1 is the bare number "1200".
                bundle.putString("price", tv_starttudent_pirce.getText().toString().split("￥")[1]);
                intent.putExtras(bundle);
                // Request code 0; onActivityResult switches on the result code, not this request
                // code.
                startActivityForResult(intent, 0);
            }
        });
        // 点击学员信息查看学员资料
        ((View) tv_starttudent_name.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartStudentActivity.this, PersonalDataActivity.class);
                intent.putExtra("student", student);
                intent.putExtra("startstudent", startstudent);
                startActivity(intent);
            }
        });
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                new GetDataTask().execute();
            }
        });
        //只允许下拉刷新
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }

    /**
     * Runs after onCreate, so init has already set student when the request is built.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showPopupWindow(list_starttudent_state);
        getStudentList();
    }

    public void init() {

        // With no extras or no "student" entry, the calls below throw NullPointerException.
        Bundle bundle = getIntent().getExtras();
        bundle.getString("intent");
        student = (Student) bundle.getSerializable("student");
        imagepicurl=Config.imageurl+student.getUserImage();
        ImageLoader.getInstance().displayImage(Config.imageurl + student.getUserImage(), tv_starttudent_pic, UILMethod.displayImageOptions());

        StudentPrice = student.getPrice();
        tv_starttudent_pirce.setText("总价:￥" + StudentPrice);
        String sex;
        // A sex value of 1 shows 男; any other value, 0 included, shows 女.
        if (student.getUserSex() == 1) {
            sex = "男";
        } else {
            sex = "女";
        }
        tv_starttudent_desc.setText(sex + " , " + student.getUserAge() + "岁");
        tv_starttudent_name.setText(student.getViewName());

    }

    /**
     * Sends the student ID and session sid, then fills the model, views and progress list from the
     * "data" object of the JSON reply.
     */
    public void getStudentList() {

        Map<String, String> params = new MyHashMap() {
            {
                put("UserID", "" + student.getUserID());
                put("sid", User.sid);
            }
        };
        myVolley.sendRequest(Config.URL + "coachteach/coachTeachAction!get_studyuser_process", params, "get", this, new MyVolley.MyVolleyCallBack() {
            @Override
            public void successCallBack(String json, int cacheOrNew) {
                JSONObject obj;
                String failMsg = "数据加载失败";
                try {
                    obj = new JSONObject(json);
                    // Any error code other than Config.SUCCESS falls through to the message branch
                    // below.
                    if (obj.getInt("error") == Config.SUCCESS) {
                        startstudent.setAddress(obj.getJSONObject("data").optString("address"));
                        // Only the part after the first 市 is shown: "A市B区" splits to ["A", "B区"]
                        // and shows "B区". Without 市, or with 市 only at the end, the split has one
                        // element and the whole address is shown.
                        if (obj.getJSONObject("data").optString("address").split("市").length == 1) {
                            tv_startstudent_address.setText(obj.getJSONObject("data").optString("address"));
                        } else {
                            tv_startstudent_address.setText(obj.getJSONObject("data").optString("address").split("市")[1]);
                        }
                        startstudent.setCurProcess(obj.getJSONObject("data").optInt("curProcess"));
                        startstudent.setContact(obj.getJSONObject("data").optString("contact"));
                        startstudent.setUserName(obj.getJSONObject("data").optString("userName"));
                        tv_starttudent_phon.setText(obj.getJSONObject("data").optString("contact"));
                        // The listener is replaced on each load and captures this number; an empty
                        // contact makes the dial button do nothing.
                        final String phone = obj.getJSONObject("data").optString("contact");
                        image_call_phone.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                if (phone.length() != 0) {

                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // does not place the call itself.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + phone));
                                    startActivity(intent);
                                }
                            }
                        });
                        startstudent.setPayStatus(obj.getJSONObject("data").optInt("payStatus"));
                        startstudent.setStartTime(obj.getJSONObject("data").optString("startTime"));
                        // Only the first two dash-separated fields are shown, as year and month;
                        // with fewer the field keeps its earlier text.
                        String[] time = obj.getJSONObject("data").optString("startTime").split("-");
                        if (time.length > 1) {

                            tv_startstudent_time.setText(time[0] + "年" + time[1] + "月");
                        }
                        startstudent.setPickUp(obj.getJSONObject("data").optInt("pickUp"));
                        // pickUp 0 means no pickup; any other value means pickup is included.
                        if (obj.getJSONObject("data").optInt("pickUp") == 0) {
                            tv_startstudent_pickup.setText("不接送");
                        } else {
                            tv_startstudent_pickup.setText("包接送");
                        }
                        tv_starttudent_type.setText(obj.getJSONObject("data").optString("driverType"));
                        startstudent.setUserID(obj.getJSONObject("data").optInt("userID"));
                        startstudent.setOrderID(obj.getJSONObject("data").optInt("orderID"));
                        Log.w("orderID", "" + obj.getJSONObject("data").optInt("orderID"));
                        Log.w("student.getCurProcess()", "" + obj.getJSONObject("data").optInt("curProcess"));
                        // Codes 59 and 55 show the pass stamp; nothing here hides it again on a
                        // later load.
                        if (obj.getJSONObject("data").optInt("curProcess") == 59 || obj.getJSONObject("data").optInt("curProcess") == 55) {
                            studentpass.setVisibility(View.VISIBLE);
                        }
                        // 刷新时重新填充进度列表
                        list.clear();
                        for (int i = 0; i < obj.getJSONObject("data").getJSONArray("list").length(); i++) {
                            ItemStartStudent student = new ItemStartStudent();
                            JSONObject objs = obj.getJSONObject("data").getJSONArray("list").getJSONObject(i);
                            student.setTiem(objs.optString("createTime"));
                            student.setCurProcess(objs.optInt("itemType"));
                            // Only item types 39, 45, 49, 55 and 59 are kept; for types [19, 39,
                            // 45, 70] the list ends up with the 39 and 45 entries.
                            if(student.getCurProcess()==39||student.getCurProcess()==45||student.getCurProcess()==49||student.getCurProcess()==55||student.getCurProcess()==59) {
                                list.add(student);
                            }
                        }
                        // 不足5项时用空项补齐
                        if (list.size() < 5) {
                            // Pads with blank items of process 0 up to five rows: two kept entries
                            // get three blanks. More than five kept entries are not trimmed.
                            for (int i = list.size(); i < 5; i++) {
                                ItemStartStudent student = new ItemStartStudent();

                                student.setTiem("");
                                student.setCurProcess(0);
                                list.add(student);

                            }
                        }
                        // A process above 19 counts as paid; 19 or below hides the schedule and
                        // list and shows the alternate panel, which a later load does not switch
                        // back.
                        if (obj.getJSONObject("data").optInt("curProcess") > 19) {
                            tv_starttudent_state.setText("已缴费");
                        } else {
                            tv_starttudent_state.setText("未缴费");
                            student_schedule.setVisibility(View.GONE);
                            list_starttudent_state.setVisibility(View.GONE);
                            tv_studentdata_nexts.setVisibility(View.VISIBLE);
                        }
                        // Runs after the list is rebuilt so the first call creates the adapter and
                        // later calls refresh it.
                        setAdapter();
                    } else {
                        disMissPopupWindow();
                        // getString throws when "errorMsg" is absent, which lands in the catch
                        // below and shows the default message.
                        if ("".equals(obj.getString("errorMsg"))) {
                            failMsg = "数据加载失败";
                        } else {
                            failMsg = obj.getString("errorMsg");
                        }
                        Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    disMissPopupWindow();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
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

    }

    /**
     * Only result code 0 with extras updates the price; any other result, or missing extras,
     * leaves the shown price unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 0:
                if (data == null || data.getExtras() == null) {
                    break;
                }
                String price = data.getExtras().getString("Price");
                tv_starttudent_pirce.setText("总价:￥" + price);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter is created once and bound to the shared list; later calls only notify it, since
     * the list object never changes.
     */
    public void setAdapter() {
        if (adapter == null) {
            adapter = new StartStudentAdapter(this, list);
            list_starttudent_state.setAdapter(adapter);

            // 拦截列表的触摸事件，避免与外层滚动冲突
            list_starttudent_state.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // Returning true consumes every touch on the list, so the list itself neither
                    // scrolls nor reacts to taps.
                    return true;
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Removes this activity from the application-wide list and dismisses a still-showing popup
     * directly rather than posting it.
     */
    protected void onDestroy() {
        MyApplication.list.remove(StartStudentActivity.this);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The popup is created lazily once and reused for each later show.
     */
    public void showPopupWindow(View view) {
        if (popupWindow == null) {
            popupWindow = new LoadPopupWindow(StartStudentActivity.this);
        }
        if (isShow) {
            popupWindow.show(view);
        }
    }

    public void disMissPopupWindow() {
        // A Handler created with no arguments posts to the looper of the calling thread, so the
        // dismissal runs after the current callback finishes.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }


    /**
     * The refresh gesture runs this task; its result array is empty and unused.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {


            try {
                // Sleeps one second off the UI thread; an interruption is only logged and the task
                // still finishes normally.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return new String[0];
        }

        @Override
        protected void onPostExecute(String[] result) {
            // onPostExecute runs on the UI thread, starts a new request and ends the refresh
            // indicator at once, without waiting for the reply.
            getStudentList();
            pullToRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

}
