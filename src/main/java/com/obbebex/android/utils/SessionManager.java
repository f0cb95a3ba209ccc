/*
 * Static helpers over one private SharedPreferences file. It holds the session pair md_uid and
 * md_id, plus a login flag kept separate from that pair. Writes use commit, so the values are
 * stored when each call returns.
 */
package com.obbebex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbebex.android.config.AppSharedPreferencesInfo;

/**
 * 登录状态和会话, 存在 SharedPreferences 里
 */
public class SessionManager {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(AppSharedPreferencesInfo.SP_NAME,
				Context.MODE_PRIVATE);
	}

	public static void saveSession(Context context, int md_uid, String md_id) {
		getSp(context).edit().putInt("md_uid", md_uid)
				.putString("md_id", md_id).commit();
	}

	public static UserSession getSession(Context context) {
		SharedPreferences sp = getSp(context);
		UserSession session = new UserSession();
		session.md_uid = sp.getInt("md_uid", 0);
		// Missing values read as 0 and an empty string, so a cleared session still returns an
		// object rather than null.
		session.md_id = sp.getString("md_id", "");
		return session;
	}

	public static void saveLoginFlag(Context context) {
		getSp(context).edit()
				.putBoolean(AppSharedPreferencesInfo.LOGINFLAG, true).commit();
	}

	/**
	 * MainActivity checks this flag before opening the 我的 tab.
	 */
	public static boolean isLogin(Context context) {
		return getSp(context).getBoolean(AppSharedPreferencesInfo.LOGINFLAG,
				false);
	}

	/** 登录后记录用户检查已完成 */
	public static void outCheckUser(Context context) {
		getSp(context).edit()
				.putBoolean(AppSharedPreferencesInfo.CHECKUSER, false).commit();
	}

	/**
	 * Removes only the session pair; the login flag is reset separately by loginOut.
	 */
	public static void clearSession(Context context) {
		getSp(context).edit().remove("md_uid").remove("md_id").commit();
	}

	public static void loginOut(Context context) {
		getSp(context).edit()
				.putBoolean(AppSharedPreferencesInfo.LOGINFLAG, false).commit();
	}
}
