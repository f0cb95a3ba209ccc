/*
 * Robolectric tests of the organisation screens against the local API server, whose data AppTest
 * resets before each test: the organisation tab's paged list, the detail screen and its join
 * button, the registration form's checks and answers, and the user's own organisations. Answers
 * arrive from pool threads, so each check waits through the waitFor helpers while the main looper
 * runs. List rows are read and clicked by adapter position, so positions include any rows around
 * the organisations. The expected names and states come from the server's seeded data for user
 * 13800000000.
 */
package com.obbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obbebex.android.activity.LoginActivity;
import com.obbebex.android.activity.MyOrganizeActivity;
import com.obbebex.android.activity.OrganizeDetailActivity;
import com.obbebex.android.activity.RegistrationActivity;
import com.obbebex.server.ApiServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7, 8 and 18: organisations, their detail, joining one, and the own organisations. */
public class OrganizeTest extends AppTest {

	@Test
	public void organisationsPageOnAndAMemberSeesNoJoinButton() throws Exception {
		loginAs("13800000000", "123456");
		MainActivity main = start(MainActivity.class, null);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Runs the main looper once so the newly shown tab can start its first request.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.organize_list);
		// Seven rows with the footer last, at position 6; it holds the 查看更多 button.
		waitForCount(list, 7);
		TextView more = (TextView) row(list, 6).findViewById(R.id.more_btn);
		View footer = (View) more.getParent();
		assertEquals(View.VISIBLE, footer.getVisibility());
		// a failed pull keeps page 1 for the next page, and a failed page lets 查看更多 ask for it again
		failedPull(list, "organize2.php");
		failedPage(more, "organize2.php");
		// Only this third request succeeds. It adds two rows (7 to 9), and the footer is hidden
		// because no further page remains.
		more.performClick();
		waitForCount(list, 9);
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals("广州流浪动物保护协会", text(row(list, 7), R.id.org_name));
		click(list, 1);
		OrganizeDetailActivity member = next(main, OrganizeDetailActivity.class);
		waitForText(root(member), R.id.org_name, "成都青年志愿者协会");
		assertEquals("成立于2008年，组织青年参与社区服务、助学和环保活动。", text(root(member), R.id.org_content));
		// The join button only disappears once the membership answer is handled, so the test waits
		// for it rather than asserting at once.
		waitForGone(member.findViewById(R.id.registration));
		click(list, 4);
		OrganizeDetailActivity other = next(main, OrganizeDetailActivity.class);
		waitForText(root(other), R.id.org_name, "上海环保公益联盟");
		// settle lets every pending answer be handled first, so VISIBLE is checked as the final
		// state.
		settle();
		assertEquals(View.VISIBLE, other.findViewById(R.id.registration).getVisibility());
	}

	@Test
	public void joiningHidesTheJoinButton() throws Exception {
		loginAs("13800000000", "123456");
		OrganizeDetailActivity detail = start(OrganizeDetailActivity.class, detailIntent(4));
		waitForText(root(detail), R.id.org_name, "上海环保公益联盟");
		settle();
		click(detail, R.id.registration);
		// The button opens the registration form for a result, carrying the organisation id.
		IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(4, started.intent.getIntExtra("org_id", -1));
		RegistrationActivity reg = start(RegistrationActivity.class, started.intent);
		int[] ids = { R.id.user_name, R.id.user_age, R.id.user_card, R.id.user_work, R.id.user_speciality };
		String[] values = { "张小明", "28", "510104199601011234", "软件工程师", "摄影" };
		for (int i = 0; i < ids.length; i++) {
			type(reg, ids[i], values[i]);
		}
		click(reg, R.id.sure_btn);
		waitForToast("报名成功,待审核");
		// Result code 5 reports a successful registration to the detail screen.
		assertEquals(5, shadowOf(reg).getResultCode());
		assertTrue(reg.isFinishing());
		// Feeding that result back hides the button at once. The fresh detail screen below hides
		// it again from the server's own data.
		shadowOf(detail).receiveResult(started.intent, 5, null);
		assertEquals(View.GONE, detail.findViewById(R.id.registration).getVisibility());
		waitForGone(start(OrganizeDetailActivity.class, detailIntent(4)).findViewById(R.id.registration));
	}

	@Test
	public void joiningWithoutLoginLogsInFirst() throws Exception {
		OrganizeDetailActivity other = start(OrganizeDetailActivity.class, detailIntent(4));
		OrganizeDetailActivity member = start(OrganizeDetailActivity.class, detailIntent(1));
		waitForText(root(other), R.id.org_name, "上海环保公益联盟");
		waitForText(root(member), R.id.org_name, "成都青年志愿者协会");
		click(other, R.id.registration);
		Intent toLogin = shadowOf(other).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// login_flag 2 marks a login started to join an organisation.
		assertEquals(2, toLogin.getIntExtra("login_flag", -1));
		click(member, R.id.registration);
		Intent memberLogin = shadowOf(member).getNextStartedActivity();
		// Logs in through the intent from the first screen, so that LoginActivity ends with result
		// 2.
		Activity login = loginAs(toLogin, "13800000000", "123456");
		assertEquals(2, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		// With result 2 the non-member's screen goes on to the registration form for organisation
		// 4.
		shadowOf(other).receiveResult(toLogin, 2, null);
		waitForStarted(other);
		assertEquals(4, next(other, RegistrationActivity.class).getIntent().getIntExtra("org_id", -1));
		// The member's screen gets the same result, and the membership check shows the tip and
		// hides the button instead.
		shadowOf(member).receiveResult(memberLogin, 2, null);
		waitForToast("已报名该组织");
		assertEquals(View.GONE, member.findViewById(R.id.registration).getVisibility());
	}

	@Test
	public void registrationTipsAlreadyJoinedAndRefused() throws Exception {
		loginAs("13800000000", "123456");
		RegistrationActivity reg = start(RegistrationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class).putExtra("org_id", 2));
		// ids, values and tips line up by index. Each click shows the tip for the first field
		// still failing, and then that field is filled. For example, "张" clears the empty-name tip
		// but triggers the too-short one, and "张小明" then replaces it.
		int[] ids = { R.id.user_name, R.id.user_name, R.id.user_age, R.id.user_card, R.id.user_work, R.id.user_speciality };
		String[] values = { "张", "张小明", "28", "510104199601011234", "软件工程师", "登山" };
		String[] tips = { "姓名不能为空", "姓名不能少于连个字符", "年龄不能为空", "身份证不能为空", "工作不能为空", "特长不能为空" };
		for (int i = 0; i < tips.length; i++) {
			click(reg, R.id.sure_btn);
			assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
			type(reg, ids[i], values[i]);
		}
		click(reg, R.id.sure_btn);
		// Organisation 2 already has this user's application: the result is 5, but the form stays
		// open.
		waitForToast("你已加入该组织,或正在审核中,请勿重复加入!");
		assertEquals(5, shadowOf(reg).getResultCode());
		assertFalse(reg.isFinishing());
		// With the server data reset, the same form gets the failure tip and still stays open.
		ApiServer.reset();
		click(reg, R.id.sure_btn);
		waitForToast("报名失败，请检查");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void myOrganisationsShowTheirReviewStatus() throws Exception {
		loginAs("13800000000", "123456");
		MainActivity main = start(MainActivity.class, null);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Tab 3 is the user tab, and the name confirms its profile answer arrived.
		waitForText(root(main), R.id.user_name, "张小明");
		click(main, R.id.my_org);
		MyOrganizeActivity mine = next(main, MyOrganizeActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.organize_list);
		// Rows 1 to 3 hold the three organisations.
		waitForCount(list, 5);
		String[] names = { "成都青年志愿者协会", "蓝天救援队", "北京爱心助学会" };
		String[] states = { "通过", "审核中", "审核失败" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], text(row(list, i + 1), R.id.org_name));
			assertEquals(states[i], text(row(list, i + 1), R.id.status));
		}
		click(list, 2);
		OrganizeDetailActivity detail = next(mine, OrganizeDetailActivity.class);
		assertEquals(2, detail.getIntent().getIntExtra("org_id", -1));
		waitForText(root(detail), R.id.org_name, "蓝天救援队");
	}

	private static Intent detailIntent(int org) {
		return new Intent(RuntimeEnvironment.getApplication(), OrganizeDetailActivity.class).putExtra("org_id", org);
	}

	/**
	 * Builds a fresh row from the adapter, so it does not depend on which children are laid out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * The position is passed as both position and id.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	private static void waitForGone(final View view) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.GONE;
			}
		});
	}
}
