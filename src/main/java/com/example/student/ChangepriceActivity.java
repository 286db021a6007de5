/*
 * Lets the user lower the price quoted on one order and send the new price to the server. onCreate
 * reads the order ID and current price from the Intent extras and shows the price for editing.
 * Tapping submit opens a confirmation dialog whose listener, DHClickListener, checks the entered
 * value against the current price and a floor of 1000, then calls getMybidding. The activity
 * finishes with result code 0 and the new "Price" extra on success, and with result code 1 and no
 * data when the user backs out.
 */
package com.example.student;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.main.Config;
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

public class ChangepriceActivity extends BaseActivity {

    private LinearLayout image_back;
    private LinearLayout tv_mypriceexplain_tijiao;
    private EditText edit_priceexplain;
    private MyVolley myVolley;
    private int mybidding;
    private int orderID;
    private int intents;
    private ArrayList<Studentdata> list;
    private DHClickListener clickListener;
    private YesOrNo_Dialog yesOrNo_Dialog;
    /**
     * Created on the first invalid attempt and reused afterwards; it is dismissed two seconds
     * later by runnable through handler.
     */
    public SBPopupWindow sbpopupWindow;
    //弹出来的下拉提示的状态为false时不显示
    private boolean isShow = true;
    //定义发提交的次数
    private int sum = 0;
    private String forprice = "0";
    //提示框中显示的文字
    private String text = "输入的价格有误，您只能降低报价，不能提高，且每次报价至少降低50";
    /**
     * Created along with the activity, so the runnable posted to it runs on the UI thread, where
     * dismissing the popup is allowed.
     */
    final Handler handler = new Handler();
    //声明一个Runnable对象
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            sbdisMissPopupWindow();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeprice);
        myVolley = new MyVolley();

        //返回事件
        image_back = (LinearLayout) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //退出时，设置返回页面
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }
        });
        //返回点击事件
        image_back.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // While the finger is down, the button gets a light black tint (alpha 25 of
                    // 255), which is cleared on release.
                    v.setBackgroundColor(Color.argb(25, 0, 0, 0));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                // Returning false leaves the touch unconsumed, so the click listener above still
                // receives the click.
                return false;
            }
        });

        tv_mypriceexplain_tijiao = (LinearLayout) findViewById(R.id.tv_mypriceexplain_tijiao);
        tv_mypriceexplain_tijiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clickListener = new DHClickListener();
                // A new dialog and listener are built on every tap, and the field is overwritten
                // each time because DHClickListener dismisses whatever yesOrNo_Dialog holds. The
                // dialog shows the trimmed text, but the check and the request use the text as
                // typed.
                yesOrNo_Dialog = new YesOrNo_Dialog(ChangepriceActivity.this,
                        R.style.MyDialog_backEnable2, clickListener, null, "提示", Util.ToDBC("确认您的报价：￥" + edit_priceexplain.getText().toString().trim() + "？"));
                yesOrNo_Dialog.show();
            }
        });

        edit_priceexplain = (EditText) findViewById(R.id.edit_priceexplain);

        //读取订单ID和当前报价
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a missing order ID is sent as "0".
        orderID = bundle.getInt("orderID");
        String price=bundle.getString("price");
        edit_priceexplain.setText(price);
        //当前报价，新报价只能比它低
        if (price != null) {
            // The value is parsed only when a price string was handed in; otherwise mybidding
            // keeps its default of 0.
            mybidding = Integer.parseInt(price);
        }
    }

    /**
     * 更改报价
     */
    public void getMybidding() {
        // The count goes up before the request is sent, so failed and rejected requests also count
        // toward the limit of two.
        sum++;
        Map<String, String> params = new MyHashMap();   //集合传递参数
        // The raw EditText text is sent, so this method relies on the caller having already
        // validated it.
        params.put("Price", edit_priceexplain.getText().toString());
        params.put("OrderID", orderID + "");
        params.put("sid", User.sid);
        myVolley.sendRequest(Config.URL + "coachenroll/coachEnrollAction!coach_change_price"
                , params, "get", this, new MyVolley.MyVolleyCallBack() {
                    @Override
                    public void successCallBack(String result, int type) {
                        int error;
                        String error_msg = "数据加载失败";
                        try {
                            JSONObject json = new JSONObject(result);
                            // If "error" or, below, "errorMsg" is missing or the body is not JSON,
                            // the catch block shows the default message.
                            error = json.getInt("error");
                            if (error == Config.SUCCESS) {
                                Toast.makeText(ChangepriceActivity.this, "修改报价成功!", Toast.LENGTH_LONG).show();
                                //退出时，设置返回页面
                                Intent intent = new Intent();
                                //修改了成功，返回一个参数，改变列表
                                intent.putExtra("Price", edit_priceexplain.getText().toString());
                                // Code 0 together with the "Price" extra lets the caller update
                                // its list; the back paths use code 1 with no extras.
                                setResult(0, intent);
                                finish();

                            } else {
                                String errormsg = json.getString("errorMsg");
                                // An empty server message is replaced by the generic load-failure
                                // text.
                                if ("".equals(errormsg)) {
                                    error_msg = "数据加载失败";
                                } else {
                                    error_msg = errormsg;
                                }
                                Toast.makeText(getApplicationContext(),
                                        error_msg, Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    error_msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failCallBack(String result) {
                        Toast.makeText(getApplicationContext(),
                                "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                }, false);
    }

    /**
     * 输入的价格有误时，弹出提示框
     */
    public void sbshowPopupWindow(View view) {
        //如果不存在，就创建个
        if (sbpopupWindow == null) {
            sbpopupWindow = new SBPopupWindow(this, text);
        }
        // The text is set again on every call because text switches between the price-cap message
        // and the below-1000 message, and the constructor only used the first one.
        sbpopupWindow.setText(text);
        if (isShow) {
            // While the activity is paused, the popup text is still updated but the popup is not
            // shown.
            sbpopupWindow.show(view);
        }
    }

    /**
     * 取消显示提示框
     */
    public void sbdisMissPopupWindow() {
        // This checks that the popup exists and is showing, so a delayed runnable that fires after
        // the popup has gone, or before one was ever made, does nothing.
        if ((sbpopupWindow != null && sbpopupWindow.isShowing())) {
            sbpopupWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Showing the popup is allowed again once the activity is back in the foreground. onPause
        // below only blocks new popups and does not dismiss one that is already open.
        isShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    //点击监听，
    class DHClickListener implements android.view.View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // "0", empty text and anything but a whole number of up to nine digits are rejected
            // here, and the dialog then stays open. "00" parses to 0 and gets the below-1000 popup.
            if (edit_priceexplain.getText().toString().equals("0") || edit_priceexplain.getText().toString().equals("")) {
                Toast.makeText(ChangepriceActivity.this, "输入的报价不能为0或空", Toast.LENGTH_SHORT).show();
            } else if (!edit_priceexplain.getText().toString().matches("\\d{1,9}")) {
                Toast.makeText(ChangepriceActivity.this, "输入的报价有误，请输入整数", Toast.LENGTH_SHORT).show();
            } else {
                // Each request sent counts in sum; once it reaches 2, no request is sent and only
                // the toast is shown.
                if (sum < 2) {
                    if (intents == 1) {
                        //必须不小于1000才能更改报价。
                        if (Integer.parseInt(edit_priceexplain.getText().toString()) >= 1000) {
                            getMybidding();
                        } else {
                            text = "输入的报价不能小于1000，请重新输入！";
                            sbshowPopupWindow(tv_mypriceexplain_tijiao);
                            //延时两秒
                            handler.postDelayed(runnable, 2000);

                        }

                    } else {
                        // Unless intents is 1, a nonzero mybidding (the current price handed in)
                        // caps the new price at mybidding - 50; for example, 2000 allows at most
                        // 1950. A mybidding of 0 (no price handed in) skips this cap, leaving only
                        // the 1000 floor.
                        if (mybidding != 0 && Integer.parseInt(edit_priceexplain.getText().toString()) > mybidding - 50) {
                            text = "输入的价格有误，您只能降低报价，不能提高，且每次报价至少降低50";
                            sbshowPopupWindow(tv_mypriceexplain_tijiao);
                            //延时两秒
                            handler.postDelayed(runnable, 2000);
                        } else {
                            //必须不小于1000才能更改报价。
                            if (Integer.parseInt(edit_priceexplain.getText().toString()) >= 1000) {
                                getMybidding();
                            } else {
                                text = "输入的报价不能小于1000，请重新输入！";
                                sbshowPopupWindow(tv_mypriceexplain_tijiao);
                                //延时两秒
                                handler.postDelayed(runnable, 2000);

                            }
                        }
                    }


                } else {
                    Toast.makeText(ChangepriceActivity.this, "竞价已经超过三次", Toast.LENGTH_SHORT).show();

                }
                // The dialog closes after every attempt whose input is in valid number format,
                // whether the request was sent, a popup was shown, or the limit toast appeared.
                yesOrNo_Dialog.dismiss();
            }
        }

    }

    //点击返回键时，设置返回页面并退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Checking the repeat count means that holding Back finishes the activity once; returning
        // true consumes the key, so super does not finish it a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the shared MyApplication.list before the framework tears it
        // down, so that list no longer refers to it.
        MyApplication.list.remove(this);
        super.onDestroy();

    }
}
