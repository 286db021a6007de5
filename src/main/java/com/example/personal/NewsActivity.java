/*
 * Shows a web page with no window title. The title bar text comes from the intent extra title and
 * the page from the extra url. Back finishes the screen, and onDestroy drops it from
 * MyApplication.list so that exitSystem no longer reaches it.
 */
package com.example.personal;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.activity.BaseActivity;
import com.example.mode.MyApplication;
import com.example.xueche.R;

// 网页界面：标题取 title，内容加载 url（公司动态、常见问题）
public class NewsActivity extends BaseActivity {

	private WebView webview_news;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, otherwise Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
		TextView tvTitlebarTitle = (TextView) titleBarLayout.findViewById(R.id.title);
		tvTitlebarTitle.setText(getIntent().getStringExtra("title"));
		LinearLayout btnBack = (LinearLayout) titleBarLayout.findViewById(R.id.title_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview_news = (WebView) findViewById(R.id.webview_news);
		webview_news.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本界面打开
		webview_news.setWebViewClient(new WebViewClient());
		webview_news.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		MyApplication.list.remove(this);
		super.onDestroy();
	}
}
