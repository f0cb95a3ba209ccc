/*
 * Converts dip to pixels using the display density, rounding half up: 10 dip at density 1.5 gives
 * 15.5, which truncates to 15.
 */
package com.obbebex.android.utils;

import android.content.Context;

public class DisplayUtil {

	/** dip 转 px */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
