/*
 * Initialises the shared image loader at startup and keeps a static list of open screens so that
 * exitSystem can finish them all at once.
 */
package com.example.mode;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	/** 已打开的界面 */
	public static List<Activity> list = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** 关闭所有界面 */
	public static void exitSystem() {
		// Iterates over a copy, so removals from list, such as those the screens' onDestroy
		// methods make, cannot disturb this loop.
		for (Activity activity : new ArrayList<Activity>(list)) {
			activity.finish();
		}
	}
}
