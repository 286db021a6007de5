/*
 * Signs a coach in by work ID and MD5-hashed password, with links to registration, password
 * recovery and a phone hotline. The login button shows a progress popup and calls getLogin, whose
 * callback either stores the returned profile in SharedPreferences and the static User fields or
 * shows a failure popup that a delayed runnable closes two seconds later. After a successful
 * login, addDevices sends the push registration ID to the server. The isShow flag, kept by
 * onResume and onPause, stops popups from being shown while the activity is not in the foreground.
 */
package com.example.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.activity.BaseActivity;
import com.example.factory.SharedPreferencesFactory;
import com.example.login.FindPassPhoneActivity;
import com.example.login.RegisterActivityPhone;
import com.example.mode.MyApplication;
import com.example.mode.State;
import com.example.mode.User;
import com.example.util.LoginPopupWindow;
import com.example.util.SBPopupWindow;
import com.example.util.Util;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//登陆
public class LoginActvity extends BaseActivity {

    private EditText login_workid, login_password;
    private RelativeLayout btn_login;
    private RelativeLayout btn_join;
    private TextView tv_findpass;
    private TextView descstr;

    private MyVolley myVolley;
    private String descStr = "<font color='#ffffff'>有问题请拨打教练客服专线</font>" +
            "<font color='#144B75'>  400-0000-000  </font>";
    private String descStr1 = "<font color='#93B3D0'>还没有教练账号？马上点击</font>" +
            "<font color='#144B75'> 【教练报名】  </font>成为教练吧";
    String info = "", info1 = "";
    public LoginPopupWindow popupWindow;
    public SBPopupWindow sbpopupWindow;

