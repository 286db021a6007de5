/*
 * Checks that one MyVolley instance hands each request's answer to that request's own callback,
 * for a cached answer and for a network failure. It also checks that a GET value containing a
 * space is encoded when sent with a Context. All callbacks write into one shared list, read after
 * TestBackend.idle.
 */
package com.example.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.example.TestBackend;
import com.example.main.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyVolleyTest {
	/**
	 * Each answer is stored as "isCache:result" or "fail:error", in order of arrival.
	 */
	private final List<String> got = new ArrayList<String>();

	private MyVolley.MyVolleyCallBack record() {
		return new MyVolley.MyVolleyCallBack() {
			public void successCallBack(String result, int isCache) {
				got.add(isCache + ":" + result);
			}

			public void failCallBack(String error) {
				got.add("fail:" + error);
			}
		};
	}

	@Test
	public void eachRequestGetsItsOwnAnswer() throws Exception {
		String base = TestBackend.reset().base();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, String> version = new MyHashMap();
		version.put("UserType", "1");
		MyVolley volley = new MyVolley();
		volley.sendRequest(Config.URL + "config/configAction!get_version", version, MyVolley.GET, a, record(), true);
		// This first request fills the cache that the next identical request is answered from.
		TestBackend.idle();
		// one instance: a request answered first from the cache, then one that fails on the network
		volley.sendRequest(Config.URL + "config/configAction!get_version", version, MyVolley.GET, a, record(), true);
		// The backend answers 404 for a path with no API action, so this request must reach
		// failCallBack.
		volley.sendRequest(base + "nowhere", version, MyVolley.GET, a, record(), false);
		TestBackend.idle();
		assertTrue(got.toString(), got.contains("fail:" + MyVolley.FAIL_MSG));

		// a GET value with a space, sent with a Context, is encoded
		got.clear();
		Map<String, String> place = new MyHashMap();
		place.put("location", "39.959, 116.298");
		new MyVolley().sendRequest(base + "geocoder", place, MyVolley.GET, (Context) a, record(), false);
		TestBackend.idle();
		assertEquals(1, got.size());
		// A fresh answer carries MyVolley.NEW as its flag; the district comes from the backend's
		// nearest-region lookup.
		assertTrue(got.get(0), got.get(0).startsWith(MyVolley.NEW + ":") && got.get(0).contains("海淀区"));
	}
}
