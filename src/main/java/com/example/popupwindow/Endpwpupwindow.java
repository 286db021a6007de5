/*
 * Builds a drop-down popup from R.layout.popupwindow whose one entry opens EndBiddingActivity from
 * the host activity. The constructor sizes the popup and wires the entry. showPopupWindow anchors
 * it below a view, offset by a third of that view's layout width, and dismissPopupWindow closes
 * it.
 */
package com.example.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.bidding.EndBiddingActivity;
import com.example.xueche.R;

public class Endpwpupwindow extends PopupWindow{
	private TextView fail_student;
	private View conentView;
	
	
	public Endpwpupwindow(final Activity activity){
		 LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        conentView = inflater.inflate(R.layout.popupwindow, null);
	        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
	        // The popup width set below is a third of the screen width plus 50 pixels; for
	        // example, a 1080-pixel-wide display gives 1080/3 + 50 = 410.
	        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
	        // 设置弹出窗体的View  
	        this.setContentView(conentView);  
	        // 设置弹出窗体的宽  
	        this.setWidth(w/3 + 50);
	        // 设置弹出窗体的高  
	        this.setHeight(LayoutParams.WRAP_CONTENT);  
	        // 设置弹出窗体背景，点击外部可关闭  
	        this.setBackgroundDrawable(new BitmapDrawable());
	        this.setOutsideTouchable(true);  
	        // The entry is looked up in the inflated content view, because the popup layout is not
	        // part of the activity's own view tree.
	        fail_student = (TextView) conentView.findViewById(R.id.fail_student);
	        // Tapping the entry starts the activity without dismissing the popup. The captured
	        // activity is used as the Intent's context.
	        fail_student.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View arg0) {  
	            	Intent intent = new Intent();  
					intent.setClass(activity, EndBiddingActivity.class);  
					activity.startActivity(intent);  
	            }  
	        });  
  
	}
	
	//显示popupWindow
    public void showPopupWindow(View parent) { 
            // 以下拉方式显示popupwindow  
              showAsDropDown(parent,parent.getLayoutParams().width/3,0);  
    }

    public void dismissPopupWindow() {
      	 dismiss();
    }
}
