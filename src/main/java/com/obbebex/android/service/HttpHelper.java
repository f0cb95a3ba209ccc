/*
 * Static helpers that send GET and form POST requests with Commons HttpClient, carrying a cookie
 * string persisted in SharedPreferences from one call to the next. Each request builds a fresh
 * client, and the stored cookie string goes out as a header. On a 200 reply the client's unexpired
 * cookies are saved and the body is returned as a string, while any other status or I/O error
 * yields null. Multipart uploads go through the separate HttpComponents client without cookies.
 * Image fetches hand back the raw response stream, which must be closed to free the connection.
 */
package com.obbebex.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obbebex.android.config.CnstantInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.util.EncodingUtil;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpHelper {

	public static final String UTF_8 = "UTF-8";

	/**
	 * Both timeouts are in milliseconds, so 20000 allows 20 seconds to connect and 20 seconds of
	 * silence while reading.
	 */
	private static final int TIMEOUT_CONNECTION = 20000;

	private static final int TIMEOUT_SOCKET = 20000;

	public static final String ASC = "ascend";

	public static final String DESC = "descend";

	public static final String TAG = "HttpHelper";

	public static String cookieString = new String();

	/**
	 * The Cookie header carries the string passed in, not the client's cookie state, so a
	 * brand-new client still sends the cookies saved by an earlier call; getHttpGet builds a GET
	 * the same way.
	 */
	private static PostMethod getHttpPost(String url, String cookname, String userAgent) {
		PostMethod httpPost = new PostMethod(url);
		httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpPost.setRequestHeader("Host", "http://203.0.113.10:8080/obbebex/api/");
		httpPost.setRequestHeader("Connection", "Keep-Alive");
		httpPost.setRequestHeader("Cookie", cookname);
		httpPost.setRequestHeader("User-Agent", userAgent);
		return httpPost;
	}

	private static GetMethod getHttpGet(String url, String cookname, String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Host", "http://203.0.113.10:8080/obbebex/api/");
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookname);
		httpGet.setRequestHeader("User-Agent", userAgent);
		return httpGet;
	}

	/**
	 * Cookie parsing follows the browser-compatible policy, the default retry handler resends
	 * after recoverable I/O failures, and form parameters are encoded as UTF-8.
	 */
	private static HttpClient getHttpClient() {
		// 每个请求用自己的 HttpClient, 连接释放时就关闭
		HttpClient httpClient = new HttpClient(new SimpleHttpConnectionManager(true));
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_CONNECTION);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpClient.getParams().setContentCharset(UTF_8);
		return httpClient;
	}

	/**
	 * Returns the string last written by saveCookie to the same private preferences, or the
	 * default if nothing has been saved yet.
	 */
	private static String getCookie(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		String cookiestr = sharedPreferences.getString("", "");
		return cookiestr;
	}

	/**
	 * Replaces the whole stored string; commit writes synchronously, so the calling thread blocks
	 * until the write finishes.
	 */
	private static void saveCookie(Context context, String user_cookie) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("", user_cookie);
		editor.commit();
	}

	public static String getHttpData(Context context, String URL, List<NameValuePair> parameters) {
		String tmcookies = getCookie(context);
		HttpClient httpClient = getHttpClient();
		// A null list leaves the URL as given. Otherwise each pair is form-encoded in UTF-8 on its
		// own and the pairs are joined with &, because the flag is true only before the first
		// pair. For example, [a=1, b=x y] turns /list into /list?a=1&b=x+y, while an empty list
		// leaves a bare trailing ?.
		if (parameters != null) {
			URL += "?";
			boolean prependAnd = true;
			for (NameValuePair pair : parameters) {
				if (!prependAnd)
					URL += "&";
				URL += EncodingUtil.formUrlEncode(new NameValuePair[] { pair }, UTF_8);
				prependAnd = false;
			}
		}
		GetMethod httpGet = getHttpGet(URL, tmcookies, CnstantInfo.USER_AGENT);
		try {
			// Only an exact 200 counts as success; any other status skips cookie saving and ends
			// in null after the connection is released.
			if (httpClient.executeMethod(httpGet) == 200) {
				// Because the client is new, its state holds only cookies set during this request.
				// Expired ones are dropped and the rest are joined with ";". The stored string is
				// replaced only when at least one cookie remains, so a reply without cookies keeps
				// the old one.
				httpClient.getState().purgeExpiredCookies();
				Cookie[] cookies = httpClient.getState().getCookies();
				String tmpcookies = "";
				for (Cookie ck : cookies) {
					tmpcookies += ck.toString() + ";";
				}
				if (tmpcookies.length() > 0) {
					saveCookie(context, tmpcookies);
				}
				String response = httpGet.getResponseBodyAsString();
				Log.i(TAG, response);
				return response;
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpGet.releaseConnection();
		}
		return null;
	}

	/**
	 * Uses the other HttpClient library with no stored cookie and no status check, so the body of
	 * any status is returned; any exception gives null.
	 */
	public static String postUploadHttpData(Context context, String URL, MultipartEntity parameters) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL);
		httppost.setEntity(parameters);
		try {
			HttpResponse response = httpclient.execute(httppost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),
					UTF_8));
			StringBuilder s = new StringBuilder();
			// readLine strips line breaks, so a two-line body a and b comes back as ab.
			while (true) {
				String sResponse = reader.readLine();
				if (sResponse == null) {
					break;
				} else {
					s = s.append(sResponse);
				}
			}
			System.out.println(s.toString());
			return s.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭连接, 回复的流随之关闭
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	public static String postHttpData(Context context, String URL, List<NameValuePair> parameters) {
		String tmcookies = getCookie(context);
		HttpClient httpClient = getHttpClient();
		PostMethod httpPost = getHttpPost(URL, tmcookies, CnstantInfo.USER_AGENT);
		// Pairs go into the form-encoded POST body rather than the URL; the rest mirrors
		// getHttpData, including saving cookies on 200 and returning null otherwise.
		if (parameters != null) {
			for (NameValuePair pair : parameters) {
				httpPost.addParameter(pair);
			}
		}
		try {
			if (httpClient.executeMethod(httpPost) == 200) {
				httpClient.getState().purgeExpiredCookies();
				Cookie[] cookies = httpClient.getState().getCookies();
				String tmpcookies = "";
				for (Cookie ck : cookies) {
					tmpcookies += ck.toString() + ";";
				}
				if (tmpcookies.length() > 0) {
					saveCookie(context, tmpcookies);
				}
				String response = httpPost.getResponseBodyAsString();
				Log.i(TAG, response);
				return response;
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpPost.releaseConnection();
		}
		return null;
	}

	/**
	 * decodeStream yields null for a null stream or for data it cannot decode, so a failed fetch
	 * and a bad image both return null.
	 */
	public static Bitmap getNetBitmap(Context context, String path) {
		Bitmap map = null;
		try {
			InputStream inputStream = getPicInputStream(context, path);
			map = BitmapFactory.decodeStream(inputStream);
			if (inputStream != null) {
				// 关闭流即释放并关闭它的连接
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * On 200 the connection is not released here; it stays held until the returned stream is
	 * closed, as getNetBitmap does. Cookies from this reply are not saved.
	 */
	public static InputStream getPicInputStream(Context context, String path) {
		String tmcookies = getCookie(context);
		HttpClient httpClient = getHttpClient();
		GetMethod httpGet = getHttpGet(path, tmcookies, CnstantInfo.USER_AGENT);
		try {
			if (httpClient.executeMethod(httpGet) == 200) {
				return httpGet.getResponseBodyAsStream();
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
