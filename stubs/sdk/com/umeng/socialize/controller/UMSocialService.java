/*
 * Plain stand-in for the Umeng social SDK's share service; it sends nothing anywhere.
 * openShare shows a plain panel listing the platforms set and the content set for each.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	// Chinese names, in the order of SHARE_MEDIA
	private static final String[] NAMES = { "微信", "微信朋友圈", "QQ空间", "新浪微博" };

	private final Config config = new Config();
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(
			SHARE_MEDIA.class);

	UMSocialService() {
	}

	public Config getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		// forceLogin is ignored; Umeng first logs in to the chosen platform when it is true.
		String[] items = new String[config.platforms.size()];
		for (int i = 0; i < items.length; i++) {
			SHARE_MEDIA platform = config.platforms.get(i);
			BaseShareContent content = contents.get(platform);
			items[i] = NAMES[platform.ordinal()];
			if (content != null) {
				items[i] += ": " + content.getTitle() + " " + content.getTargetUrl();
			}
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// nothing is sent
						dialog.dismiss();
					}
				}).show();
	}

	public static class Config {
		private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

		public void setPlatforms(SHARE_MEDIA... medias) {
			platforms.clear();
			Collections.addAll(platforms, medias);
		}

		public UMSsoHandler getSsoHandler(int requestCode) {
			return UMSsoHandler.getAdded(requestCode);
		}
	}
}
