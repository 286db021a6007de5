/*
 * Wraps Volley string requests with a response cache kept in SharedPreferences under an MD5 of the
 * URL and parameters. Each send builds a query string for GET and may first hand the stored body
 * to the caller tagged CACHE. It then reports offline, or it queues a request whose success stores
 * the body and delivers it again tagged NEW. The activity and context fields are overwritten by
 * every call. The Activity overloads check isFinishing before calling back, while the Context
 * overload records its requests for cancelAll.
 */
package com.example.volley;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.main.Config;
import com.example.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyVolley {

	/**
	 * Set by the Context overload of sendRequest. The listeners read the final parameter, not this
	 * field.
	 */
	private Context context;
	/**
	 * Set by the Activity overloads. The listeners use the final parameter instead.
	 */
	private Activity activity;
	/**
	 * Passed as the second argument of successCallBack, so a caller can tell a stored body (CACHE)
	 * from a fresh one (NEW).
	 */
	public static int CACHE=1,NEW=2;

	/**
	 * Only GET is matched. Any other value, including POST, sends a POST.
	 */
	public static final String POST = "post", GET = "get";
	/**
	 * Holds only requests made by the Context overload. Delivered ones are pruned before each add.
	 */
	private List<StringRequest> list = new ArrayList<StringRequest>();

	/**
	 * Timeout in milliseconds, used only by the Activity overloads. The Context overload uses a
	 * fixed 28000.
	 */
	private int defaultOutTime = 1000 * 60;

	/**
	 * Passed to failCallBack when no network is available.
	 */
	public static final String FAIL_OFF_LINE = "当前处于离线状态";
	/**
	 * Passed to failCallBack by the Activity overloads when Volley reports an error.
	 */
	public static final String FAIL_MSG = "数据加载失败";


	/**
	 * Filled only by the Context constructor. Each send fetches the queue from VolleyFactory
	 * itself.
	 */
	private RequestQueue queue;
	private boolean isQuCache = true;

	/**
	 * Leaves queue unset. Sends still work because each one asks VolleyFactory for the queue.
	 */
	public MyVolley() {

	}

	/**
	 * 设定timeout时间,在send之前设置
	 * 
	 * @param outTime
	 */
	public void setOutTime(int outTime) {
		this.defaultOutTime = outTime;
	}

	/**
	 * The context is used only to obtain the queue and is not stored.
	 */
	public MyVolley(Context context) {

		queue = VolleyFactory.getRequestQueue(context);
	}

	/***
	 * 回调接口
	 * 
	 *
	 */
	public interface MyVolleyCallBack {
		/**
		 * With caching on and a stored body, this can run twice: first with CACHE, then with NEW.
		 */
		void successCallBack(String result,int isCache);

		void failCallBack(String error);
	}

	/***
	 * 发送请求
	 * 
	 * @param path
	 *            ：路径
	 * @param params
	 *            ：参数
	 * @param relMethod
	 *            ：请求方式
	 * @param activity
	 *            :上下文
	 * @param myVolleyCallBack
	 *            ：回调接口
	 * @param isQuCache
	 *            ：是否取缓存
	 */
	public void sendRequest(final String path, final Map<String, String> params,
			String relMethod, final Activity activity,
			final MyVolleyCallBack myVolleyCallBack, boolean isQuCache) {
		// 每个请求一个标志:已回调缓存或离线提示时,不再报该请求的网络错误
		final boolean[] doFailCallBack = {true};
		// Any exception here, such as one from encoding, is printed and swallowed without a
		// callback.
		try {
			String encodePath = path;
			if (GET.equals(relMethod)) {// get方式时需要串接url
				StringBuffer sb = new StringBuffer(path);
				for (String key : params.keySet()) {
					if (encodePath.equals(sb.toString())) {
						sb.append("?").append(key)
								.append("=")
								.append(
										TextUtils.isEmpty(params.get(key)) ? ""
												: URLEncoder.encode(params
														.get(key), "UTF-8"));
					} else {
						sb.append("&").append(key)
								.append("=")
								.append(
										TextUtils.isEmpty(params.get(key)) ? ""
												: URLEncoder.encode(params
														.get(key), "UTF-8"));
					}
				}
				encodePath = sb.toString();
				System.out.println(encodePath);
			}

			this.activity = activity;
			this.isQuCache = isQuCache;
			if (this.isQuCache) {
				// 先获取缓存
				SharedPreferences pref = SharedPreferencesFactory
						.getSharedPreferences(this.activity);
				// The key is built from the raw path and unencoded params, not encodePath, so GET
				// and POST with the same params share one entry.
				String result = pref.getString(makeFileName(path, params), "");
				if (!"".equals(result)) {
					if(!this.activity.isFinishing())
					{
						myVolleyCallBack.successCallBack(result,CACHE);
						// Once cached data has been shown, a later network error for this request
						// is not reported.
						doFailCallBack[0] = false;
					}
					else
					{
						Log.i("info", "界面已销毁");
					}
				}
			}
			// A null activity skips the connectivity check and goes straight to sending.
			if (activity != null && !NetUtil.isNetworkConnected(activity)) {
				if(!this.activity.isFinishing())
				{
					myVolleyCallBack.failCallBack(FAIL_OFF_LINE);
					doFailCallBack[0] = false;
				}
				else
				{
					Log.i("info", "界面已销毁");
				}

			} else {
				StringRequest request = new StringRequest(
						GET.equals(relMethod) ? Method.GET : Method.POST,
						encodePath, new Response.Listener<String>() {

							@Override
							public void onResponse(String result) {

								try {
									// Only bodies containing "{" are parsed. Other bodies, and JSON
									// without an int "error", reach successCallBack without being stored.
									if(result.indexOf("{")>=0)
									{
										JSONObject json = new JSONObject(result);
										int error = json.optInt("error", -1);
										if (error==Config.SUCCESS) {
									
											SharedPreferences pref = SharedPreferencesFactory
												.getSharedPreferences(activity);
											String key=makeFileName(path, params);
											// commit writes synchronously, so the next send with
											// the same key can read this body.
											pref.edit().putString(key, result)
													.commit();
										}
									}
									if(!activity.isFinishing())
									{
										myVolleyCallBack.successCallBack(result,NEW);
									}
									else
									{
										Log.i("info", "界面已销毁");
									}
								} 
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								if (doFailCallBack[0]) {
									if(!activity.isFinishing())
									{
										System.out.println("error:"+error.toString());
										myVolleyCallBack.failCallBack(FAIL_MSG);
									}
									else
									{
										Log.i("info", "界面已销毁");
									}

								}
							}

						}) {
					// Volley reads these for the POST form body. For GET they are already in the
					// URL.
					protected Map<String, String> getParams()
							throws AuthFailureError {	
						return params;
					}
				};
				// Disables Volley's own HTTP cache. Caching is done only through SharedPreferences
				// here.
				request.setShouldCache(false);
				// This allows one retry with a multiplier of 1.0. With 60000 ms the retry waits
				// 120000 ms, since Volley adds timeout × multiplier.
				request.setRetryPolicy(new DefaultRetryPolicy(defaultOutTime,
						1,
						1.0F));

				VolleyFactory.getRequestQueue(this.activity).add(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 发送请求
	 * 
	 * @param path
	 *            ：路径
	 * @param params
	 *            ：参数
	 * @param relMethod
	 *            ：请求方式
	 * @param context
	 *            :上下文
	 * @param myVolleyCallBack
	 *            ：回调接口
	 * @param isQuCache
	 *            ：是否取缓存
	 */
	public void sendRequest(final String path, final Map<String, String> params,
			String relMethod, final Context context,
			final MyVolleyCallBack myVolleyCallBack, boolean isQuCache) {
		// Array so the anonymous error listener can read a flag this method changes.
		final boolean[] doFailCallBack = {true};
		try {
			String encodePath = path;
			if (GET.equals(relMethod)) {
				StringBuffer sb = new StringBuffer(path);
				for (String key : params.keySet()) {
					String value = TextUtils.isEmpty(params.get(key)) ? ""
							: URLEncoder.encode(params.get(key), "UTF-8");
					if (encodePath.equals(sb.toString())) {
						sb.append("?" + key + "=" + value);
					} else {
						sb.append("&" + key + "=" + value);
					}
				}
				encodePath = sb.toString();
			}

			this.context = context;
			this.isQuCache = isQuCache;
			if (this.isQuCache) {
				SharedPreferences pref = SharedPreferencesFactory
						.getSharedPreferences(context);
				String result = pref.getString(makeFileName(path, params), "");
				if (!"".equals(result)) {
					// Unlike the Activity overloads, the cached body is delivered without any
					// isFinishing check.
					myVolleyCallBack.successCallBack(result,CACHE);
					doFailCallBack[0] = false;
				}
			}
			if (!NetUtil.isNetworkConnected(context)) {
				// Finishing is checked only when the context is an Activity. Other contexts always
				// get the offline callback.
				if(!(context instanceof Activity) || !((Activity) context).isFinishing())
				{
					myVolleyCallBack.failCallBack(FAIL_OFF_LINE);
					doFailCallBack[0] = false;
				}
				else
				{
					Log.i("info", "界面已销毁");
				}

			} else {
				StringRequest request = new StringRequest(
						GET.equals(relMethod) ? Method.GET : Method.POST,
						encodePath, new Response.Listener<String>() {

							@Override
							public void onResponse(String result) {
								try {
									// Only JSON bodies whose "error" is 0 are stored; every body
									// reaches successCallBack.
									if(result.indexOf("{")>=0)
									{
										JSONObject json = new JSONObject(result);
										int error = json.optInt("error", -1);
										if (error==Config.SUCCESS) {
											SharedPreferences pref = SharedPreferencesFactory
													.getSharedPreferences(context);
											pref.edit().putString(
													makeFileName(path, params),
													result).commit();
										}
									}
									myVolleyCallBack.successCallBack(result,NEW);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								if (doFailCallBack[0]) {
									// Forwards Volley's own message rather than FAIL_MSG.
									myVolleyCallBack.failCallBack(error.getMessage());
								}
							}

						}) {
					protected Map<String, String> getParams()
							throws AuthFailureError {
						return params;
					}
				};
				// Only requests from this overload are tracked for cancelAll; finished ones are dropped.
				for (int i = list.size() - 1; i >= 0; i--) {
					// The loop walks backwards so that removing an entry does not skip the next
					// one.
					if (list.get(i).hasHadResponseDelivered()) {
						list.remove(i);
					}
				}
				list.add(request);
				// Timeouts are 28000, 56000 and then 112000 ms across two retries. setShouldCache
				// is not called here, so Volley's default caching applies.
				request.setRetryPolicy(new DefaultRetryPolicy(28000,
						2,
						1.0F));
				VolleyFactory.getRequestQueue(context).add(request);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 发送请求,响应结果总是写入缓存
	 * 
	 * @param path
	 *            ：路径
	 * @param params
	 *            ：参数
	 * @param relMethod
	 *            ：请求方式
	 * @param activity
	 *            ：上下文
	 * @param myVolleyCallBack
	 *            ：回调接口
	 * @param isQuCache
	 *            ：是否取缓存
	 */
	public void sendRequests(final String path, final Map<String, String> params,
			String relMethod, final Activity activity,
			final MyVolleyCallBack myVolleyCallBack, boolean isQuCache) {
		// 每个请求一个标志:已回调缓存或离线提示时,不再报该请求的网络错误
		final boolean[] doFailCallBack = {true};
		try {
			String encodePath = path;
			if (GET.equals(relMethod)) {
				StringBuffer sb = new StringBuffer(path);
				for (String key : params.keySet()) {
					if (encodePath.equals(sb.toString())) {
						sb.append("?").append(key)
								.append("=")
								.append(
										TextUtils.isEmpty(params.get(key)) ? ""
												: URLEncoder.encode(params
														.get(key), "UTF-8"));
					} else {
						sb.append("&").append(key)
								.append("=")
								.append(
										TextUtils.isEmpty(params.get(key)) ? ""
												: URLEncoder.encode(params
														.get(key), "UTF-8"));
					}
				}
				encodePath = sb.toString();
			}

			this.activity = activity;
			this.isQuCache = isQuCache;
			System.out.println("是否缓存"+isQuCache);
			if (this.isQuCache) {
				// 先获取缓存
				SharedPreferences pref = SharedPreferencesFactory
						.getSharedPreferences(this.activity);
				String result = pref.getString(makeFileName(path, params), "");
				if (!"".equals(result)) {
					if(!this.activity.isFinishing())
					{
						myVolleyCallBack.successCallBack(result,CACHE);
						doFailCallBack[0] = false;
					}
					else
					{
						Log.i("info", "界面已销毁");
					}
				}
			}
			if (activity != null && !NetUtil.isNetworkConnected(activity)) {
				if(!this.activity.isFinishing())
				{
					myVolleyCallBack.failCallBack(FAIL_OFF_LINE);
					doFailCallBack[0] = false;
				}
				else
				{
					Log.i("info", "界面已销毁");
				}

			} else {
				StringRequest request = new StringRequest(
						GET.equals(relMethod) ? Method.GET : Method.POST,
						encodePath, new Response.Listener<String>() {

							@Override
							public void onResponse(String result) {
								try {
									 	// Unlike sendRequest, every body is stored, whether or not
									 	// it is JSON or reports success.
									 	SharedPreferences pref = SharedPreferencesFactory
											.getSharedPreferences(activity);
										String key=makeFileName(path, params);
										pref.edit().putString(key, result)
												.commit();
										if(!activity.isFinishing())
										{
											myVolleyCallBack.successCallBack(result,NEW);
										}
										else
										{
											Log.i("info", "界面已销毁");
										}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								if (doFailCallBack[0]) {
									if(!activity.isFinishing())
									{
										System.out.println("error:"+error.toString());
										myVolleyCallBack.failCallBack(FAIL_MSG);
									}
									else
									{
										Log.i("info", "界面已销毁");
									}

								}
							}

						}) {
					protected Map<String, String> getParams()
							throws AuthFailureError {
						return params;
					}

				};
				request.setShouldCache(false);
				request.setRetryPolicy(new DefaultRetryPolicy(defaultOutTime,
						1,
						1.0F));
				VolleyFactory.getRequestQueue(this.activity).add(request);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 取消所有请求
	 */
	public void cancelAll() {
		// Cancels only the requests recorded in list.
		for (int i = 0; i < list.size(); i++) {
			// A cancelled Volley request has neither listener called. Requests already pruned from
			// list are not affected.
			list.get(i).cancel();
		}
	}

	/***
	 * 生成缓存文件名
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	private String makeFileName(String url, Map<String, String> params) {
		for (String key : params.keySet()) {
			url = url + "&" + key + "=" + params.get(key);
		}
		// Hashing gives a fixed-form preference key whatever the URL length.
		return Util.MD5(url);
	}
}
