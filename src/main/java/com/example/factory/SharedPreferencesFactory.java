/*
 * Opens the private preferences file on the first call and caches it statically, so later calls
 * return that same instance and ignore their Context.
 */
package com.example.factory;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesFactory {
	private static SharedPreferences sp;
	public static SharedPreferences getSharedPreferences(Context context){
		if (sp == null){
			sp = context.getSharedPreferences("UUxueche", Context.MODE_PRIVATE);
		}
		return sp;
}
}
