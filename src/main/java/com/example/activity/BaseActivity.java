/*
 * Registers each activity in the shared MyApplication.list inside onCreate, so the entry exists
 * before subclass setup code after super.onCreate runs.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.mode.MyApplication;

/**
 * 界面基类：创建时登记到 MyApplication.list（子类在 onDestroy 中自行移除），以便退出时统一关闭
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.list.add(this);
	}
}
