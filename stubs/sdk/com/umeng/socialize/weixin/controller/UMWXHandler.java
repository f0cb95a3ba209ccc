/*
 * Plain stand-in for the Umeng social SDK's WeChat handler; it sends nothing anywhere.
 * It owns no request code (0).
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		// appId and appSecret are dropped; Umeng's handler uses them for WeChat.
		super(0);
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
