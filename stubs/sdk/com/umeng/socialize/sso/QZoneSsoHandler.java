/*
 * Plain stand-in for the Umeng social SDK's QQ Zone login handler; it sends nothing anywhere.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 5657;

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		// appId and appKey are dropped; Umeng's handler signs in to QQ with them.
		super(REQUEST_CODE);
	}
}
