/*
 * Plain stand-in for the Umeng social SDK's share image; it keeps the address and loads nothing.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
