/*
 * Checks the helpers and response models directly, without driving any screen. get() sends one
 * request through HttpHelper.getHttpData and parses the reply. The tests then change that
 * JSONObject in place and build the model again, to see how it treats a missing key, a wrong type
 * or another status. UpdateManager is checked through its callback, and SessionManager through the
 * application context.
 */
package com.obbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obbebex.android.config.Urls;
import com.obbebex.android.model.MapFooterModel;
import com.obbebex.android.model.MyOrganizeModel;
import com.obbebex.android.model.OrganizeDetailModel;
import com.obbebex.android.model.OrganizeModel;
import com.obbebex.android.model.RankingModel;
import com.obbebex.android.model.SendMobileModel;
import com.obbebex.android.model.UserCertificateModel;
import com.obbebex.android.model.UserDetailModel;
import com.obbebex.android.po.VersionInfo;
import com.obbebex.android.service.HttpHelper;
import com.obbebex.android.service.UpdateManager;
import com.obbebex.android.service.UpdateManagerCallback;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.android.utils.StringUtils;
import com.obbebex.android.utils.UserSession;
import com.obbebex.server.ApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: StringUtils, SessionManager, UpdateManager's parse, the models' status and partial parsing. */
public class RulesTest extends AppTest {

	/**
	 * kv alternates names and values. An odd length throws ArrayIndexOutOfBoundsException when
	 * kv[i + 1] is read: for example, ("page") alone fails at index 1.
	 */
	static JSONObject get(String url, String... kv) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			params.add(new NameValuePair(kv[i], kv[i + 1]));
		}
		// The reply body must be JSON, or the JSONObject constructor throws JSONException and the
		// test fails there.
		return new JSONObject(HttpHelper.getHttpData(RuntimeEnvironment.getApplication(), url, params));
	}

	@Test
	public void stringUtils() {
		// isNullOrEmpty accepts only null and "", so a single space is not empty. isEmpty also
		// treats whitespace-only text as empty, while " a " still counts as content.
		assertTrue(StringUtils.isNullOrEmpty(null) && StringUtils.isNullOrEmpty(""));
		assertFalse(StringUtils.isNullOrEmpty(" "));
		assertTrue(StringUtils.isEmpty(null) && StringUtils.isEmpty(" \t"));
		assertFalse(StringUtils.isEmpty(" a "));
		// Accepted are 11-digit numbers beginning 13 and 19. Rejected are a second digit of 2, 10
		// or 12 digits, an email address and null.
		assertTrue(StringUtils.isMobileNO("13800000000") && StringUtils.isMobileNO("19912345678"));
		for (String no : new String[] { "12800000000", "1380000000", "138000000001", "test@example.com", null }) {
			assertFalse(no, StringUtils.isMobileNO(no));
		}
		// Plus signs and dots in the local part and several domain levels are accepted. Rejected
		// are a missing domain, a domain without a dot, an empty local part, a space, a bare
		// number and null.
		assertTrue(StringUtils.isEmail("test@example.com") && StringUtils.isEmail("li.hua+1@mail.example.cn"));
		for (String no : new String[] { "zhang@", "zhang@example", "@example.com", "a b@example.com", "13800000000", null }) {
			assertFalse(no, StringUtils.isEmail(no));
		}
	}

	@Test
	public void sessionManager() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(SessionManager.isLogin(context));
		assertEquals(0, SessionManager.getSession(context).md_uid);
		// isLogin is checked only after both calls, which store the uid and id and then set the
		// login flag.
		SessionManager.saveSession(context, 5, "abc");
		SessionManager.saveLoginFlag(context);
		UserSession session = SessionManager.getSession(context);
		assertTrue(SessionManager.isLogin(context));
		// The int plus the string gives "5abc", which matches only if md_uid is 5 and md_id is
		// "abc".
		assertEquals(5 + "abc", session.md_uid + session.md_id);
		// loginOut clears only the login state, so the uid is still 5 afterwards. clearSession
		// resets the uid to 0 and leaves md_id as an empty string, since 0 plus md_id must equal
		// "0".
		SessionManager.loginOut(context);
		assertFalse(SessionManager.isLogin(context));
		assertEquals(5, SessionManager.getSession(context).md_uid);
		SessionManager.clearSession(context);
		session = SessionManager.getSession(context);
		assertEquals(0 + "", session.md_uid + session.md_id);
	}

	@Test
	public void updateManagerParsesVersionXml() throws Exception {
		ApiServer.data().getJSONObject("version").put("lastVersion", 12).put("versionDesc", "修复<登录> & 分享")
				.put("download", "http://example.com/app-12.apk");
		final VersionInfo[] got = new VersionInfo[1];
		UpdateManager.checkUpdate(RuntimeEnvironment.getApplication(), new UpdateManagerCallback() {
			public void onSuccess(VersionInfo version) {
				got[0] = version;
			}

			public void onFail() {
			}
		});
		// onFail leaves got[0] null, so this wait ends only if the success callback ran.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null;
			}
		});
		assertEquals(12, got[0].getLastVersion());
		assertEquals("修复<登录> & 分享", got[0].getVersionDesc());
		assertEquals("http://example.com/app-12.apk", got[0].getDownloadUrl());
	}

	@Test
	public void listModelsKeepRowsBeforeABadOneAndNoneForOtherStatus() throws Exception {
		// Removing user_code from the third row (index 2) leaves two rows, so rows before the bad
		// one are kept and parsing stops there. Any status other than success gives no rows at
		// all.
		JSONObject r = get(Urls.RANKING, "page", "1");
		assertEquals(5, new RankingModel(r).getInfos().size());
		r.getJSONArray("user_info").getJSONObject(2).remove("user_code");
		RankingModel ranking = new RankingModel(r);
		assertEquals(2, ranking.getInfos().size());
		assertEquals("李华", ranking.getInfos().get(1).getUser_name());
		assertTrue(new RankingModel(r.put("status", 0)).getInfos().isEmpty());

		// Logging in supplies the md_id that user 1's requests must carry, together with md_uid 1
		// and page 1.
		JSONObject login = get(Urls.LOGIN, "user_phone", "13800000000", "user_pass", "123456");
		String[] session = { "md_id", login.getString("md_id"), "md_uid", "1", "page", "1" };
		r = get(Urls.MY_ORGANIZE, session);
		assertEquals(3, new MyOrganizeModel(r).getOrgUserInfos().size());
		// A non-numeric status in the second row keeps only the first row, whose own status reads
		// as 1.
		r.getJSONArray("results").getJSONObject(1).put("status", "x");
		MyOrganizeModel orgs = new MyOrganizeModel(r);
		assertEquals(1, orgs.getOrgUserInfos().size());
		assertEquals(1, orgs.getOrgUserInfos().get(0).getStatus());
		assertTrue(new MyOrganizeModel(r.put("status", 0)).getOrgUserInfos().isEmpty());

		// The certificate list has two pages. A row with no cer_pic at index 3 leaves the three
		// rows before it. Status 2 clears both the rows and page_num, back to 0.
		r = get(Urls.USER_CERTIFICATE, session);
		assertEquals(2, new UserCertificateModel(r).getPage_num());
		r.getJSONArray("results").getJSONObject(3).remove("cer_pic");
		UserCertificateModel cers = new UserCertificateModel(r);
		assertEquals(3, cers.getInfos().size());
		assertEquals("优秀志愿者证书", cers.getInfos().get(0).getCer_name());
		cers = new UserCertificateModel(r.put("status", 2));
		assertTrue(cers.getInfos().isEmpty() && cers.getPage_num() == 0);

		// Page 2 of organizations holds two rows, and page_num is 2. A row without org_content at
		// index 1 leaves just one.
		r = get(Urls.ORGANIZE, "page", "2");
		OrganizeModel org = new OrganizeModel(r);
		assertEquals(2 + " " + 2, org.getInfos().size() + " " + org.getPage_num());
		r.getJSONArray("results").getJSONObject(1).remove("org_content");
		assertEquals(1, new OrganizeModel(r).getInfos().size());
		assertTrue(new OrganizeModel(r.put("status", 0)).getInfos().isEmpty());
	}

	@Test
	public void singleModelsReadTheirStatusAndKeys() throws Exception {
		// User 2's detail gives blood 3 and an amount of 1314.0. An unknown user 99 gives a null
		// user info rather than an empty one.
		JSONObject r = get(Urls.USER_DETAIL, "user_id", "2");
		UserDetailModel detail = new UserDetailModel(r);
		assertEquals("李华 3 1314.0", detail.getUserInfo().getUser_name() + " " + detail.getUserInfo().getUser_blood() + " "
				+ detail.getUserInfo().getUser_amount());
		assertNull(new UserDetailModel(get(Urls.USER_DETAIL, "user_id", "99")).getUserInfo());

		// A registered number gives error_code 2, and an unused one gives 0. A bare
		// {"error_code":3} shows the model reads that key without any status.
		assertEquals(2, new SendMobileModel(get(Urls.SEND_MOBILE, "mobile", "13800000000", "validate_type", "1")).getError_code());
		assertEquals(0, new SendMobileModel(get(Urls.SEND_MOBILE, "mobile", "13111111111", "validate_type", "1")).getError_code());
		assertEquals(3, new SendMobileModel(new JSONObject("{\"error_code\":3}")).getError_code());

		MapFooterModel footer = new MapFooterModel(new JSONObject("{\"status\":1,\"img_url\":\"http://x/files/map_1.jpg\"}"));
		assertEquals("http://x/files/map_1.jpg", footer.getImgUrl());
		// With status 0 the model leaves imgUrl null instead of failing on the missing key.
		footer = new MapFooterModel(new JSONObject("{\"status\":0}"));
		assertTrue(footer.getStatus() == 0 && footer.getImgUrl() == null);

		OrganizeDetailModel org = new OrganizeDetailModel(get(Urls.ORGANIZE_DETAIL, "org_id", "1"));
		assertEquals(1, org.getStatus());
		assertEquals(ApiServer.data().getJSONArray("organizations").getJSONObject(0).getString("org_name"), org.getOrg_name());
		// For an unknown org_id the status is 0 and no name is read.
		org = new OrganizeDetailModel(get(Urls.ORGANIZE_DETAIL, "org_id", "99"));
		assertTrue(org.getStatus() == 0 && org.getOrg_name() == null);
	}
}
