/*
 * Sets up the Umeng share service and opens its share panel. At startup it registers the WeChat,
 * WeChat Moments and Sina Weibo handlers and sets the platform list. Each share call builds
 * content for each platform from one title, link, text and image URL, then opens the panel. All of
 * this goes through the single mController instance, which holds both the platform setup and the
 * content, so content must be set before openShare for the panel to show the current values.
 * onActivityResult hands SSO authorization results to the handler that matches the request code.
 */
package com.obbebex.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class APPContext extends Application {
	/**
	 * One service instance is fetched under the descriptor "com.umeng.share" and shared by init,
	 * share and onActivityResult, so handlers and platforms set up in init apply to every later
	 * share.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process start, before any Activity can call share, so the WeChat and Sina
		// handlers are already registered when the panel first opens.
		init();
	}

	/**
	 * 分享
	 * 
	 * @param activity
	 * @param title
	 * @param url
	 * @param content
	 * @param imgUrl
	 */
	public void share(Activity activity, String title, String url,
			String content, String imgUrl) {
		// 设置shareMedia
		setWeiXin(title, url, content, imgUrl);
		// The activity argument is passed along, but these two methods build their content only
		// from the strings and the application context.
		sina(activity, title, url, content, imgUrl);
		qqZone(activity, title, url, content, imgUrl);
		// qq
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// This handler is built from the calling Activity and registered on each share call, while
		// the WeChat and Sina handlers are registered once in init with the application context.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();

		// 打开分享面板
		mController.openShare(activity, false);
	}

	/**
	 * SSO授权回调
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// A null handler means no registered handler matches this request code, and the result is
		// ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void init() {
		// 这里需要替换成你在微信开发平台注册应用的AppID
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";

		// 微信与微信朋友圈的appId和appSecret一样
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		// The plain WeChat handler is registered first.
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		// A second handler with the same id and secret is switched to Moments before it is
		// registered, so WeChat and Moments appear as separate entries.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler(this);
		sinaSsoHandler.addToSocialSDK();

		// 设置第三方平台
		// 微信平台、QQ、新浪当然还有其他的空间等等，都在这里面添加
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
	}

	/**
	 * 微信特有,也可设置分享到微信内容
	 * 
	 * @param title
	 * @param url
	 * @param content
	 * @param imgUrl
	 */
	public void setWeiXin(String title, String url, String content,
			String imgUrl) {
		// One image object built from imgUrl is shared by the WeChat and Moments contents, and url
		// serves as both the app site and the target link.
		UMImage umimage = new UMImage(this, imgUrl);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setAppWebSite(url);
		weixinContent.setTitle(title);
		weixinContent.setShareContent(content);
		weixinContent.setShareImage(umimage);
		weixinContent.setTargetUrl(url);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setAppWebSite(url);
		circleMedia.setTitle(title);
		circleMedia.setShareContent(content);
		circleMedia.setTargetUrl(url);
		circleMedia.setShareImage(umimage);

		// Both contents are set on the same controller that share later opens, so the panel's
		// WeChat and Moments entries carry these values.
		mController.setShareMedia(weixinContent);
		mController.setShareMedia(circleMedia);

	}

	/**
	 * 设置新浪分享(注意：带图片)
	 * 
	 * @param activity
	 * @param title
	 * @param url
	 * @param content
	 * @param imgUrl
	 */
	private void sina(Activity activity, String title, String url,
			String content, String imgUrl) {
		// The Sina content is built in the same way as the WeChat content and is always given the
		// image.
		UMImage umimage = new UMImage(this, imgUrl);
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setAppWebSite(url);
		sinaContent.setTitle(title);
		sinaContent.setShareContent(content);
		sinaContent.setTargetUrl(url);
		sinaContent.setShareImage(umimage);
		mController.setShareMedia(sinaContent);
	}

	/**
	 * QQ空间分享
	 */
	private void qqZone(Activity activity, String title, String url, String content,
			String imgUrl) {
		// Builds the QZone content from the same four values and sets it on the shared controller.
		UMImage umimage = new UMImage(this, imgUrl);
		QZoneShareContent qqShareContent = new QZoneShareContent();
		qqShareContent.setAppWebSite(url);
		qqShareContent.setTitle(title);
		qqShareContent.setShareContent(content);
		qqShareContent.setTargetUrl(url);
		qqShareContent.setShareImage(umimage);
		mController.setShareMedia(qqShareContent);
	}

}
