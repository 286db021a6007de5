package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Plain stand-in for the JPush push SDK's JPushInterface. The SDK is served, but it works only with
 * JPush's own servers and an app key, which can't be had here. No push connection; only the members
 * the app calls. The registration id is made once per install.
 */
public class JPushInterface {

	public static void init(Context context) {
	}

	public static void clearAllNotifications(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
		String id = sp.getString("registrationId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registrationId", id).commit();
		}
		return id;
	}
}
