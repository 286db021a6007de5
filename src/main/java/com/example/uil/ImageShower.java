/*
 * Shows the image at the Intent's imageurl extra full screen without a title bar, loaded with
 * memory and disk caching, and closes when the image is tapped.
 */
package com.example.uil;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.activity.BaseActivity;
import com.example.mode.MyApplication;
import com.example.xueche.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/*
 * 查看大图：全屏显示 imageurl 指向的图片，点击关闭
 */
public class ImageShower extends BaseActivity {

	private ImageView image_shower;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and flags are set before super.onCreate and setContentView, because
		// requesting a feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageshower);
		image_shower = (ImageView) findViewById(R.id.image_shower);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imageurl"), image_shower, UILMethod.displayImageOptions());
		image_shower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops this activity from MyApplication.list before the base class finishes destruction.
		MyApplication.list.remove(this);
		super.onDestroy();
	}
}