    /**
     * True only between onResume and onPause; both popup show methods check it before calling
     * show.
     */
    private boolean isShow = true;
    /**
     * Selects the failure popup text: 1 for the "not yet reviewed or signed" server message, 0 for
     * any other failure.
     */
    private int count = 0;
    final Handler handler1 = new Handler();
    /**
     * Posted two seconds after a failed login so that the failure popup stays readable, then
     * closes it and enables the login button again.
     */
    Runnable runnable = new Runnable() {
        @Override

        public void run() {
            // 延时关闭登录失败提示框
            sbdisMissPopupWindow();
            btn_login.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        handler.sendEmptyMessageDelayed(0, 4000);

        myVolley = new MyVolley();

        btn_join = (RelativeLayout) findViewById(R.id.btn_join);
        btn_login = (RelativeLayout) findViewById(R.id.btn_login);
        login_workid = (EditText) findViewById(R.id.login_workid);
        login_password = (EditText) findViewById(R.id.login_password);
        tv_findpass = (TextView) findViewById(R.id.tv_findpass);

        tv_findpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActvity.this, FindPassPhoneActivity.class);
                startActivity(intent);
            }
        });

        descstr = (TextView) this.findViewById(R.id.descstr);
        // String.format is called with no arguments, so each markup string passes through
        // unchanged because neither contains a format specifier.
        info = String.format(descStr);
        info1 = String.format(descStr1);
        descstr.setText(Html.fromHtml(info));
        descstr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://400-0000-000"));
                startActivity(intent);
            }
        });
        // Alpha 102 of 255 makes the hint text 40% opaque black.
        login_workid.setHintTextColor(Color.argb(102, 0, 0, 0));
        login_password.setHintTextColor(Color.argb(102, 0, 0, 0));

        // If a user is already held in the static User fields, the work ID is prefilled and the
        // cursor is put after its last character.
        if (User.UsersID != null) {
            login_workid.setText("" + User.workID);
            login_workid.setSelection((User.workID + "").length());
        }

        btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActvity.this, RegisterActivityPhone.class);
                startActivity(intent);
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress popup is shown before the request is sent, and the request
                // callbacks dismiss it.
                showPopupWindow(login_workid);
                getLogin();
            }
        });
    }

    //登录
    public void getLogin() {
        // Only the MD5 hash of the password is sent; the same hash is later written to
        // preferences.
        Map<String, String> params = new MyHashMap();
        params.put("cl.WorkId", login_workid.getText().toString());
        params.put("cl.Password", Util.MD5(login_password.getText().toString()));
        params.put("cl.Token", "");
        params.put("platform", "0");

        // The URL is read when the request is built, so a servpath saved by an earlier login
        // changes where this request goes.
        myVolley.sendRequest(Config.URL + "usermanager/userManagerAction!clogin", params, "post", this,
                new MyVolley.MyVolleyCallBack() {

                    @Override
                    public void successCallBack(String json, int cacheOrNew) {
                        String failMsg = "数据加载失败";
                        try {
                            JSONObject obj = new JSONObject(json);

                            if (obj.getInt("error") == Config.SUCCESS) {

                                // Each preference is written with its own edit and commit, so the
                                // three writes are separate synchronous saves.
                                SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).edit()
                                        .putString("userInfoJson", obj.getJSONObject("data").toString()).commit();
                                SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).edit()
                                        .putString("name", login_workid.getText().toString()).commit();
                                SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).edit()
                                        .putString("password", Util.MD5(login_password.getText().toString())).commit();


                                User.UsersID = obj.getJSONObject("data").optString("usersID");
                                User.showExpand = obj.getJSONObject("data").optString("showExpand");
                                User.State = obj.getJSONObject("data").optInt("state");
                                User.CreateTime = obj.getJSONObject("data").optString("createTime");
                                User.SurDays = obj.getJSONObject("data").optInt("surDays");
                                User.workID = obj.getJSONObject("data").optString("workID");
                                User.sid = obj.getJSONObject("data").optString("user_sessionID");
                                // This replaces the base URL for every later request, including
                                // the addDevices call made a few lines below in this same
                                // callback.
                                Config.URL = obj.getJSONObject("data").optString("servpath");
                                User.pkind = obj.getJSONObject("data").optString("pkind");

                                // Unlike the opt* reads above, getJSONArray throws if "list" is
                                // missing, and the catch block then shows failMsg.
                                JSONArray array = obj.getJSONObject("data").getJSONArray("list");
                                List<State> list = new ArrayList<State>();
                                for (int i = 0; i < array.length(); i++) {
                                    State state = new State();
                                    state.setCheckStatus(array.getJSONObject(i).getInt("checkStatus"));
                                    // Each operTime loses its last two characters, so "abcdef"
                                    // becomes "abcd"; a value shorter than two characters throws,
                                    // and the catch block handles it.
                                    state.setOperTime(array.getJSONObject(i).getString("operTime").
                                            substring(0, array.
                                                    getJSONObject(i)
                                                    .getString("operTime")
                                                    .length() - 2));
                                    list.add(state);
                                }
                                User.statelist = list;

                                User.reason = obj.getJSONObject("data").optString("reason");
                                User.CheckStatus = obj.getJSONObject("data").optInt("checkStatus");

                                String Token = SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).getString("Token", "");
                                User.regdev = obj.getJSONObject("data").optInt("regdev");
                                // addDevices stores the work ID as "Token" after a successful
                                // upload, so the device is registered again only when no Token is
                                // stored or a different work ID logs in.
                                if (Token.equals("") || !Token.equals(login_workid.getText().toString())) {
                                    addDevices();
                                }
                                // Compares the "denglu" extra with the literal text "null": a
                                // caller that sends that text just closes this screen, and any
                                // other value opens FooterMenu with Men=1.
                                if (getIntent().getStringExtra("denglu").equals("null")) {
                                    finish();
                                } else {
                                    Toast.makeText(LoginActvity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                                    Intent toIndexActivity = new Intent();
                                    toIndexActivity.setClass(LoginActvity.this,FooterMenu.class);
                                    Bundle b = new Bundle();
                                    b.putInt("Men", 1);
                                    toIndexActivity.putExtras(b);
                                    startActivity(toIndexActivity);
                                    finish();
                                }

                            } else {
                                // An empty errorMsg becomes a generic failure text; that text is
                                // only shown by the catch block, because the popup below takes its
                                // message from count.
                                failMsg = "".equals(obj.getString("errorMsg")) ? "登录失败" : obj.getString("errorMsg");
                                if ("账号还未通过审核或签约,请耐心等待或登录官网查询.".equals(obj.getString("errorMsg"))) {
                                    count = 1;
                                } else {
                                    count = 0;
                                }
                                disMissPopupWindow();
                                // The progress popup is closed before the failure popup opens in
                                // the same place.
                                sbshowPopupWindow(login_workid);


                                handler1.postDelayed(runnable, 2000);

                            }

                        } catch (Exception e) {
                            // Any JSON or parsing error lands here, where the user sees failMsg:
                            // the generic load-failure text, or the server's errorMsg if that was
                            // read first.
                            e.printStackTrace();
                            disMissPopupWindow();
                            Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
                            btn_login.setEnabled(true);
                        } finally {
                            // Runs on every path of the success callback, so the progress popup is
                            // closed even after the branches above have already closed it.
                            disMissPopupWindow();
                        }
                    }

                    @Override
                    public void failCallBack(String result) {
                        disMissPopupWindow();
                        Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                        btn_login.setEnabled(true);

                    }
                }, false);

    }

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
        // Takes this activity out of the application's activity list, which
        // MyApplication.exitSystem presumably walks.
        MyApplication.list.remove(this);
        super.onDestroy();
    }

    /**
     * The loading popup is created once and reused; it is still created while paused, but only
     * shown while isShow is true.
     */
    public void showPopupWindow(View view) {
        if (popupWindow == null) {
            popupWindow = new LoginPopupWindow(this);
        }
        if (isShow) {
            popupWindow.show(view);
        }
    }

    //隐藏头框
    public void disMissPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Unlike the loading popup, a new failure popup is built on every call, and its text is chosen
     * by count; sbdisMissPopupWindow can only close the newest one.
     */
    public void sbshowPopupWindow(View view) {
        if (count == 0) {
            sbpopupWindow = new SBPopupWindow(this, "登录失败请检查用户名和密码");

        } else {
            sbpopupWindow = new SBPopupWindow(this, "账号还未通过审核或签约,请耐心等待或登录官网查询.");
        }

        if (isShow) {
            sbpopupWindow.show(view);
        }
    }

    //隐藏头框
    public void sbdisMissPopupWindow() {
        if (sbpopupWindow != null) {
            if (sbpopupWindow.isShowing()) {
                sbpopupWindow.dismiss();
            }
        }
    }


    //两次退出效果
    private long MEXITTIME = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first DOWN event of a Back press counts, so holding the key down does not
        // repeat the check.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {

            // The first press records the time, and a second press within 1000 ms exits: presses
            // at 5000 ms and then 5600 ms are 600 ms apart, so the app exits. MEXITTIME starts at
            // 0, so the very first press always shows the toast.
            if ((System.currentTimeMillis() - MEXITTIME) > 1000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                MEXITTIME = System.currentTimeMillis();
            } else
                MyApplication.exitSystem();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //上传设备的码
    public void addDevices() {

        final SharedPreferences SPRegistrationId = getSharedPreferences("JPUSHRegistrationId", MODE_PRIVATE);
        String JPUSHregistrationId = SPRegistrationId.getString("RegistrationId", "");
        Log.e("JPUSHregistrationId", JPUSHregistrationId);
        // An ID cached in the "JPUSHRegistrationId" preferences is reused; otherwise the ID is
        // read from JPush and cached. JPush can return an empty ID before its own registration
        // finishes, and that empty value is then cached and sent as well.
        if (JPUSHregistrationId.equals("")) {
            JPUSHregistrationId = JPushInterface.getRegistrationID(getApplicationContext());
            Log.d("registrationid", JPUSHregistrationId);
            SharedPreferences preferences = getSharedPreferences("JPUSHRegistrationId", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("RegistrationId", JPUSHregistrationId);
            editor.commit();
        }


        Map<String, String> params = new MyHashMap();
        // Uses the static User fields that getLogin set just before it calls this method.
        params.put("sp.UserID", User.getUsersID());
        params.put("sp.DeviceType", "0");
        params.put("sp.IdenValue", JPUSHregistrationId);
        params.put("sp.UserType", "1");
        params.put("token", User.getWorkID());
        // A fresh MyVolley with a GET request; its URL is built from the servpath that the login
        // response has just saved in Config.URL.
        new MyVolley().sendRequest(Config.URL + "other/otherAction!addDevices",
                params, "get", this, new MyVolley.MyVolleyCallBack() {

                    @Override
                    public void successCallBack(String result, int cacheOrNew) {
                        String failMsg = "添加手机标识失败";
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("error") == Config.SUCCESS) {
                                // Saving the work ID as "Token" is what stops getLogin from
                                // uploading the device again for the same account.
                                SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).edit()
                                        .putString("Token", login_workid.getText().toString()).commit();
                            } else {
                                failMsg = "".equals(jsonObject.optString("errorMsg", "")) ? "添加手机标识失败" : jsonObject.getString("errorMsg");
                                Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "请求发送失败，请检查获取是否通畅", Toast.LENGTH_SHORT).show();
                        } finally {
                            // The login callback has already closed the progress popup, so this
                            // only matters if that popup was opened again in the meantime.
                            disMissPopupWindow();
                        }

                    }

                    @Override
                    public void failCallBack(String result) {
                        disMissPopupWindow();
                        // The raw failure result from MyVolley is shown to the user as it is.
                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    }
                }, false);
    }

    /**
     * Receives the empty message sent four seconds after onCreate; handleMessage only hands it to
     * the superclass.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

}
