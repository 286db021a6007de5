/*
 * Static helpers: an MD5 hex digest, phone and Chinese-name checks, half-width to full-width text,
 * and the seconds left in a 24-hour bidding window.
 */
package com.example.util;

import android.os.Build;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常用工具方法
 */
public class Util {

	/** 订单发布后可竞价的时长（小时） */
	private static final int BIDDING_HOURS = 24;

	/** 32位小写MD5 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two lowercase hex digits, so the 16-byte digest yields 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 手机号：1开头，第二位3-9，共11位 */
	public static boolean isMobileNO(String mobiles) {
		// matches must fit the whole string, so only exactly 11 digits pass.
		return mobiles.matches("1[3-9]\\d{9}");
	}

	/** 半角转全角（对话框文字排版用） */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = (char) 12288;
			} else if (c[i] > 32 && c[i] < 127) {
				// Printable ASCII 33 to 126 moves into the full-width block: 'A' (65) becomes
				// 65313, 'Ａ'.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/** 是否全部为汉字 */
	public static boolean checkNameChese(String name) {
		return name.matches("[\\u4e00-\\u9fa5]+");
	}

	/** 新学员订单的剩余竞价时间（秒），orderTime、servertime 格式 yyyy-MM-dd HH:mm:ss */
	public static long gettimes(String orderTime, String servertime) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			// With the order placed 2.5 hours before server time this gives (24 - 2.5) * 3600 =
			// 77400 seconds; it goes negative once the window has passed, and a parse error gives
			// 0.
			long end = format.parse(orderTime).getTime() + BIDDING_HOURS * 3600000L;
			return (end - format.parse(servertime).getTime()) / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	/** 我的竞价订单的剩余竞价时间（秒） */
	public static long gettimes7(String orderTime, String servertime) {
		return gettimes(orderTime, servertime);
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
}
