/*
 * Plain stand-in for the Umeng social SDK's platform login handler; it authorizes nothing and sends
 * nothing anywhere. Added handlers are kept by request code for the one share service.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class UMSsoHandler {
	private static final Map<Integer, UMSsoHandler> added = new HashMap<Integer, UMSsoHandler>();

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public void addToSocialSDK() {
		synchronized (added) {
			added.put(requestCode, this);
		}
	}

	/**
	 * Empty here; Umeng's handler hands the platform's login result back to its SDK.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	/** The handler added last that owns this request code (0 is owned by none), or null. */
	public static UMSsoHandler getAdded(int requestCode) {
		synchronized (added) {
			return requestCode == 0 ? null : added.get(requestCode);
		}
	}
}
