package com.umeng.analytics;

import android.content.Context;

/**
 * Plain stand-in for the Umeng analytics SDK's MobclickAgent: does nothing. The served versions of the SDK
 * lack the older members this app calls, and their reports go only to Umeng's own servers.
 */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}
}
