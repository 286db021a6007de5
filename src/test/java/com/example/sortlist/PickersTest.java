/*
 * Drives the city, school, district and home-place pickers through the Robolectric runner against
 * TestBackend. The helpers open screens, tap grid cells by name or list rows by position, and
 * follow an activity started for a result with next. receive hands a finished child's result code
 * and Intent back to its parent. Together they let a chain of pickers be walked from parent to
 * child and answered back in reverse order. Results are checked by their codes 101, 103 and 105
 * and their extras. The GPS test also counts live threads of NativePlaceActivity's inner classes
 * to see that each worker ends.
 */
package com.example.sortlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.TestBackend;
import com.example.data.DistrictEntitiesActivity;
import com.example.entity.CitysEntity;
import com.example.entity.DistrictEntity;
import com.example.entity.SchoolEntity;
import com.example.xueche.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	public static <T extends Activity> T open(Class<T> c, Intent i) throws Exception {
		// Starts the backend before the screen is built so its first requests are answered; a null
		// Intent means a plain launch of c.
		TestBackend.start();
		T a = Robolectric.buildActivity(c, i != null ? i : new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
		// Runs the backend's pending answers so the lists are filled before the caller reads them.
		TestBackend.idle();
		return a;
	}

	static String name(Object o) {
		// Grid items are either cities or schools, and any other item type would fail the cast.
		return o instanceof CitysEntity ? ((CitysEntity) o).getName() : ((SchoolEntity) o).getSchoolName();
	}

	/** Clicks the last cell named name (the first cell of each letter shows the letter). */
	public static void tap(Activity a, String name) {
		GridView grid = (GridView) a.findViewById(R.id.country_lvcountry);
		// Later matches overwrite earlier ones, so p ends on the last cell with that name; with no
		// match it stays -1.
		int p = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			p = name.equals(name(grid.getAdapter().getItem(i))) ? i : p;
		}
		// The grid's click listener gets a null view, so it must work from the position alone.
		grid.performItemClick(null, p, p);
	}

	static String names(Activity a) {
		GridView grid = (GridView) a.findViewById(R.id.country_lvcountry);
		String s = "";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			s += name(grid.getAdapter().getItem(i)) + " ";
		}
		return s.trim();
	}

	public static void row(Activity a, int id, int position) {
		((AdapterView<?>) a.findViewById(id)).performItemClick(null, position, position);
	}

	/** Starts the screen a started for a result; the answer is fed back to a with receive(). */
	public static <T extends Activity> T next(Activity a, Class<T> c) throws Exception {
		// Peeking leaves the started-for-result entry in the queue so receive can take it later.
		Intent i = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	public static void receive(Activity a, Activity from) {
		ShadowActivity s = shadowOf(from);
		assertTrue(from.isFinishing());
		// Takes the pending request off a's queue and delivers from's result code and Intent to
		// a's onActivityResult.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, s.getResultCode(), s.getResultIntent());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cityGridFilterAndAtMostTwoDistricts() throws Exception {
		TestBackend.reset();
		SortActivity sort = open(SortActivity.class, null);
		// Each letter's first cell repeats the name of its first city as a heading, so a letter
		// with two cities shows three cells.
		assertEquals("北京 北京 东莞 东莞 广州 广州 南京 南京 深圳 苏州 深圳", names(sort));
		((EditText) sort.findViewById(R.id.filter_edit)).setText("nan");
		assertEquals("南京 南京", names(sort));
		((EditText) sort.findViewById(R.id.filter_edit)).setText("");
		tap(sort, "北京");
		DistrictEntitiesActivity dist = next(sort, DistrictEntitiesActivity.class);
		dist.findViewById(R.id.tv_districtent_tijiao).performClick();
		// Submitting with no district ticked is refused with a toast.
		assertEquals("请至少选择一个至多选择两个招生范围", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) dist.findViewById(R.id.grid_districtent);
		// Ticks three cells in turn; the third tick is refused because at most two districts may
		// be chosen.
		for (int i = 0; i < 3; i++) {
			grid.getChildAt(i).findViewById(R.id.item_checkebox).performClick();
		}
		assertFalse(((CheckBox) grid.getChildAt(2).findViewById(R.id.item_checkebox)).isChecked());
		// a ticked cell recycled for the refused third district shows it unticked
		View cell = grid.getAdapter().getView(2, grid.getChildAt(0), grid);
		assertFalse(((CheckBox) cell.findViewById(R.id.item_checkebox)).isChecked());
		dist.findViewById(R.id.tv_districtent_tijiao).performClick();
		// Handing the district answer back makes the city screen finish with code 101, the city
		// and the two chosen districts.
		receive(sort, dist);
		Intent out = shadowOf(sort).getResultIntent();
		assertEquals(101, shadowOf(sort).getResultCode());
		assertEquals("北京", out.getStringExtra("city"));
		List<DistrictEntity> picked = (List<DistrictEntity>) out.getSerializableExtra("returnlist");
		assertEquals(2, picked.size());
		assertEquals("东城区朝阳区", picked.get(0).getName() + picked.get(1).getName());
		// Choosing a city also sets the static SortActivity.cityid, which outlives this activity
		// and is shared with later screens.
		assertEquals("110000", SortActivity.cityid);
	}

	@Test
	public void cityWithoutDistrictsThenItsSchools() throws Exception {
		TestBackend.reset();
		// The static value is cleared here so a city left over from another test cannot leak into
		// this one.
		SortActivity.cityid = null;
		SortActivity sort = open(SortActivity.class, null);
		// A city without districts answers at once with code 101 and its city ID, and no district
		// screen is started.
		tap(sort, "东莞");
		assertEquals(101, shadowOf(sort).getResultCode());
		assertEquals("441900", shadowOf(sort).getResultIntent().getStringExtra("returncityid"));
		// The school list is for the city just picked, again with a heading cell in front.
		SchoolActivity school = open(SchoolActivity.class, null);
		assertEquals("东莞驾校 东莞驾校", names(school));
		tap(school, "东莞驾校");
		assertEquals(103, shadowOf(school).getResultCode());
		assertEquals(9, shadowOf(school).getResultIntent().getIntExtra("schoolid", 0));
		school = open(SchoolActivity.class, null);
		// The next button answers with the other-school name and school id -1 instead of a listed
		// school.
		school.findViewById(R.id.btn_next).performClick();
		assertEquals("其它驾校", shadowOf(school).getResultIntent().getStringExtra("schoolname"));
		assertEquals(-1, shadowOf(school).getResultIntent().getIntExtra("schoolid", 0));
	}

	@Test
	public void homeTownInThreeLists() throws Exception {
		TestBackend.reset();
		MultiCityActivity multi = open(MultiCityActivity.class, null);
		// Picking the first province fills the city list and marks that row, so its text color
		// differs from the second row's.
		row(multi, R.id.listView, 0);
		Adapter provinces = ((AdapterView<?>) multi.findViewById(R.id.listView)).getAdapter();
		assertNotEquals(((TextView) provinces.getView(0, null, null).findViewById(R.id.textview)).getCurrentTextColor(),
				((TextView) provinces.getView(1, null, null).findViewById(R.id.textview)).getCurrentTextColor());
		row(multi, R.id.subListView, 2);// 北京's 海淀区 has no districts: the answer
		assertEquals(105, shadowOf(multi).getResultCode());
		assertEquals("北京海淀区", shadowOf(multi).getResultIntent().getStringExtra("placeName"));
		assertEquals("110108", shadowOf(multi).getResultIntent().getStringExtra("placeID"));
		multi = open(MultiCityActivity.class, null);
		// A city that has districts keeps the screen open and fills the third list; only picking a
		// district row answers.
		row(multi, R.id.listView, 1);
		row(multi, R.id.subListView, 0);
		assertFalse(multi.isFinishing());
		row(multi, R.id.subsListView, 1);
		assertEquals("广东广州天河区", shadowOf(multi).getResultIntent().getStringExtra("placeName"));
		assertEquals("440106", shadowOf(multi).getResultIntent().getStringExtra("placeID"));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void nativePlaceProvinceCityDistrict() throws Exception {
		TestBackend.reset();
		NativePlaceActivity place = open(NativePlaceActivity.class, null);
		place.findViewById(R.id.choisecity).performClick();
		// Choosing a city before a province is refused with a toast.
		assertEquals("请先选择省份！", ShadowToast.getTextOfLatestToast());
		place.findViewById(R.id.choiceprovince).performClick();
		ChoiceProvinceActivity prov = next(place, ChoiceProvinceActivity.class);
		row(prov, R.id.listView, 1);
		ChoiceCityActivity city = next(prov, ChoiceCityActivity.class);
		row(city, R.id.listView, 2);// 东莞 has no districts
		// Results are handed back innermost first: city to province screen, then province screen
		// to the place screen.
		receive(prov, city);
		receive(place, prov);
		assertEquals("广东 东莞 441900", text(place, R.id.provincetxt) + " " + text(place, R.id.citytxt) + " "
				+ text(place, R.id.placeidtxt));
		// With a province already set, the city button opens that province's city list directly.
		place.findViewById(R.id.choisecity).performClick();
		city = next(place, ChoiceCityActivity.class);
		row(city, R.id.listView, 1);
		ChoiseDistrictActivity dist = next(city, ChoiseDistrictActivity.class);
		row(dist, R.id.listView, 1);
		receive(city, dist);
		receive(place, city);
		assertEquals("深圳 南山区", text(place, R.id.citytxt) + " " + text(place, R.id.districttxt));
		// The district button reopens the chosen city's districts, and picking the first one
		// replaces the earlier district.
		place.findViewById(R.id.choisedistrict).performClick();
		dist = next(place, ChoiseDistrictActivity.class);
		row(dist, R.id.listView, 0);
		receive(place, dist);
		place.findViewById(R.id.affirmplace).performClick();
		// Confirming answers with code 105, the province, city and district joined into one name,
		// and the district's ID.
		assertEquals(105, shadowOf(place).getResultCode());
		assertEquals("广东深圳福田区", shadowOf(place).getResultIntent().getStringExtra("placeName"));
		assertEquals("440304", shadowOf(place).getResultIntent().getStringExtra("placeID"));
	}

	/** Live threads running a GPS worker of NativePlaceActivity. */
	static long gpsThreads() {
		// Counts the stack traces that have any frame in an inner or anonymous class of
		// NativePlaceActivity, whose class names start with the outer name and a dollar sign.
		return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s)
				.anyMatch(f -> f.getClassName().startsWith(NativePlaceActivity.class.getName() + "$"))).count();
	}

	@Test
	public void nativePlaceByGps() throws Exception {
		TestBackend.reset();
		// Takes a baseline count so that threads from other tests are not charged to this one.
		long threads = gpsThreads();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		// Location is off at first, so the first tap must fail with the GPS toast.
		shadowOf(lm).setLocationEnabled(false);
		ActivityController<NativePlaceActivity> screen = Robolectric.buildActivity(NativePlaceActivity.class).setup();
		NativePlaceActivity place = screen.get();
		place.findViewById(R.id.usegps).performClick();
		assertTrue(TestBackend.waitFor(() -> "无法通过GPS获取地理信息,请手动选择！".equals(ShadowToast.getTextOfLatestToast())));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.532);
		fix.setLongitude(113.931);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With GPS enabled and a last known location set, the second tap can resolve a place.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		place.findViewById(R.id.usegps).performClick();
		// Waits on the place ID field because the lookup runs off the main thread.
		assertTrue(TestBackend.waitFor(() -> text(place, R.id.placeidtxt).length() > 0));
		assertEquals("广东省 深圳 南山区 440305", text(place, R.id.provincetxt) + " " + text(place, R.id.citytxt) + " "
				+ text(place, R.id.districttxt) + " " + text(place, R.id.placeidtxt));
		// a tap ends the previous tap's worker; leaving the screen ends the last one and its updates
		assertTrue(TestBackend.waitFor(() -> gpsThreads() == threads + 1 && !shadowOf(lm).getLocationUpdateListeners().isEmpty()));
		// Destroying the screen must remove its location listeners at once; the worker thread is
		// then awaited until the count is back at the baseline.
		screen.destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		assertTrue(TestBackend.waitFor(() -> gpsThreads() == threads));
	}
}
