/*
 * Fetches the update descriptor from Urls.CHEKUPDATE on the shared pool and copies the android
 * element's fields from the XML into a VersionInfo. The outcome goes out through the class-wide
 * handler, while checkUpdate itself returns null at once.
 */
package com.obbebex.android.service;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.obbebex.android.config.Urls;
import com.obbebex.android.po.VersionInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class UpdateManager {
	/**
	 * Created when the class initializes, so it binds to the Looper of the thread that first uses
	 * UpdateManager, and callbacks run there.
	 */
	static Handler handler = new Handler();

	/**
	 * 检测版本升级，版本信息通过callback回调返回，方法本身始终返回null.
	 * 
	 * @param context
	 *            Context对象
	 * @param callback
	 *            检测结果回调
	 * @return null
	 */
	public static VersionInfo checkUpdate(final Context context,
			final UpdateManagerCallback callback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				VersionInfo versionInfo = null;
				boolean isSuccess = false;
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					URL url = new URL(Urls.CHEKUPDATE);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(20 * 1000);
					conn.setReadTimeout(20 * 1000);

					int code = conn.getResponseCode();
					// Any status other than 200 skips parsing and leaves isSuccess false, which
					// ends in onFail.
					if (code == 200) {
						is = conn.getInputStream();
						XmlPullParser xpp = Xml.newPullParser();
						xpp.setInput(is, "UTF-8");

						int eventType = xpp.getEventType();
						boolean findAndroid = false;
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								String name = xpp.getName();
								// An android element with no known children still yields onSuccess
								// with default fields. A later android element replaces the
								// earlier VersionInfo.
								if ("android".equals(name)) {
									findAndroid = true;
									isSuccess = true;
									versionInfo = new VersionInfo();
								}
								if (findAndroid) {
									if ("lastVersion".equals(name)) {
										// nextText leaves the parser on this element's end tag,
										// which xpp.next() steps over, so these four fields never
										// reset findAndroid. Any other element that closes inside
										// android does stop the capture.
										String lastVersion = xpp.nextText();
										versionInfo.setLastVersion(Integer
												.parseInt(lastVersion));
									} else if ("versionDesc".equals(name)) {
										String versionDesc = xpp.nextText();
										versionInfo.setVersionDesc(versionDesc);
									} else if ("forceUpdate".equals(name)) {
										String forceUpdate = xpp.nextText();
										versionInfo.setForceUpdate(Integer
												.parseInt(forceUpdate));
									} else if ("downloadUrl".equals(name)) {
										String downloadUrl = xpp.nextText();
										versionInfo.setDownloadUrl(downloadUrl);
									}
								}
								break;
							case XmlPullParser.END_TAG:
								findAndroid = false;
								break;
							}
							eventType = xpp.next();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A non-numeric lastVersion or forceUpdate makes parseInt throw, so a partly
					// filled VersionInfo is dropped in favour of onFail.
					isSuccess = false;
				} finally {
					// 断开连接, 回复的流随之关闭
					if (conn != null) {
						conn.disconnect();
					}
				}
				final VersionInfo info = versionInfo;
				final boolean f = isSuccess;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (f) {
							callback.onSuccess(info);
						} else {
							callback.onFail();
						}
					}
				});
			}
		});
		return null;
	}
}
