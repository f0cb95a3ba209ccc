package com.obbebex.android.utils;

import android.os.Environment;

import java.io.File;

/**
 * Builds a new PNG path in an obbebex folder on external storage, creating the folder when needed.
 * The millisecond timestamp in the name keeps successive files apart.
 */
public class FileUtils {

	/** SD卡上的临时 PNG 文件路径: /sdcard/obbebex/temp_时间.png */
	public static String createSdTempPNG() {
		File dir = new File(Environment.getExternalStorageDirectory(), "obbebex");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "temp_" + System.currentTimeMillis() + ".png")
				.getPath();
	}
}
