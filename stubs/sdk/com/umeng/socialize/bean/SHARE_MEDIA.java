/*
 * Plain stand-in for the Umeng social SDK's share platform list; it sends nothing anywhere.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng has many more platforms.
	 */
	WEIXIN, WEIXIN_CIRCLE, QZONE, SINA
}
