/*
 * Static checks for blank strings and mobile numbers.
 */
package com.p5w.net.wealth.common.util;

import java.util.regex.Pattern;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	/**
	 * Matches eleven digits where the first is 1 and the second is 3 to 9. For example,
	 * 13812345678 matches but 12812345678 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 判断给定字符串是否空白串(null、空串或只含空白字符) */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/** 判断是否为手机号码 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
