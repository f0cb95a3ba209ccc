/*
 * Plain stand-in for the Umeng social SDK's Sina Weibo login handler; it sends nothing anywhere.
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class SinaSsoHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 5668;

	public SinaSsoHandler(Context context) {
		super(REQUEST_CODE);
	}
}
