/*
 * Covers the ranking tab, a user's detail page and the mine tab. Some tests log in first with
 * loginAs. Another starts logged out and runs the LoginActivity that the tab opens, then passes
 * its result back by hand. Server data is changed through ApiServer.data() to trigger a reload or
 * a refused user.
 */
package com.obbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obbebex.android.activity.LoginActivity;
import com.obbebex.android.activity.UpdateUserActivity;
import com.obbebex.android.activity.UserDetailActivity;
import com.obbebex.android.map.YunMapActivity;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.server.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9, 10 and 16: the ranking, a user's detail and the mine tab. */
public class UserTest extends AppTest {

	@Test
	public void rankingInDonationOrderOpensTheUser() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) main.findViewById(R.id.ranking_list);
		// Six rows means the five ranked users plus the row at position 0. That is why user i is
		// read from adapter position i + 1.
		waitForCount(list, 6);
		String[] names = { "赵强", "李华", "张小明", "王芳", "陈静" };
		int[] badges = { R.drawable.ranking1, R.drawable.ranking2, R.drawable.ranking3 };
		int[] crowns = { R.drawable.crown1, R.drawable.crown2, R.drawable.crown3 };
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(names[i], text(row, R.id.user_name));
			TextView num = (TextView) row.findViewById(R.id.ranking_num);
			// The first three places show no number and use a badge and a crown drawable instead.
			// Fourth place and below show the place as text, for example "4".
			assertEquals(i < 3 ? "" : String.valueOf(i + 1), num.getText().toString());
			if (i < 3) {
				assertEquals(badges[i], shadowOf(num.getBackground()).getCreatedFromResId());
				assertEquals(crowns[i], shadowOf(row.findViewById(R.id.crown).getBackground()).getCreatedFromResId());
			}
		}
		assertEquals("爱心捐款:2000.0", text(list.getAdapter().getView(1, null, list), R.id.user_amount));
		// Clicking position 2 opens the detail page with user_id 2.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		UserDetailActivity detail = next(main, UserDetailActivity.class);
		assertEquals(2, detail.getIntent().getIntExtra("user_id", -1));
		waitForText(root(detail), R.id.user_name, "李华");
	}

	@Test
	public void anotherUserShowsThePublicPartAndTheMap() throws Exception {
		loginAs("13800000000", "123456");
		UserDetailActivity detail = start(UserDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("user_id", 2));
		// Another user's page shows the donation amount and the map footstep row. isShown is used
		// for the hidden rows because it is also false when an ancestor is hidden, which
		// getVisibility would miss.
		waitForText(root(detail), R.id.user_md_money, " 1314.0 袋");
		assertEquals("李华", text(root(detail), R.id.user_name));
		for (int id : new int[] { R.id.lay_user_md_money, R.id.lay_user_map_footstep }) {
			assertEquals(View.VISIBLE, detail.findViewById(id).getVisibility());
		}
		for (int id : new int[] { R.id.lay_user_sex, R.id.lay_bottom, R.id.lay_user_email, R.id.lay_user_income,
				R.id.edit_btn, R.id.exit }) {
			assertFalse(detail.findViewById(id).isShown());
		}
		click(detail, R.id.lay_user_map_footstep);
		assertEquals(2, next(detail, YunMapActivity.class).getIntent().getIntExtra("user_id", -1));
	}

	@Test
	public void ownProfileEditsAndExitClosesTheApp() throws Exception {
		loginAs("13800000000", "123456");
		MainActivity main = start(MainActivity.class, null);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		waitForText(root(main), R.id.user_name, "张小明");
		click(main, R.id.user_detail);
		UserDetailActivity detail = next(main, UserDetailActivity.class);
		waitForText(root(detail), R.id.user_email, "test@example.com");
		assertEquals("男", text(root(detail), R.id.user_sex));
		assertEquals("A型", text(root(detail), R.id.user_blood));
		assertEquals("2014-03-12", text(root(detail), R.id.user_create_time));
		assertEquals("软件工程师", text(root(detail), R.id.user_work));
		for (int id : new int[] { R.id.lay_user_sex, R.id.lay_bottom, R.id.lay_user_income, R.id.edit_btn, R.id.exit }) {
			assertTrue(detail.findViewById(id).isShown());
		}
		// On one's own profile, the map footstep row is GONE and the edit and exit rows are shown.
		assertEquals(View.GONE, detail.findViewById(R.id.lay_user_map_footstep).getVisibility());
		click(detail, R.id.edit_btn);
		IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(UpdateUserActivity.class.getName(), edit.intent.getComponent().getClassName());
		// The edit screen is started for result with the logged-in user's id, 1.
		assertEquals(1, edit.intent.getIntExtra("user_id", -1));
		click(detail, R.id.exit);
		// Exit opens a confirmation dialog. Confirming logs the user out and finishes both the
		// detail page and MainActivity.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SessionManager.isLogin(detail));
		assertTrue(detail.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void mineTabLogsInFirstAndReloadsOnBroadcasts() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(3);
		// While logged out, the tab refuses the switch, stays on tab 0 and starts LoginActivity
		// with login_flag 3.
		assertEquals(0, tabs.getCurrentTab());
		IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		assertEquals(3, toLogin.intent.getIntExtra("login_flag", -1));
		Activity login = loginAs(toLogin.intent, "13800000000", "123456");
		assertTrue(login.isFinishing());
		assertEquals(3, shadowOf(login).getResultCode());
		// Result code 3 handed back to MainActivity switches it to the mine tab. No result data is
		// needed for that.
		shadowOf(main).receiveResult(toLogin.intent, 3, null);
		assertEquals(3, tabs.getCurrentTab());
		View root = root(main);
		waitForText(root, R.id.user_amount, "￥ 520.5 元");
		assertEquals("张小明", text(root, R.id.user_name));
		assertEquals("MD000001", text(root, R.id.user_code));
		assertEquals(" 520.5 袋", text(root, R.id.md_money));
		// Both the "broad" and the "loaddatas" broadcasts make the tab reload from the server.
		// Amounts are shown with one decimal, so 600 appears as "600.0".
		ApiServer.data().getJSONArray("users").getJSONObject(0).put("user_amount", 600);
		main.sendBroadcast(new Intent("broad"));
		waitForText(root, R.id.user_amount, "￥ 600.0 元");
		ApiServer.data().getJSONArray("users").getJSONObject(0).put("user_amount", 700);
		main.sendBroadcast(new Intent("loaddatas"));
		waitForText(root, R.id.md_money, " 700.0 袋");
	}

	@Test
	public void mineTabTellsWhenTheServerRefusesTheUser() throws Exception {
		loginAs("13800000000", "123456");
		// With the logged-in user removed, loading the tab fails with a network-error toast.
		ApiServer.data().getJSONArray("users").remove(0);
		MainActivity main = start(MainActivity.class, null);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		waitForToast("网络错误");
		click(main, R.id.my_org);
		// The my_org row then shows its toast without a wait, so that toast appears straight away
		// on the click.
		assertEquals("请检查网络!", ShadowToast.getTextOfLatestToast());
	}
}
