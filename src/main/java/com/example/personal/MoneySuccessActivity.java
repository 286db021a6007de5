/*
 * Confirms a withdrawal to the user: the amount comes from the "money" extra of the starting
 * intent and is placed into a fixed notice about when the transfer will arrive. The submit button
 * and the back area both just finish the activity, and the back area tints while pressed.
 * onDestroy removes the activity from MyApplication.list.
 */
package com.example.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.activity.BaseActivity;
import com.example.mode.MyApplication;
import com.example.xueche.R;

public class MoneySuccessActivity extends BaseActivity {
	private LinearLayout tv_moneysuccess_tijiao;
	private LinearLayout image_back;
	private TextView tv_moneysuccess_tishi;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneysucess);
		image_back=(LinearLayout) findViewById(R.id.image_back);
		tv_moneysuccess_tishi=(TextView) findViewById(R.id.tv_moneysuccess_tishi);
		tv_moneysuccess_tishi.setTextColor(Color.argb(0x7f, 0x00, 0x00, 0x00));
		tv_moneysuccess_tijiao=(LinearLayout) findViewById(R.id.tv_moneysuccess_tijiao);
		tv_moneysuccess_tijiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MoneySuccessActivity.this.finish();
			}
		});
		image_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MoneySuccessActivity.this.finish();
			}
		});
		// Returning false leaves the event unconsumed, so the click listener above still runs
		// after the pressed tint.
		image_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
                            v.setBackgroundColor(Color.argb(0x19, 0x00, 0x00, 0x00)) ;
                    }
                    else if(event.getAction()==MotionEvent.ACTION_UP){
                            v.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00)) ;
                    }
                    return false;
            }
		});
		init();
	}
	public void init(){
		// The starting intent must carry extras, since getExtras() is dereferenced directly; if
		// "money" is absent, the text shows null.
		money=getIntent().getExtras().getString("money");
		tv_moneysuccess_tishi.setText("您已成功提现￥"+money+"，UU将在T+1个工作日内向您指定的账号转账，具体到账时间以银行为准");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unlike CommentActivity, this removal comes after super.onDestroy().
		MyApplication.list.remove(this);
	}
	
}
