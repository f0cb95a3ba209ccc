/*
 * Robolectric tests drive the account screens end to end against ApiServer: login by email or
 * phone, input tips, registration from the 我的 tab, forgotten-password reset and password change.
 * Each test types into fields, clicks buttons, and checks toasts, the saved session in
 * SessionManager, started screens, result codes and the records in ApiServer.data(). The expected
 * uids and user counts are the values these tests assert against that server's records.
 */
package com.obbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.obbebex.android.activity.BackPasswordActivity;
import com.obbebex.android.activity.LoginActivity;
import com.obbebex.android.activity.PassWordActivity;
import com.obbebex.android.activity.PassWordForgetActivity;
import com.obbebex.android.activity.RegisterActivity;
import com.obbebex.android.activity.RegisterCompleteActivity;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.server.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Login, registration, forgotten and changed password (jobs 12-15). */
public class AccountTest extends AppTest {

	@Test
	public void loginByEmailStartsMainOrAnswersFlags1And2() throws Exception {
		// Flag 0 sends no login_flag extra, and a successful login must then start MainActivity.
		// Flags 1 and 2 must start nothing and return the flag as the result code, the same round
		// trip MainActivity uses with MINE as 3.
		for (int flag = 0; flag <= 2; flag++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
			if (flag > 0) {
				intent.putExtra("login_flag", flag);
			}
			LoginActivity login = start(LoginActivity.class, intent);
			type(login, R.id.phone, "lihua@example.com");
			type(login, R.id.pass, "654321");
			click(login, R.id.login_btn);
			waitFinishing(login);
			// The session is saved in every case, and the email account is expected to have uid 2.
			assertEquals(2, SessionManager.getSession(login).md_uid);
			Intent started = shadowOf(login).getNextStartedActivity();
			if (flag == 0) {
				assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			} else {
				assertNull(started);
				assertEquals(flag, shadowOf(login).getResultCode());
			}
		}
	}

