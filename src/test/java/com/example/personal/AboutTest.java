/*
 * Checks that the about screen builds its version label from the app's manifest version name,
 * 1.2.6.
 */
package com.example.personal;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.xueche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutPageShowsTheVersionFromTheManifest() {
		MyActivity about = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("版本号V1.2.6", ((TextView) about.findViewById(R.id.tv_my_version)).getText().toString());
	}
}
