/*
 * Shows the installed app's version name, read from the package manager, prefixed with a version
 * label, and closes on the back area. If the lookup throws, getVersion keeps its default "1.0.0",
 * so the label always has text. onDestroy removes the activity from MyApplication.list.
 */
package com.example.personal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

public class MyActivity extends BaseActivity{
	private LinearLayout image_back;
	private TextView tv_my_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		tv_my_version=(TextView) findViewById(R.id.tv_my_version);
		image_back=(LinearLayout) findViewById(R.id.image_back);
		String version=getVersion();
		tv_my_version.setText("版本号V"+version);
		image_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyActivity.this.finish();
			}
		});
		// Returns false so the tap still reaches the click listener, and the tint clears on
		// ACTION_UP.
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
	}
	public String getVersion() {
		String version = "1.0.0";
		try {
			PackageManager pm = getPackageManager();
			// Flags 0 requests only the basic package info, which is all that versionName needs.
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.list.remove(this);
	}
	
}
