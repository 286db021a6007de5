/*
 * Shows the coach's incoming transactions in a scrollable list and opens a student's progress
 * screen when a row is tapped. After the activity is created, the list view is bound, the income
 * list is requested with the shared user ID and session ID, and a loading popup stays up until a
 * callback dismisses it. Parsed rows go into one shared list, which is sorted by descending time
 * string when the adapter is first built. Tapping a row fetches that user's details, fills a
 * Student and hands it to StartStudentActivity.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.example.adapter.InWalletAdapter;
import com.example.main.Config;
import com.example.mode.InWallet;
import com.example.mode.Student;
import com.example.mode.User;
import com.example.student.StartStudentActivity;
import com.example.volley.AnalyzeJson;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InWalletFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer {

	/**
	 * Kept across onCreateView calls so the inflated layout is reused instead of inflated again.
	 */
	private View mView;
	private ListView listview_Inwallet;
	private BaseAdapter adapter;
	private Student student;
	/**
	 * Shared by the network callbacks, the adapter and the click handler; the adapter holds this
	 * same object, so changes here show after notifyDataSetChanged.
	 */
	private List<InWallet> list = new ArrayList<InWallet>();

	// 用于Fragment被实例化
	public static InWalletFragment newInstance() {
		return new InWalletFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a later call the cached view is detached from its old parent first, since a view can
		// have only one parent.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_inwallte, container,false);
		} else {
			if (mView.getParent() != null)
				((ViewGroup) mView.getParent()).removeAllViews();
		}
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound before the request, because the success callback calls setAdapter,
		// which uses listview_Inwallet.
		findviews();
		getInWalletLists();//获取收入流水账单列表
		showPopupWindow(listview_Inwallet);
	}
	

	public void findviews() {
		listview_Inwallet = (ListView) mView.findViewById(R.id.listview_Inwallet);
		// 点击入账记录查看该学员的学车进度
		listview_Inwallet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list directly, which holds because the adapter displays
				// this same list in the same order.
				getuserdetails(list.get(position).userID);
			}
		});
	}

	public void setAdapter() {
		if (adapter == null) {
			// Collections.sort is stable, so three passes give time as the main key, then user ID,
			// then project name. Example: (t1,u2), (t1,u1), (t2,u1) with t1 < t2 sort to (t1,u1),
			// (t1,u2), (t2,u1).
			Collections.sort(list, new XiangMuComparator());// 先按照项目名称
			Collections.sort(list, new UserIDComparator());// 然后按用户ID
			Collections.sort(list, new TimeComparator());// 然后按日期排序
			// Reversing makes every key descending; the example above becomes (t2,u1), (t1,u2),
			// (t1,u1). Sorting happens only when the adapter is first built; later responses just
			// notify.
			Collections.reverse(list);
			adapter = new InWalletAdapter(getActivity(), list);
			Log.w("list", list.toString());
			listview_Inwallet.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

//    注意ViewPage容纳listview的滚动问题
	@Override
	public View getScrollableView() {
		return listview_Inwallet;
	}
	
	
	public void getInWalletLists(){
		Map<String, String> params = new MyHashMap();
		// The current user's ID and session ID come from static fields on User and must already be
		// set.
		params.put("sp.UserID", "" + User.UsersID);
		params.put("sid", User.sid);
		myVolley.sendRequest(Config.URL + "trade/tradeAction!coach_tradein_list", params, "get", getActivity(),
				new MyVolley.MyVolleyCallBack() {
					
					@Override
					public void successCallBack(String json, int cacheOrNew) {
						String failMsg = "数据加载失败";
						try {
							JSONObject obj = new JSONObject(json);
							if (Config.SUCCESS == obj.getInt("error")) {
								// Only a NEW response clears the list; a response flagged
								// otherwise is appended to what is already there.
								if (MyVolley.NEW == cacheOrNew){
									list.clear();
								}
								list.addAll(AnalyzeJson.getInWallet(obj.getJSONObject("data").getJSONArray("list")));
								setAdapter();
							} else {
								// getString throws if errorMsg is absent, which the catch below
								// turns into the default toast.
								if ("".equals(obj.getString("errorMsg"))) {
									failMsg = "数据加载失败";
								} else {
									failMsg = obj.getString("errorMsg");
								}
								Toast.makeText(getActivity(), failMsg,Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), failMsg,Toast.LENGTH_SHORT).show();
						} finally {
							// Runs on success, server error and parse failure alike, so the
							// loading popup never stays up after a response.
							disMissPopupWindow();
						}
					}

					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						if (getActivity() == null) return;// 界面已离开：不再提示
						Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				},false);
	}
	
	public void getuserdetails(String userid){
		// A fresh Student per tap, so details from a previous tap never leak into this one.
		student = new Student();
		Map<String, String> params = new MyHashMap();
		params.put("sp.UserID", "" + userid);
		params.put("sid", User.sid);
		myVolley.sendRequest(Config.URL + "userinfo/userInfoAction!get_userdetails_by_id", params, "get", getActivity(),
				new MyVolley.MyVolleyCallBack() {
					
					@Override
					public void successCallBack(String json, int cacheOrNew) {
						String failMsg = "数据加载失败";
						try {
							JSONObject obj = new JSONObject(json);
							if (Config.SUCCESS == obj.getInt("error")) {
								
								// opt* getters fall back to 0 or "" for missing keys, so a sparse
								// response still opens the screen; only a missing data object
								// throws.
								student.setPrice(obj.getJSONObject("data").optInt("price", 0));
								student.setProcessStatus(obj.getJSONObject("data").optInt("state", 0));
								student.setUserAge(obj.getJSONObject("data").optInt("age", 0));
								student.setUserID(obj.getJSONObject("data").optInt("usersID", 0));
								student.setUserImage(obj.getJSONObject("data").optString("userImage", ""));
								student.setUserName(obj.getJSONObject("data").optString("userName", ""));
								student.setUserSex(obj.getJSONObject("data").optInt("sex",0));
								student.setViewName(obj.getJSONObject("data").optString("viewName", ""));
								
								Intent    intent = new Intent(getActivity() , StartStudentActivity.class);
								Bundle     bundle = new Bundle();
								// The screen reads the student from the extras under the key
								// "student", which needs Student to be Serializable.
								bundle.putSerializable("student", student);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								if ("".equals(obj.getString("errorMsg"))) {
									failMsg = "数据加载失败";
								} else {
									failMsg = obj.getString("errorMsg");
								}
								Toast.makeText(getActivity(), failMsg,Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), failMsg,Toast.LENGTH_SHORT).show();
						} finally {
							disMissPopupWindow();
						}
					}

					@Override
					public void failCallBack(String result) {
						disMissPopupWindow();
						if (getActivity() == null) return;// 界面已离开：不再提示
						Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				},false);
	}
	
	/**
	 * Raw comparators cast each element to InWallet; other element types throw ClassCastException.
	 */
	static class TimeComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			InWallet p1 = (InWallet) o1;
			InWallet p2 = (InWallet) o2;
			// Times compare as plain strings, character by character, so "9" sorts after "10"; a
			// null time throws NullPointerException in the String constructor.
			return new String(p1.time).compareTo(new String(p2.time));
		}
	}
	
	static class UserIDComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			InWallet p1 = (InWallet) o1;
			InWallet p2 = (InWallet) o2;
			return new String(p1.userID).compareTo(new String(p2.userID));
		}
	}
	
	static class XiangMuComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			InWallet p1 = (InWallet) o1;
			InWallet p2 = (InWallet) o2;
			// Appending "" turns any value, null included, into text, so a null project sorts as
			// the string "null".
			return new String(p1.xiangmu+"").compareTo(new String(p2.xiangmu+""));
		}
	}
}
