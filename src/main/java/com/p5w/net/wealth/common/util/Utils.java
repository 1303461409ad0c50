/*
 * Formats amount strings through BigDecimal, and dates through a new SimpleDateFormat on each
 * call.
 */
package com.p5w.net.wealth.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 金额与日期格式化
 */
public class Utils {

	/** 金额取整并加千分位, 例如 "1200000.5" -> "1,200,000" */
	public static String moneyNoEnd(String money) {
		// Commas are stripped so formatted input parses. DecimalFormat rounds half-even, so "2.5"
		// gives "2" and "3.5" gives "4".
		return new DecimalFormat("#,##0").format(new BigDecimal(money.replace(",", "")));
	}

	/** 金额保留两位小数, 例如 "1200.5" -> "1200.50" */
	public static String moneyTwoEnd(String money) {
		return new DecimalFormat("0.00").format(new BigDecimal(money.replace(",", "")));
	}

	/** 保留两位小数(支付接口的金额格式) */
	public static String doubleEnd(String num) {
		// Unlike the money methods this strips no commas, so "1,200" makes BigDecimal throw
		// NumberFormatException.
		return new DecimalFormat("0.00").format(new BigDecimal(num));
	}

	/** 保留一位小数 */
	public static String doubleOneEnd(String num) {
		return new DecimalFormat("0.0").format(new BigDecimal(num));
	}

	/** 日期 yyyyMMdd (支付接口的日期格式) */
	public static String dateFomart1(Date date) {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
	}

	/** 时间 yyyy-MM-dd HH:mm:ss */
	public static String timeFomart1(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}
}
