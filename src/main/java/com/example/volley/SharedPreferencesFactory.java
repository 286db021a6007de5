/*
 * Creates, on first call, one private preferences file from the given context and returns it on
 * every later call, so all caching shares one store.
 */
package com.example.volley;

import android.content.Context;
import android.content.SharedPreferences;

/*****
 * 存储工厂类
 * 
 *
 */
public class SharedPreferencesFactory {
	private static SharedPreferences sharedPreferences;

	public static SharedPreferences getSharedPreferences(Context context) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences("XueChe", Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}
}
