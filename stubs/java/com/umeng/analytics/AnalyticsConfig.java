package com.umeng.analytics;

/** Stand-in for the Umeng analytics SDK's AnalyticsConfig (not served by any registry): does nothing. */
public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
