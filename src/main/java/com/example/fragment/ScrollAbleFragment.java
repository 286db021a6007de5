/*
 * Base fragment that gives subclasses a request helper, a lazily built loading popup and a refresh
 * flag. The request helper exists only after onActivityCreated, the popup may show only while the
 * fragment is not paused, and it is dismissed on destroy.
 */
package com.example.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.example.util.LoadPopupWindow;
import com.example.volley.MyVolley;

public abstract class ScrollAbleFragment extends Fragment implements
		ScrollableHelper.ScrollableContainer {

	public MyVolley myVolley;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Subclasses must call super.onActivityCreated before sending requests, as both wallet
		// fragments do.
		myVolley = new MyVolley();
	}

	public LoadPopupWindow popupWindow; // 加载loading_popupwindow
	public boolean needRefresh = false; // 标记是否需要重新刷新列表
	public TextView tv_title; // 标题 加不加都可以

	@Override
	public void onResume() {
		super.onResume();
		isShow = true;
		if (tv_title != null) {
			Log.i("BaseFragment", tv_title.getText().toString());
		}
	}

	/**
	 * Starts true, so a popup requested in onActivityCreated, before the first onResume, still
	 * shows; onPause sets it false and onResume sets it true.
	 */
	private boolean isShow = true;  //是否显示popupwindow
	
	public void showPopupWindow(View view) {
		if (popupWindow == null && getActivity() != null) {
			popupWindow = new LoadPopupWindow(getActivity());
		}
		// While paused the popup is created but not shown.
		if (isShow) {
			popupWindow.show(view);
		}
	}

	public void showPopupWindow(View view, String text) {
		if (popupWindow == null) {
			popupWindow = new LoadPopupWindow(getActivity());
		}
		popupWindow.setText(text);
		if (isShow) {
			popupWindow.show(view);
		}
	}

	public void disMissPopupWindow() {
		// Only a showing popup is dismissed, so repeated calls or calls before any show do
		// nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private boolean onResumeShowPopup = false;

	@Override
	public void onPause() {
		super.onPause();
		isShow = false;
	}

	@Override
	public void onDestroy() {

		// Dismissed before super.onDestroy so the popup does not outlive its fragment.
		disMissPopupWindow();
		super.onDestroy();
	}

    
	// 记录是否需要刷新
	public void onChange(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
	
	public void onFragmentSelect() {
	}

	public void onFragmentSelect(Object type) {
	}
}
