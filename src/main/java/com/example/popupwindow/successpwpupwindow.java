/*
 * Builds a drop-down popup from R.layout.successpopupwindow with two entries: one opens
 * MySuccessActivity and the other opens MyCancelActivity from the host activity. The constructor
 * sizes the popup and wires both entries. showPopupWindow anchors it below a view with a
 * horizontal offset of a third of that view's layout width. When that width is MATCH_PARENT (-1)
 * or WRAP_CONTENT (-2), integer division gives an offset of 0. dismissPopupWindow closes it.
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

import com.example.personal.MyCancelActivity;
import com.example.personal.MySuccessActivity;
import com.example.xueche.R;

public class successpwpupwindow extends PopupWindow{

	private View conentView;
	private TextView Fail_student, Cancel_student;
	
	
	public successpwpupwindow(final Activity activity){
		 LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        conentView = inflater.inflate(R.layout.successpopupwindow, null);
	        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
	        // The width set below is a third of the screen width plus 50 pixels; for example, a
	        // 720-pixel display gives 720/3 + 50 = 290.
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
	        //我的成功学员按钮
	        Fail_student = (TextView) conentView.findViewById(R.id.fail_student);
	        // Both entries are looked up in the inflated content view rather than the activity,
	        // since the popup layout is not attached to the activity's view tree.
	        Cancel_student = (TextView) conentView.findViewById(R.id.cancel_student);
	        Fail_student.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View arg0) {  
	            	Intent intent = new Intent();  
					intent.setClass(activity, MySuccessActivity.class);  
					activity.startActivity(intent);  
	            }  
	        });  
	        // Like the other entry, starting MyCancelActivity leaves the popup open.
	        Cancel_student.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View arg0) {  
	            	Intent intent = new Intent();  
					intent.setClass(activity, MyCancelActivity.class);  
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
