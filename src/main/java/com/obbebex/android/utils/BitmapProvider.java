/*
 * Writes a Bitmap to a file as PNG. The quality value 100 has no effect because PNG is lossless.
 * The stream is closed even if compression or flushing throws, and the IOException still reaches
 * the caller.
 */
package com.obbebex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapProvider {

	/** 把图片以 PNG 保存到 path */
	public static void saveImage(Context context, String path, Bitmap bitmap)
			throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}
}
