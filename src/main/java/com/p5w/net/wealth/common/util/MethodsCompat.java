/*
 * Passes through to the context's external cache directory, which can be null.
 */
package com.p5w.net.wealth.common.util;

import android.content.Context;

import java.io.File;

/**
 * 按系统版本调用的方法
 */
public class MethodsCompat {

	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
