/*
 * Drives the activities list on MainActivity against ApiServer, reading the result through the
 * adapter rather than through the screen. open and waitForRows poll until the data rows (header
 * and footer skipped) are exactly the expected names, in order. pull injects a drag gesture, redIn
 * reads the highlight spans of one row, and pickCity runs CityActivity and hands its result back
 * to MainActivity by hand. The tests may append rows to ApiServer's data because AppTest resets
 * that data before each test.
 */
package com.obbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbebex.android.activity.ActivitiesDetailActivity;
import com.obbebex.android.city.CityActivity;
import com.obbebex.server.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;

/** Jobs 2-5: the activities tab (LoveFragment) against the API replacement. */
public class ActivitiesTest extends AppTest {

	/**
	 * The five data rows of page 1 when no city or keyword narrows the query, in the order the
	 * server returns them.
	 */
	static final List<String> PAGE1 = Arrays.asList("山区助学计划", "关爱空巢老人", "北京冬衣捐赠", "大熊猫栖息地植树", "上海助学图书角");

	/** The activities tab's list, once its rows are the given ones. */
	static ListView open(Activity main, List<String> rows) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.activities_list);
		waitForRows(list, rows);
		return list;
	}

	static void waitForRows(final ListView list, final List<String> rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<String> names = new ArrayList<String>();
				// Position 0 is the header and the last position is the footer, so only 1 to
				// count-2 are read: a count of 7 gives positions 1 to 5, five names.
				for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
					names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ac_name)).getText().toString());
				}
				// List equality needs the same size and order, so waitFor keeps polling through
				// any partial or stale list until this holds or the ten-second deadline passes.
				return rows.equals(names);
			}
		});
	}

	/** MainActivity started where the location stand-in reports 成都. */
	static MainActivity startInChengdu() {
		// Clearing the property in finally keeps it out of later tests, even when start throws.
		System.setProperty("amap.location", "30.67,104.07,成都");
		try {
			return start(MainActivity.class, null);
		} finally {
			System.clearProperty("amap.location");
		}
	}

	/** A finger drags the list down from its top through the window, and lets go. */
	static void pull(ListView list) {
		int[] xy = new int[2];
		list.getLocationOnScreen(xy);
		long t = SystemClock.uptimeMillis();
		// Twelve events 20 ms apart: i=0 is DOWN, i=1 to 10 are MOVE, and i=11 is UP.
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// y starts 5 px below the list's top and grows by 100 px per step to 1005 px at i=10;
			// min(i, 10) keeps the UP at that same point, so the finger lifts where it last moved.
			ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t + i * 20, action, xy[0] + 50, xy[1] + 5 + Math.min(i, 10) * 100, 0));
		}
	}

	/** The red spans in the description of the list's row at that position. */
	static ForegroundColorSpan[] redIn(ListView list, int position) {
		CharSequence desc = ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.ad_content)).getText();
		// Text that is not Spanned has no marks, so this returns an empty array and the caller can
		// assert a length of 0 instead of failing on a cast.
		return desc instanceof Spanned ? ((Spanned) desc).getSpans(0, desc.length(), ForegroundColorSpan.class) : new ForegroundColorSpan[0];
	}

	/** Picks the city in CityActivity, opened from the tab; null presses back. */
	static void pickCity(MainActivity main, String name) {
		click(main, R.id.lay_city);
		// Takes the request that the click on lay_city queued, so its intent can both build the
		// picker and match the result fed back on the next step.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<CityActivity> controller = Robolectric.buildActivity(CityActivity.class, started.intent).setup();
		CityActivity picker = controller.get();
		if (name == null) {
			picker.onBackPressed();
		} else {
			type(picker, R.id.filter_edit, name);
			ListView cities = (ListView) picker.findViewById(R.id.country_lvcountry);
			// The filter leaves the wanted city at position 0, and a click on that row is the
			// pick.
			cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
		}
		// Robolectric does not deliver results between activities by itself; this passes the
		// picker's code and intent, whatever back or the pick left there, to MainActivity.
		shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Tears the picker down so it does not stay alive with MainActivity for the rest of the
		// test.
		controller.pause().stop().destroy();
	}

	@Test
	public void eachNewQueryListsItsPageOneAndMorePagesWithinIt() throws Exception {
		// five more activities in 成都 that match 助学: 成都 has 9 (2 pages), 助学 in 成都 6 (2 pages)
		JSONArray all = ApiServer.data().getJSONArray("activities");
		// Each copy goes through toString, so row 0 itself is never changed; only the id and the
		// name differ, giving 助学行动9 to 助学行动13.
		for (int id = 9; id <= 13; id++) {
			all.put(new JSONObject(all.getJSONObject(0).toString()).put("ac_id", id).put("ac_name", "助学行动" + id));
		}
		MainActivity main = startInChengdu();
		ListView list = open(main, PAGE1);
		View more = main.findViewById(R.id.more_btn);
		// back from the picker before any city is known keeps the rows; 查看更多 then adds page 2 once
		pickCity(main, null);
		more.performClick();
		List<String> rows = new ArrayList<String>(PAGE1);
		rows.addAll(Arrays.asList("爱心献血日", "留守儿童夏令营", "广州流浪动物救助", "助学行动9", "助学行动10"));
		waitForRows(list, rows);
		// the located city after 查看更多: its page 1
		List<String> chengdu = Arrays.asList("山区助学计划", "关爱空巢老人", "大熊猫栖息地植树", "留守儿童夏令营", "助学行动9");
		// Moves the main looper's clock two seconds on, so work posted with a delay runs; after
		// it, the list is reloaded for the located city.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitForRows(list, chengdu);
		List<String> chengduBoth = new ArrayList<String>(chengdu);
		chengduBoth.addAll(Arrays.asList("助学行动10", "助学行动11", "助学行动12", "助学行动13"));
		more.performClick();
		waitForRows(list, chengduBoth);
		// a search after 查看更多: page 1 of the matches, and 查看更多 pages on within them
		TextView search = (TextView) main.findViewById(R.id.search_tv);
		search.setText("助学");
		click(main, R.id.search_btn);
		waitForRows(list, Arrays.asList("山区助学计划", "助学行动9", "助学行动10", "助学行动11", "助学行动12"));
		more.performClick();
		waitForRows(list, Arrays.asList("山区助学计划", "助学行动9", "助学行动10", "助学行动11", "助学行动12", "助学行动13"));
		// Position 6 is the sixth data row, 助学行动13, which came with page 2, so rows added by 查看更多
		// are marked as well.
		assertEquals(1, redIn(list, 6).length);
		// an empty keyword gets its tip and leaves the search's rows and marks
		search.setText("");
		click(main, R.id.search_btn);
		assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
		// Position 1 still holds 山区助学计划 from the search, with its one mark kept.
		assertEquals(1, redIn(list, 1).length);
		// a pull lists the city's page 1 without marks
		pull(list);
		waitForRows(list, chengdu);
		assertEquals(0, redIn(list, 1).length);
		// a picked city after 查看更多: its page 1
		more.performClick();
		waitForRows(list, chengduBoth);
		pickCity(main, "北京");
		waitForRows(list, Arrays.asList("北京冬衣捐赠", "爱心献血日"));
	}

	@Test
	public void listOpensOnPageOneMorePagesOnPullGoesBack() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ListView list = open(main, PAGE1);
		TextView more = (TextView) main.findViewById(R.id.more_btn);
		// The footer, the parent of 查看更多, is VISIBLE only while another page can be asked for.
		assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());
		// a failed pull keeps page 1 for the next page, and a failed page lets 查看更多 ask for it again
		failedPull(list, "activities3.php");
		failedPage(more, "activities3.php");
		more.performClick();
		List<String> all = new ArrayList<String>(PAGE1);
		all.addAll(Arrays.asList("爱心献血日", "留守儿童夏令营", "广州流浪动物救助"));
		waitForRows(list, all);
		// Page 2 is the last page here, so the footer is hidden.
		assertEquals(View.GONE, ((View) more.getParent()).getVisibility());
		pull(list);
		waitForRows(list, PAGE1);
		assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());
		// After a pull the list is back on page 1, so the footer and an enabled button return for
		// page 2.
		assertTrue(more.isEnabled());
	}

	@Test
	public void keywordSearchTipsEmptyAndShowsMatchesInRed() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ListView list = open(main, PAGE1);
		click(main, R.id.search_btn);
		assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
		type(main, R.id.search_tv, "助学");
		// a failed search closes its loading dialog
		ApiServer.breakNext("activities3.php");
		click(main, R.id.search_btn);
		// The loading dialog is shown during the click itself, before any answer comes.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		click(main, R.id.search_btn);
		// Only two of page 1's rows contain the keyword.
		waitForRows(list, Arrays.asList("山区助学计划", "上海助学图书角"));
		for (int i = 1; i <= 2; i++) {
			Spanned desc = (Spanned) ((TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.ad_content)).getText();
			ForegroundColorSpan[] spans = desc.getSpans(0, desc.length(), ForegroundColorSpan.class);
			assertEquals(1, spans.length);
			assertEquals(Color.RED, spans[0].getForegroundColor());
			// The span covers exactly the keyword inside the description, not the whole text.
			assertEquals("助学", desc.subSequence(desc.getSpanStart(spans[0]), desc.getSpanEnd(spans[0])).toString());
		}
	}

	@Test
	public void locatedCityThenPickedCityReloadTheList() throws Exception {
		MainActivity main = startInChengdu();
		ListView list = open(main, PAGE1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitForRows(list, Arrays.asList("山区助学计划", "关爱空巢老人", "大熊猫栖息地植树", "留守儿童夏令营"));
		TextView city = (TextView) main.findViewById(R.id.city_name);
		assertEquals("成都", city.getText().toString());
		click(main, R.id.lay_city);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The picker is given the located city under the extra city_name.
		assertEquals("成都", started.intent.getStringExtra("city_name"));
		CityActivity picker = start(CityActivity.class, started.intent);
		type(picker, R.id.filter_edit, "广");
		ListView cities = (ListView) picker.findViewById(R.id.country_lvcountry);
		// Typing 广 leaves one city in the picker.
		assertEquals(1, cities.getAdapter().getCount());
		cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
		// The picker finishes itself as soon as a city is picked.
		assertTrue(picker.isFinishing());
		shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitForRows(list, Arrays.asList("广州流浪动物救助"));
		assertEquals("广州", city.getText().toString());
	}

	@Test
	public void rowOpensDetailPageAndBackClosesIt() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ListView list = open(main, PAGE1);
		// Position 2 is the second data row, whose ac_id is 7 in the URL checked below.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		ActivitiesDetailActivity detail = next(main, ActivitiesDetailActivity.class);
		WebView web = (WebView) detail.findViewById(R.id.ac_webview);
		// The detail page loads page.php from the base URL in the obbebex.api system property,
		// with the row's ac_id as the query.
		assertEquals(System.getProperty("obbebex.api") + "page.php?ac_id=7", shadowOf(web).getLastLoadedUrl());
		// the progress bar shows again on the load after a finished one
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// A progress of 30 after 100 is the start of a new load, which has to show the bar again.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.web_progress).getVisibility());
		click(detail, R.id.back_btn);
		assertTrue(detail.isFinishing());
	}
}
