/*
 * Broadcast identifier strings: a common name plus action tags for location, login and data
 * loading.
 */
package com.obbebex.android.config;

public class BroadCast {

	// 广播标识
	public final static String NAME = "broad";

	// 定位广播
	public final static String ADDRESS = "address";
	
	public final static String LOGIN = "login";
	
	public final static String LOADDATAS = "loaddatas";
}
