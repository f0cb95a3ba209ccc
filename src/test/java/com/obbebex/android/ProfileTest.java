/*
 * Drives the logged-in user's tab against ApiServer: editing one's own profile, the certificate
 * pages, the user's share map and the app update check. Most tests begin with mineTab(), then
 * follow each activity that a click starts by passing it to next(). Dialogs are found through
 * shownDialog(), and sharePanel() checks the share chooser and flattens its entries into one
 * string. Server-side results are read back from ApiServer.data(). Failures come from
 * ApiServer.breakNext, from removing or adding data keys, or from an unreachable proxy.
 */
package com.obbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MarkerOptions;
import com.obbebex.android.activity.CertificateActivity;
import com.obbebex.android.activity.CertificateDetailActivity;
import com.obbebex.android.activity.UpdateUserActivity;
import com.obbebex.android.activity.UserDetailActivity;
import com.obbebex.android.map.YunMapActivity;
import com.obbebex.server.ApiServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's rows: own profile edit, certificates, map, update check (jobs 11, 17, 19, 20). */
public class ProfileTest extends AppTest {

	/**
	 * Login must come first, because UserTest shows that switching to tab 3 while logged out falls
	 * back to tab 0 and opens LoginActivity. Waiting for the seeded user's name in R.id.user_name
	 * means the profile answer has arrived before a caller clicks any row on the tab.
	 */
	static MainActivity mineTab() throws Exception {
		loginAs("13800000000", "123456");
		MainActivity main = start(MainActivity.class, null);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		waitForText(main.getWindow().getDecorView(), R.id.user_name, "张小明");
		return main;
	}

	/**
	 * ProgressDialog is a subclass of AlertDialog, so without the instanceof check a loading
	 * dialog shown during a request would end the wait before the real dialog appears.
	 */
	static AlertDialog shownDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Arrays.toString joins the entries as "[a, b, ...]", so callers test for a substring with
	 * contains rather than comparing whole items.
	 */
	static String sharePanel() throws Exception {
		AlertDialog panel = shownDialog();
		assertEquals("分享到", shadowOf(panel).getTitle().toString());
		return Arrays.toString(shadowOf(panel).getItems());
	}

