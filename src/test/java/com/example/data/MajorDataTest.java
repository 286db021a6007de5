/*
 * Tests for the teaching-data form. filled() sets every field except the make-up info through a
 * dialog, wheels and text fields, leaving the custom car type empty. One test saves the form, then
 * checks result code 201, the unchanged showExpand flag, the server fields and the flag after a
 * fresh login. The other checks the required-field messages and that back asks for confirmation
 * before closing.
 */
package com.example.data;

import static com.example.data.BankDataTest.start;
import static com.example.data.BankDataTest.wheel;
import static com.example.data.EditDateTest.choose;
import static com.example.data.EditDateTest.submit;
import static com.example.data.EditDateTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.example.TestBackend;
import com.example.mode.User;
import com.example.xueche.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MajorDataTest {

	/** Fills every field but 补考信息; the coach car type is 其它 with no name typed yet. */
	static MajorDataActivity filled() throws Exception {
		MajorDataActivity major = start(MajorDataActivity.class);
		choose(major, R.id.layout_majordate1, R.id.dialog_c1c2);
		// The wheel turns here decide the labels the second test reads back and the numbers the
		// first test finds on the server.
		wheel(major, R.id.layout_majordate2, 20);
		wheel(major, R.id.layout_majordate3, 20);
		wheel(major, R.id.layout_majordate4, 2);
		type(major, R.id.ed_coachdata_address, "东莞松山湖训练场");
		type(major, R.id.ed_coachdata_testaddress, "东莞科目二考场");
		wheel(major, R.id.layout_majordate7, 20);
		return major;
	}

	@Test
	public void teachingDataSavedKeepsTheBankFlag() throws Exception {
		TestBackend.reset();
		assertTrue(TestBackend.login("13800001012", "pass1012"));
		assertEquals("10", User.showExpand);// bank data present, teaching data present
		MajorDataActivity major = filled();
		type(major, R.id.tv_studentdata_indexs, "补考费200元");
		type(major, R.id.ed_studentdata_customcartype, "丰田卡罗拉");
		assertEquals("信息提交成功", submit(major));
		// 201 is the result this screen returns after a successful save, distinct from the bank
		// screen's 202.
		assertEquals(201, shadowOf(major).getResultCode());
		assertEquals("10", User.showExpand);
		JSONObject c = BankDataTest.server("1012");
		// Wheel choices are stored as numbers, so labels such as "3年" and "不限" appear here as 3
		// and -1; the custom car name is stored in carName.
		assertEquals("C1/C2 丰田卡罗拉 -1 3 东莞松山湖训练场 东莞科目二考场 -1 补考费200元", c.getString("driverType") + " "
				+ c.getString("carName") + " " + c.getInt("driveTime") + " " + c.getInt("coachTime") + " "
				+ c.getString("trainArea") + " " + c.getString("trainTreet") + " " + c.getInt("trainTarget") + " "
				+ c.getString("makeUpFee"));
		assertTrue(TestBackend.login("13800001012", "pass1012"));
		// Saving teaching data leaves the flag at "10", both right away and after a fresh login.
		assertEquals("10", User.showExpand);
	}

	@Test
	public void everyFieldIsRequiredAndBackAsksFirst() throws Exception {
		MajorDataActivity major = start(MajorDataActivity.class);
		assertEquals("准教车型不能为空！", submit(major));
		major = filled();
		assertEquals("C1/C2 其它 10年以上 3年 不限", NewDataTest.text(major, R.id.tv_studentdata_cars) + " "
				+ NewDataTest.text(major, R.id.tv_studentdata_car) + " " + NewDataTest.text(major, R.id.tv_studentdata_age)
				+ " " + NewDataTest.text(major, R.id.tv_studentdata_ages) + " "
				+ NewDataTest.text(major, R.id.tv_studentdata_index));
		// With everything else filled, the make-up info is checked before the custom car type.
		assertEquals("补考信息不能为空！", submit(major));
		type(major, R.id.tv_studentdata_indexs, "补考费200元");
		assertEquals("自定义车型不能为空！", submit(major));
		// Back is sent to onKeyDown directly; it opens a confirm dialog instead of finishing, and
		// only the dialog's yes closes the screen.
		major.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(major.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_yes).performClick();
		assertTrue(major.isFinishing());
	}
}