	@Test
	public void loginTips() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.pass, "123456");
		click(login, R.id.login_btn);
		// A blank username is reported before the password is looked at.
		waitForToast("用户名不能为空!");
		type(login, R.id.phone, "13800000000");
		// A space-only password must count as empty.
		type(login, R.id.pass, " ");
		click(login, R.id.login_btn);
		waitForToast("密码不能为空!");
		// a wrong password with a space reaches the server as typed
		type(login, R.id.pass, "123 456");
		click(login, R.id.login_btn);
		waitForToast("用户名或密码错误");
		// With the next login.php call broken, the screen must show 网络错误, stay open, and leave the
		// login flag false.
		ApiServer.breakNext("login.php");
		type(login, R.id.pass, "123456");
		click(login, R.id.login_btn);
		waitForToast("网络错误");
		assertFalse(login.isFinishing());
		assertFalse(SessionManager.isLogin(login));
	}

	@Test
	public void registerFromLoginLogsTheNewUserIn() throws Exception {
		String phone = "13111111111";
		MainActivity main = start(MainActivity.class, null);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Selecting tab 3 while logged out makes MainActivity open LoginActivity instead of the
		// user page.
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.mobile, phone);
		click(reg, R.id.send_valicode);
		// The send button becomes a countdown and stays disabled while it runs; the first tick
		// must read 59.
		waitForText(root(reg), R.id.send_valicode, "重新发送(59)");
		assertFalse(reg.findViewById(R.id.send_valicode).isEnabled());
		waitForToast("发送成功");
		String code = ApiServer.lastCode(phone);
		// Prefixing 0 makes a wrong code, which must be rejected before the real code is accepted.
		type(reg, R.id.validate_code, "0" + code);
		click(reg, R.id.next);
		waitForToast("效验码不正确，或已失效");
		type(reg, R.id.validate_code, code);
		click(reg, R.id.next);
		waitFinishing(reg);
		RegisterCompleteActivity complete = next(reg, RegisterCompleteActivity.class);
		assertEquals(phone, ((TextView) complete.findViewById(R.id.phone)).getText().toString());
		type(complete, R.id.user_name, "刘洋");
		type(complete, R.id.user_pass, "abcdef");
		type(complete, R.id.user_pass1, "abcdef");
		click(complete, R.id.register_btn);
		// Completing registration must finish both the completion screen and the waiting login
		// screen, log the new user in as uid 6, and return result code 3, which MainActivity
		// treats as success for the 我的 tab.
		waitFinishing(login);
		assertTrue(complete.isFinishing());
		assertTrue(SessionManager.isLogin(login));
		assertEquals(6, SessionManager.getSession(login).md_uid);
		assertEquals(3, shadowOf(login).getResultCode());
		// The new user must be the sixth record, at index 5.
		assertEquals("刘洋", ApiServer.data().getJSONArray("users").getJSONObject(5).getString("user_name"));
	}

	@Test
	public void registerTips() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, null);
		type(reg, R.id.mobile, "13800000000");
		click(reg, R.id.send_valicode);
		// A phone number that is already registered is refused at the send step.
		waitForToast("此号码已注册！");
		// The completion screen is started directly with the phone extra, to check its rules in
		// order: empty name, one-character name, five-character password, then mismatched repeat.
		Intent intent = new Intent(reg, RegisterCompleteActivity.class);
		intent.putExtra("phone", "13111111111");
		RegisterCompleteActivity complete = start(RegisterCompleteActivity.class, intent);
		String[][] tips = { { "", "abcdef", "abcdef", "姓名不能为空" }, { "刘", "abcdef", "abcdef", "姓名不能少于两个字符" },
				{ "刘洋", "abcde", "abcde", "密码不能少于6个字符" }, { "刘洋", "abcdef", "abcdeg", "两次密码不相等" } };
		for (String[] t : tips) {
			type(complete, R.id.user_name, t[0]);
			type(complete, R.id.user_pass, t[1]);
			type(complete, R.id.user_pass1, t[2]);
			click(complete, R.id.register_btn);
			waitForToast(t[3]);
		}
		assertFalse(complete.isFinishing());
		// None of the rejected attempts may add a user, so the list must still hold five entries.
		assertEquals(5, ApiServer.data().getJSONArray("users").length());
	}

	@Test
	public void forgottenPasswordFromLogin() throws Exception {
		String phone = "13800000000";
		MainActivity main = start(MainActivity.class, null);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.back_pass);
		final BackPasswordActivity back = next(login, BackPasswordActivity.class);
		type(back, R.id.mobile, phone);
		click(back, R.id.send_validate);
		waitForToast("短信发送成功");
		String code = ApiServer.lastCode(phone);
		type(back, R.id.validate_code, "0" + code);
		click(back, R.id.next);
		waitForToast("效验码不正确，或已失效");
		type(back, R.id.validate_code, code);
		click(back, R.id.next);
		// A correct code moves on to PassWordForgetActivity, where the old-password field must be
		// hidden and the phone prefilled.
		waitForStarted(back);
		PassWordForgetActivity forget = next(back, PassWordForgetActivity.class);
		assertEquals(View.GONE, forget.findViewById(R.id.his_pass).getVisibility());
		assertEquals(phone, ((TextView) forget.findViewById(R.id.mobile)).getText().toString());
		type(forget, R.id.pass, "abcde");
		type(forget, R.id.pass1, "abcde");
		click(forget, R.id.sure_btn);
		// Length is checked before equality, so a short matching pair reports the length tip.
		waitForToast("新密码长度不能 少于6位字符");
		type(forget, R.id.pass, "abcdef");
		click(forget, R.id.sure_btn);
		waitForToast("两次密码不相等");
		type(forget, R.id.pass1, "abcdef");
		click(forget, R.id.sure_btn);
		waitForToast("密码修改成功,请重新登录！");
		// After a reset the whole chain, including the login screen, must be finished and a fresh
		// LoginActivity started. There the new password must log in as uid 1.
		assertTrue(login.isFinishing() && back.isFinishing() && forget.isFinishing());
		LoginActivity again = next(forget, LoginActivity.class);
		type(again, R.id.phone, phone);
		type(again, R.id.pass, "abcdef");
		click(again, R.id.login_btn);
		waitFinishing(again);
		assertEquals(1, SessionManager.getSession(again).md_uid);
	}

	@Test
	public void changePasswordFromMineTab() throws Exception {
		// Logging in first lets the 我的 tab open directly and show the user's name.
		loginAs("13800000000", "123456");
		MainActivity main = start(MainActivity.class, null);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		waitForText(root(main), R.id.user_name, "张小明");
		click(main, R.id.update_pass);
		PassWordActivity pass = next(main, PassWordActivity.class);
		assertEquals("13800000000", ((TextView) pass.findViewById(R.id.mobile)).getText().toString());
		// Rules in order: empty old password, short new password, mismatch, old password rejected
		// by the server, then success with the real old password 123456.
		String[][] tips = { { "", "abcdef", "abcdef", "旧密码不能为空" }, { "123456", "abcde", "abcde", "新密码长度不能 少于6位字符" },
				{ "123456", "abcdef", "abcdeg", "两次密码不相等" }, { "654321", "abcdef", "abcdef", "旧密码错误！" },
				{ "123456", "abcdef", "abcdef", "密码修改成功,请重新登录！" } };
		for (String[] t : tips) {
			type(pass, R.id.history_pass, t[0]);
			type(pass, R.id.pass, t[1]);
			type(pass, R.id.pass1, t[2]);
			click(pass, R.id.sure_btn);
			waitForToast(t[3]);
		}
		// Success must also finish MainActivity and open LoginActivity, and the first user's
		// stored password must now be abcdef.
		assertTrue(main.isFinishing() && pass.isFinishing());
		next(pass, LoginActivity.class);
		assertEquals("abcdef", ApiServer.data().getJSONArray("users").getJSONObject(0).getString("user_pass"));
	}
}
