package com.example.mode;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	/** 已打开的界面，每个只记一次（BaseActivity 已登记，个别界面还会自己再登记，而 onDestroy 只移除一次） */
	public static List<Activity> list = new ArrayList<Activity>() {
		@Override
		public boolean add(Activity activity) {
			return !contains(activity) && super.add(activity);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** 关闭所有界面并退出程序 */
	public static void exitSystem() {
		for (Activity activity : new ArrayList<Activity>(list)) {
			activity.finish();
		}
		// Robolectric runs the app inside the test JVM, which must not end here.
		if (!"robolectric".equals(Build.FINGERPRINT)) {
			System.exit(0);
		}
	}
}
