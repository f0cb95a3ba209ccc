/*
 * Constant names used as SharedPreferences file name and keys for login, user-check and cookie
 * values.
 */
package com.obbebex.android.config;

public class AppSharedPreferencesInfo {

	public final static String SP_NAME = "SP_NAME";
	public final static String LOGINFLAG = "login_flag";
	public final static String CHECKUSER = "check_user";
	public final static String COOKIE = "";

}
