/*
 * Covers sharing from an activity's detail page, the WeChat entry activity's answer and reporting
 * a share to the server. The share button first needs a login. The test runs that login itself and
 * hands its result back through receiveResult, because Robolectric does not pass activity results
 * between activities on its own. The reporting test calls JSONServiceImpl directly and waits on a
 * one-slot array that its callback fills.
 */
package com.obbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.obbebex.android.activity.ActivitiesDetailActivity;
import com.obbebex.android.activity.LoginActivity;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.SharedSuccessModel;
import com.obbebex.android.model.YunDataModel;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.wxapi.WXEntryActivity;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.httpclient.NameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 21, 22: sharing an activity, WeChat's answer, reporting a share to the server. */
public class ShareTest extends AppTest {

	@Test
	public void shareAsksForLoginFirstThenShowsThePanel() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ListView list = ActivitiesTest.open(main, ActivitiesTest.PAGE1);
		// Adapter position 1 is the activity the link below points at, ac_id 8.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ActivitiesDetailActivity detail = next(main, ActivitiesDetailActivity.class);
		click(detail, R.id.shared_btn);
		// While logged out, the share button starts LoginActivity for result with login_flag 1.
		IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.intent.getIntExtra("login_flag", -1));
		Activity login = loginAs(started.intent, "13800000000", "123456");
		assertTrue(login.isFinishing());
		// A login started with login_flag 1 finishes with result code 1. The detail page opens the
		// share panel only when it receives that code.
		assertEquals(1, shadowOf(login).getResultCode());
		shadowOf(detail).receiveResult(started.intent, 1, shadowOf(login).getResultIntent());
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(panel.isShowing());
		assertEquals("分享到", shadowOf(panel).getTitle().toString());
		// Every entry is a platform label followed by the same text. That text is the activity's
		// name plus page.php on the obbebex.api base, carrying the activity id 8 and the sharer's
		// uid 1.
		String link = " 山区助学计划 " + System.getProperty("obbebex.api") + "page.php?ac_id=8&uid=1";
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(panel).getItems()) {
			items.add(item.toString());
		}
		assertEquals(Arrays.asList("微信:" + link, "微信朋友圈:" + link, "QQ空间:" + link, "新浪微博:" + link), items);
		// a platform's SSO answer, returned to the activity, reaches its handler
		final int[] answered = { 0 };
		new UMSsoHandler(SinaSsoHandler.REQUEST_CODE) {
			@Override
			public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
				answered[0] = resultCode;
			}
		}.addToSocialSDK();
		shadowOf(detail).callOnActivityResult(SinaSsoHandler.REQUEST_CODE, Activity.RESULT_OK, new Intent());
		assertEquals(Activity.RESULT_OK, answered[0]);
	}

	@Test
	public void weChatAnswerToastsItsResultAndCloses() {
		// Error codes 0, -2 and -4 each have their own toast, and -1 shows the general failure
		// text. Each start must toast and then finish at once.
		int[] codes = { 0, -2, -4, -1 };
		String[] toasts = { "分享成功!", "取消分享!", "认证失败!", "分享失败!" };
		for (int i = 0; i < codes.length; i++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
			// The WeChat SDK reads the response code from the extra _wxapi_baseresp_errcode.
			WXEntryActivity entry = start(WXEntryActivity.class, intent.putExtra("_wxapi_baseresp_errcode", codes[i]));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(entry.isFinishing());
		}
	}

	@Test
	public void reportedShareShowsInTheUsersYunData() throws Exception {
		final JSONModel[] answer = new JSONModel[1];
		ClientCallback callback = new ClientCallback() {
			public void onSuccess(JSONModel model) {
				answer[0] = model;
			}

			public void onFail() {
			}
		};
		Callable<Boolean> answered = new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		};
		List<NameValuePair> user2 = Arrays.asList(new NameValuePair("uid", "2"));
		new JSONServiceImpl().yunData(RuntimeEnvironment.getApplication(), user2, callback);
		waitFor(answered);
		assertTrue(((YunDataModel) answer[0]).getDataInfos().isEmpty());
		// The slot is emptied before each call, so the shared answered condition waits for the new
		// reply rather than the earlier one.
		answer[0] = null;
		new JSONServiceImpl().sharedSuccess(RuntimeEnvironment.getApplication(),
				Arrays.asList(new NameValuePair("uid", "2"), new NameValuePair("ac_id", "5")), callback);
		waitFor(answered);
		assertEquals(1, ((SharedSuccessModel) answer[0]).getStatus());
		answer[0] = null;
		new JSONServiceImpl().yunData(RuntimeEnvironment.getApplication(), user2, callback);
		waitFor(answered);
		YunDataModel data = (YunDataModel) answer[0];
		assertEquals(1, data.getStatus());
		assertEquals(1, data.getDataInfos().size());
		assertEquals(5, data.getDataInfos().get(0).getAc_id());
		assertEquals("大熊猫栖息地植树", data.getDataInfos().get(0).getAc_name());
	}
}
