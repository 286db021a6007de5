/*
 * Creates the Volley request queue on first call and returns that same queue afterwards,
 * synchronized so two threads cannot each create one.
 */
package com.example.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 整个进程共用一个请求队列
 */
public class VolleyFactory {
	private static RequestQueue requestQueue;

	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}
}
