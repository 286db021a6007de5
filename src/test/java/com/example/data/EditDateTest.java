/*
 * Tests for the sign-up data editor opened from the progress page, and home of the helpers the
 * other data tests share. submit taps next, waits for the backend and returns the latest toast;
 * type fills a field; choose taps a view and then a dialog row; submitted reads back the Coach the
 * progress page passes on. The first test fills a new coach's form from empty: avatar, sex, ID,
 * city and school pickers, and the province-to-city hometown chain, checking each refusal on the
 * way. The second opens a refused coach's prefilled form, checks the name and ID rules, and
 * switches to a custom school.
 */
package com.example.data;

import static com.example.sortlist.PickersTest.next;
import static com.example.sortlist.PickersTest.open;
import static com.example.sortlist.PickersTest.receive;
import static com.example.sortlist.PickersTest.row;
import static com.example.sortlist.PickersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.example.TestBackend;
import com.example.mode.Coach;
import com.example.mode.User;
import com.example.sortlist.ChoiceCityActivity;
import com.example.sortlist.ChoiceProvinceActivity;
import com.example.sortlist.NativePlaceActivity;
import com.example.sortlist.SchoolActivity;
import com.example.sortlist.SortActivity;
import com.example.xueche.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditDateTest {

	public static String submit(Activity edit) {
		edit.findViewById(R.id.btn_next).performClick();
		// The backend is idled so the request started by the tap finishes and posts its toast
		// before the toast is read.
		TestBackend.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps view id, then the row id2 of the dialog it opens. */
	public static void choose(Activity a, int id, int id2) {
		a.findViewById(id).performClick();
		ShadowDialog.getLatestDialog().findViewById(id2).performClick();
	}

	/** The coach the progress page (back from the editor) hands to the data page. */
	static Coach submitted(ActivityController<NewDataActivity> page) {
		// Pausing and resuming the progress page makes it load the status again after the editor
		// closes, so its label now reads the view-data text.
		page.pause().resume();
		TestBackend.idle();
		assertEquals("查看报名资料", NewDataTest.text(page.get(), R.id.tv_mybidding_tijiaos));
		page.get().findViewById(R.id.tv_mybidding_tijiao).performClick();
		TestBackend.idle();
		// The page's next started intent carries the Coach it fetched as a serialized extra.
		return (Coach) NewDataTest.next().getSerializableExtra("coach");
	}

	@Test
	public void signUpDataFromTheProgressPage() throws Exception {
		ActivityController<NewDataActivity> page = NewDataTest.progress("13800001000");
		page.get().findViewById(R.id.tv_mybidding_tijiao).performClick();
		EditDateActivity edit = open(EditDateActivity.class, NewDataTest.next());
		// Without an avatar the form is refused before any other field is checked.
		assertEquals("请上传头像！", submit(edit));
		edit.findViewById(R.id.tv_studentdata_school).performClick();
		// The school picker needs a city first, so tapping it now only raises a toast.
		assertEquals("请先选择城市！", ShadowToast.getTextOfLatestToast());
		choose(edit, R.id.as_editdata_pic, R.id.dialog_xiangce);
		File photo = File.createTempFile("photo", ".jpg");
		// A real 40×30 JPEG is written to a temp file so the editor has an image it can decode and
		// upload.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The file's URI is returned as the ACTION_PICK result, and the idle lets the upload
		// finish.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		TestBackend.idle();
		type(edit, R.id.ed_coachdata_name, "赵小明");
		choose(edit, R.id.tv_studentdata_sex, R.id.dialog_man);
		type(edit, R.id.ed_coachdata_identify, "44190019850203123X");
		edit.findViewById(R.id.tv_studentdata_city).performClick();
		// Each picker is started by the editor: next builds it, tap selects a row, and receive
		// hands its result back.
		SortActivity sort = next(edit, SortActivity.class);
		tap(sort, "东莞");
		receive(edit, sort);
		edit.findViewById(R.id.tv_studentdata_school).performClick();
		SchoolActivity school = next(edit, SchoolActivity.class);
		tap(school, "东莞驾校");
		receive(edit, school);
		edit.findViewById(R.id.tv_studentdata_home).performClick();
		NativePlaceActivity home = next(edit, NativePlaceActivity.class);
		// The hometown takes three screens: the province list, the city list, and a confirm on the
		// hometown screen. Results travel back in reverse, from city to province to hometown to
		// editor.
		home.findViewById(R.id.choiceprovince).performClick();
		ChoiceProvinceActivity prov = next(home, ChoiceProvinceActivity.class);
		row(prov, R.id.listView, 0);
		ChoiceCityActivity city = next(prov, ChoiceCityActivity.class);
		row(city, R.id.listView, 1);
		receive(prov, city);
		receive(home, prov);
		home.findViewById(R.id.affirmplace).performClick();
		receive(edit, home);
		assertEquals("了解渠道不能为空！", submit(edit));
		// Confirming the channel dialog picks its default channel, which completes the form.
		choose(edit, R.id.tv_studentdata_comefrom, R.id.btn_exit_yes);
		assertEquals("信息提交成功", submit(edit));
		assertTrue(edit.isFinishing());
		// After a successful submit the app holds CheckStatus 3.
		assertEquals(3, User.CheckStatus);
		Coach c = submitted(page);
		// The birth date comes from the ID number: characters 7 to 14, 19850203, become
		// 1985-02-03. The city and school ids come from the picker rows chosen above.
		assertEquals("赵小明 1 44190019850203123X 1985-02-03 东莞 441900 东莞驾校 9 北京朝阳区 110105 网络广告",
				c.getViewName() + " " + c.getSex() + " " + c.getIdentify() + " " + c.getBirthDay() + " " + c.getCity()
						+ " " + c.getCityid() + " " + c.getSchoolName() + " " + c.getSchoolID() + " " + c.getHomeTown()
						+ " " + c.getHomeTownID() + " " + c.getComeFrom());
		// The uploaded avatar is stored as a server-relative path under upload/.
		assertTrue(c.getUserImage(), c.getUserImage().startsWith("upload/"));
	}

	@Test
	public void refusedDataComesBackFilledAndIsChecked() throws Exception {
		// This coach was refused, so the progress button reopens the editor filled with the saved
		// data.
		ActivityController<NewDataActivity> page = NewDataTest.progress("13800001015");
		page.get().findViewById(R.id.tv_mybidding_tijiao).performClick();
		TestBackend.idle();
		EditDateActivity edit = open(EditDateActivity.class, NewDataTest.next());
		assertEquals("郑国庆 男 北京 海淀区 海淀驾校 北京海淀区 北京", NewDataTest.text(edit, R.id.ed_coachdata_name) + " "
				+ NewDataTest.text(edit, R.id.tv_studentdata_sex) + " " + NewDataTest.text(edit, R.id.tv_studentdata_city)
				+ " " + NewDataTest.text(edit, R.id.tv_studentdata_school) + " "
				+ NewDataTest.text(edit, R.id.tv_studentdata_home) + " " + NewDataTest.text(edit, R.id.tv_studentdata_comefrom));
		type(edit, R.id.ed_coachdata_name, "Zheng");
		assertEquals("姓名必须全部为汉字！", submit(edit));
		type(edit, R.id.ed_coachdata_name, "郑国庆");
		// A 10-character ID is refused as badly formatted; the 18-character one typed next passes.
		type(edit, R.id.ed_coachdata_identify, "1101081980");
		assertEquals("身份证号格式不对！", submit(edit));
		type(edit, R.id.ed_coachdata_identify, "110108198005121015");
		edit.findViewById(R.id.tv_studentdata_school).performClick();
		SchoolActivity school = next(edit, SchoolActivity.class);
		assertEquals(6, ((android.widget.GridView) school.findViewById(R.id.country_lvcountry)).getCount());
		// Confirming the school screen without choosing a row selects the custom school, which
		// shows a name field that must then be filled.
		school.findViewById(R.id.btn_next).performClick();
		receive(edit, school);
		assertEquals("自定义驾校不能为空！", submit(edit));
		type(edit, R.id.ed_studentdata_customschool, "顺安驾校");
		assertEquals("信息提交成功", submit(edit));
		Coach c = submitted(page);
		// A custom school is stored as a fixed name with school id -1, and the typed name is kept
		// separately. The avatar keeps the stored image because no new one was picked.
		assertEquals("自定义驾校 -1 顺安驾校 img/coach1015.png", c.getSchoolName() + " " + c.getSchoolID() + " "
				+ c.getCustomSchoolName() + " " + c.getUserImage());
	}
}
