package com.umeng.analytics;

/**
 * Plain stand-in for the Umeng analytics SDK's AnalyticsConfig: does nothing. The served versions of the SDK
 * lack the older members this app calls, and their reports go only to Umeng's own servers.
 */
public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