	/**
	 * The edit screen opens from the user's own detail page, refuses a bad email, takes an avatar
	 * from a picked image, survives one failed save and then saves. The test then checks the
	 * stored row on the server and the refreshed mine tab.
	 */
	@Test
	public void editOwnProfileUploadsAndRefreshesTheMineTab() throws Exception {
		final MainActivity main = mineTab();
		click(main, R.id.user_detail);
		final UserDetailActivity detail = next(main, UserDetailActivity.class);
		// UserTest shows edit_btn hidden on another user's detail page, so this wait lasts until
		// the page has loaded and shown the button for the user's own profile.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.edit_btn).getVisibility() == View.VISIBLE;
			}
		});
		click(detail, R.id.edit_btn);
		final UpdateUserActivity edit = next(detail, UpdateUserActivity.class);
		waitForText(edit.getWindow().getDecorView(), R.id.user_name, "张小明");
		assertEquals("test@example.com", text(root(edit), R.id.user_email));
		assertEquals("软件工程师", text(root(edit), R.id.user_work));
		// Spinner position 1 and the first sex radio are the seeded user's values, which the
		// detail page in UserTest shows as A型 and 男.
		assertEquals(1, ((Spinner) edit.findViewById(R.id.user_blood)).getSelectedItemPosition());
		assertTrue(((RadioButton) edit.findViewById(R.id.user_sex_0)).isChecked());
		// An address with no domain has to be stopped on the client. The save only toasts, and the
		// activity stays open for the rest of the test.
		type(edit, R.id.user_email, "zhang@");
		click(edit, R.id.save);
		waitForToast("邮箱格式不正确");

		// Item 0 of the avatar dialog starts an ACTION_PICK for result. The test answers that
		// request itself with an 8×8 PNG registered under a content Uri, so the activity has real
		// image bytes to decode.
		click(edit, R.id.user_img);
		shadowOf(shownDialog()).clickOnItem(0);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(edit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

		// Spinner position 4 arrives on the server as user_blood 3, and the second radio arrives
		// as user_sex 1. The stored blood number is therefore the spinner position minus one.
		type(edit, R.id.user_name, "张晓明");
		type(edit, R.id.user_email, "zhang@example.com");
		((Spinner) edit.findViewById(R.id.user_blood)).setSelection(4);
		((RadioButton) edit.findViewById(R.id.user_sex_1)).setChecked(true);
		// Only this save hits the broken call, so it shows the network-error toast. The retry with
		// the same fields then succeeds and finishes the activity.
		ApiServer.breakNext("user_update.php");
		click(edit, R.id.save);
		waitForToast("网络错误!");
		click(edit, R.id.save);
		waitForToast("修改成功!");
		assertTrue(edit.isFinishing());
		JSONObject user = ApiServer.data().getJSONArray("users").getJSONObject(0);
		assertEquals("张晓明 zhang@example.com 3 1", user.getString("user_name") + " " + user.getString("user_email") + " "
				+ user.getInt("user_blood") + " " + user.getInt("user_sex"));
		// The stored avatar name starts with user1_, the logged-in user's id, which shows that the
		// picked image was uploaded with the save.
		assertTrue(user.getString("user_img").startsWith("user1_"));
		// The MainActivity started at the beginning is still open, and it must show the new name.
		// A successful save therefore also makes the mine tab reload.
		waitForText(main.getWindow().getDecorView(), R.id.user_name, "张晓明");
	}

	@Test
	public void certificatesPageOnAndShare() throws Exception {
		MainActivity main = mineTab();
		click(main, R.id.lay_certificate);
		CertificateActivity certs = next(main, CertificateActivity.class);
		final ListView list = (ListView) certs.findViewById(R.id.cer_list);
		// The first page gives 7 rows and the retried 查看更多 brings the count to 9, so the second
		// page adds two rows.
		waitForCount(list, 7);
		// an answer that can't be read lets 查看更多 ask for the page again
		TextView more = (TextView) list.findViewById(R.id.more_btn);
		failedPage(more, "user_certificate.php");
		more.performClick();
		waitForCount(list, 9);
		// The same adapter position is used for reading the name and for the click, so the detail
		// page's title can be compared with what the list showed.
		String name = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.cer_name)).getText().toString();
		assertEquals("优秀志愿者证书", name);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		CertificateDetailActivity cer = next(certs, CertificateDetailActivity.class);
		assertEquals(name, text(root(cer), R.id.title));
		click(cer, R.id.shared_btn);
		assertTrue(sharePanel().contains(name));
	}

	@Test
	public void ownMapShowsSharesAndSharesItsScreenshot() throws Exception {
		MainActivity main = mineTab();
		click(main, R.id.lay_map);
		YunMapActivity map = next(main, YunMapActivity.class);
		final List<MarkerOptions> markers = ((MapView) map.findViewById(R.id.map)).getMap().getMarkers();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return markers.size() == 3;
			}
		});
		List<String> names = new ArrayList<String>();
		for (MarkerOptions m : markers) {
			names.add(m.getTitle());
		}
		// Marker titles must come in exactly this order. The screenshot button stays visible only
		// when there are shares, as the no-shares test below shows.
		assertEquals(Arrays.asList("山区助学计划", "北京冬衣捐赠", "上海助学图书角"), names);
		assertEquals(View.VISIBLE, map.findViewById(R.id.shared_scrren).getVisibility());
		click(map, R.id.shared_scrren);
		// ApiServer.start() is the base address the server's files are served under. A map_ name
		// under files/ in the shared text shows that the screenshot was uploaded before the panel
		// opened.
		assertTrue(sharePanel().contains("爱心足迹 " + ApiServer.start() + "files/map_"));
	}

	@Test
	public void mapTipsForNoSharesAndNetworkError() throws Exception {
		// User 2 starts with no shares, so the map toasts the empty case and hides the screenshot
		// button.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YunMapActivity.class);
		intent.putExtra("user_id", 2);
		YunMapActivity map = start(YunMapActivity.class, intent);
		waitForToast("此用户暂无分享！");
		assertEquals(View.GONE, map.findViewById(R.id.shared_scrren).getVisibility());
		// A share pointing at ac_id 99 gives the same network-error toast as a failed yun_data.php
		// request does later.
		ApiServer.data().getJSONArray("shares").put(new JSONObject().put("uid", 2).put("ac_id", 99));
		start(YunMapActivity.class, intent);
		waitForToast("网络错误！");
		// Without the reset, the next wait could be satisfied by the toast left over from the
		// previous start.
		ShadowToast.reset();
		ApiServer.breakNext("yun_data.php");
		start(YunMapActivity.class, intent);
		waitForToast("网络错误！");
	}

	@Test
	public void updateCheckDownloadsAndInstalls() throws Exception {
		final MainActivity main = mineTab();
		click(main, R.id.check_update);
		AlertDialog dialog = shownDialog();
		assertEquals(ApiServer.data().getJSONObject("version").getString("versionDesc"), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work posted by the positive button run, so the download
		// request exists before the query.
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = dm.query(new DownloadManager.Query());
		assertTrue(c.moveToFirst());
		long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		assertEquals(ApiServer.start() + "files/app.apk", shadowOf(request).getUri().toString());
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Starts already recorded are cleared, so the assertNull below can only see an activity
		// that the wrong-id broadcast started.
		shadowOf(main).clearNextStartedActivities();
		// The id + 1 broadcast belongs to some other download. Its being ignored proves the
		// receiver compares ids rather than reacting to any completion.
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).peekNextStartedActivity());
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		waitForStarted(main);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent must carry the package-archive MIME type and a file ending in
		// download/apk/MD_APP360.apk.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("download/apk/MD_APP360.apk"));
	}

	@Test
	public void updateCheckTipsForSameVersionAndNetworkError() throws Exception {
		MainActivity main = mineTab();
		// With lastVersion set to 1, the check reports the app as current and no update dialog
		// opens.
		ApiServer.data().getJSONObject("version").put("lastVersion", 1);
		click(main, R.id.check_update);
		waitForToast("已是最新版本");
		// The removed value is kept and put back after this step, so the proxy case still asks a
		// server that has version data.
		Object version = ApiServer.data().remove("version");
		click(main, R.id.check_update);
		waitForToast("网络错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ApiServer.data().put("version", version);
		// the server can't be reached: the request goes through a proxy on a port of this machine that nothing listens on
		ServerSocket closed = new ServerSocket(0);
		// Binding port 0 takes a free port from the system, and closing it leaves that port with
		// no listener.
		closed.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		// An empty http.nonProxyHosts overrides Java's default, which skips the proxy for
		// localhost and 127.*. Without it, the request would still reach the local ApiServer.
		System.setProperty("http.nonProxyHosts", "");
		ShadowToast.reset();
		try {
			click(main, R.id.check_update);
			waitForToast("网络错误");
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("http.nonProxyHosts");
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
