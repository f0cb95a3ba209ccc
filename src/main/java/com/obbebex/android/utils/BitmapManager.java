/*
 * Loads network images into ImageViews. A hit in the soft-reference cache is shown at once.
 * Otherwise the default drawable is shown, the download runs on ThreadManager's pool, and the
 * result is posted back to the main looper, where it is cached and applied. The view's tag holds
 * the URL last requested for it, and a result is applied only if the tag still matches. A recycled
 * list row therefore never shows a stale image, and a failed download leaves the default drawable
 * in place and caches nothing.
 */
package com.obbebex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obbebex.android.service.HttpHelper;
import com.obbebex.android.service.ThreadManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片: 先显示默认图, 后台下载后在主线程设置
 */
public class BitmapManager {

	private static Handler handler = new Handler(Looper.getMainLooper());

	/** 只在主线程读写 */
	private static Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public void loadBitmap(final String url, final ImageView imageView,
			Drawable defaultDrawable) {
		// 记住该控件当前要显示的地址, 列表行复用时旧的结果不会覆盖新的
		imageView.setTag(url);
		SoftReference<Bitmap> ref = cache.get(url);
		Bitmap cached = ref == null ? null : ref.get();
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(defaultDrawable);
		// A null or blank URL stops after the default image, with no download.
		if (StringUtils.isEmpty(url)) {
			return;
		}
		final Context context = imageView.getContext();
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = HttpHelper.getNetBitmap(context, url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							cache.put(url, new SoftReference<Bitmap>(bitmap));
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		});
	}
}
