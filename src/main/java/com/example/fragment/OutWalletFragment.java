/*
 * Shows the coach's outgoing transactions in a scrollable list, in the order the server returns
 * them. The list is fetched once the activity is created and again on every resume, using the
 * shared user ID and session ID. Parsed rows fill one shared list that the adapter displays, and
 * each response dismisses the inherited loading popup.
 */
package com.example.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.example.adapter.OutWalletAdapter;
import com.example.main.Config;
import com.example.mode.OutWallet;
import com.example.mode.User;
import com.example.volley.AnalyzeJson;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OutWalletFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer{
	   private View mView;
	   private ListView listview_outwallet;
	   private BaseAdapter adapter;
	   private List<OutWallet> list = new ArrayList<OutWallet>();
	   
	    
	    // 用于Fragment被实例化
		public static OutWalletFragment newInstance() {
			return new OutWalletFragment();
		}

		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Reuses the cached view after detaching it from any old parent, since a view can have
			// only one parent.
			if (mView == null) {
				mView = inflater.inflate(R.layout.fragment_outwallte, container,false);
			} else {
				if (mView.getParent() != null)
					((ViewGroup) mView.getParent()).removeAllViews();
			}
			return mView;
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			findviews();
			// onResume follows this step, so the first display sends two requests; a NEW response
			// clears the list first, so repeated fetches replace rows instead of stacking them.
			getOutWalletLists();//获取支出流水账单列表
			
		}
		
		public void findviews() {
			 listview_outwallet = (ListView) mView.findViewById(R.id.listview_outwallet);
			 // Stops rows and the list from taking focus, so they do not hold focus inside the
			 // scrolling container.
			 listview_outwallet.setItemsCanFocus(false);
			 listview_outwallet.setFocusable(false);
		}

		public void setAdapter() {
			if (adapter == null) {
				// The adapter wraps the same list object, so later responses only need
				// notifyDataSetChanged; unlike the income screen, no sorting is done.
				adapter = new OutWalletAdapter(getActivity(), list);
				listview_outwallet.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		
//		注意ViewPage容纳listview的滚动问题
		@Override
		public View getScrollableView() {
			return listview_outwallet;
		}
		
		
		public void getOutWalletLists(){
			Map<String, String> params = new MyHashMap();
			params.put("sp.UserID", "" + User.UsersID);
			params.put("sid", User.sid);
			myVolley.sendRequest(Config.URL + "trade/tradeAction!coach_tradeout_list", params, "get", getActivity(),
					new MyVolley.MyVolleyCallBack() {
						
						@Override
						public void successCallBack(String json, int cacheOrNew) {
							String failMsg = "数据加载失败";
							try {
								JSONObject obj = new JSONObject(json);
								if (Config.SUCCESS == obj.getInt("error")) {
									// Only a NEW response clears the list; a response flagged
									// otherwise is appended to the current rows.
									if (MyVolley.NEW == cacheOrNew){
										list.clear();
									}
									list.addAll(AnalyzeJson.getOutWallet(obj.getJSONObject("data").getJSONArray("list")));
									setAdapter();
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

		@Override
		public void onResume() {
			super.onResume();
			// Refetches each time the fragment resumes, so returning to this screen shows current
			// data.
			getOutWalletLists();
		}
}
