/*
 * String checks that all accept null without throwing; null always gives false or true as named,
 * never an exception.
 */
package com.obbebex.android.utils;

/**
 * 字符串检查
 */
public class StringUtils {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null 或只有空白 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 11位, 1开头, 第二位3-9 */
	public static boolean isMobileNO(String mobile) {
		// For example, 13800000000 passes, while 12800000000 fails on the second digit and
		// 1380000000 fails on length.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmail(String email) {
		return email != null
				&& email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
