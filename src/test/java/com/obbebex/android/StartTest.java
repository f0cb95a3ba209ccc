/*
 * Starts MainActivity against ApiServer and checks its four tabs and its starting tab. It then
 * waits for the activities list to load and prints each activity's name. The list's first and last
 * adapter rows hold no activity, so only the positions in between are read.
 */
package com.obbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The start: MainActivity, the launcher, against the API replacement; prints what the first screen shows. */
public class StartTest extends AppTest {

	@Test
	public void mainShowsFourTabsAndTheActivities() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		for (String tag : new String[] { "活动", "组织", "排行", "我的" }) {
			assertNotNull(shadowOf(tabs).getSpecByTag(tag));
		}
		assertEquals("活动", tabs.getCurrentTabTag());
		final ListView list = (ListView) main.findViewById(R.id.activities_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than two rows means at least one activity has loaded besides the two rows
				// without one.
				return list.getAdapter().getCount() > 2;
			}
		});
		System.out.println("活动 (" + (list.getAdapter().getCount() - 2) + "):");
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ac_name);
			System.out.println("  " + name.getText());
		}
	}
}
