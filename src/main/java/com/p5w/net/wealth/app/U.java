/*
 * Small static helpers. One creates the shared image loader in AppContext and another displays an
 * image through it. Two strip formatting from amount strings.
 */
package com.p5w.net.wealth.app;

import android.content.Context;
import android.widget.ImageView;

import com.p5w.net.wealth.common.util.ImageLoader;

/**
 * 常用小工具：图片缓存与金额文字处理
 */
public class U {

	/** 建立全局的图片加载器 */
	public static void initImageCache(Context context) {
		AppContext.mImageFetcher = new ImageLoader(context.getApplicationContext());
	}

	public static void setImage(ImageView iv, String url) {
		AppContext.mImageFetcher.DisplayImage(url, iv);
	}

	/** 去掉千分位逗号及小数部分, 例如 "1,500,000.50" -> "1500000" */
	public static String delCommer(String s) {
		String r = s.replace(",", "");
		int dot = r.indexOf('.');
		return dot < 0 ? r : r.substring(0, dot);
	}

	/** 去掉空白与千分位逗号 */
	public static String delSpe(String s) {
		return s.replaceAll("[\\s,]", "");
	}
}
