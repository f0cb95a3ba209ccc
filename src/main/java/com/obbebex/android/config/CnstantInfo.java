/*
 * Holds the user-agent string the app sends to identify itself.
 */
package com.obbebex.android.config;

public class CnstantInfo {
	
	 public static final String USER_AGENT = "android";

}
