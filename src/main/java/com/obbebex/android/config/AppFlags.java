/*
 * Holds the preference key string used to mark a logged-in state.
 */
package com.obbebex.android.config;

public class AppFlags {

	/** 登录标识 */
	public final static String flag = "login_flag";
}
