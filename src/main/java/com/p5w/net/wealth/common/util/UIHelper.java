/*
 * Shows short toasts and wipes the cache. The wipe empties the app's files, cache and external
 * cache directories, then reports success with a toast.
 */
package com.p5w.net.wealth.common.util;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

/**
 * 应用程序UI工具包：短提示与清除缓存
 */
public class UIHelper {

	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/** 清除app缓存 */
	public static void clearAppCache(Context context) {
		clearDir(context.getFilesDir());
		clearDir(context.getCacheDir());
		clearDir(MethodsCompat.getExternalCacheDir(context));
		ToastMessage(context, "缓存清除成功");
	}

	private static void clearDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				// Contents go first because File.delete removes only empty directories. The
				// directories passed in are kept.
				clearDir(f);
			}
			f.delete();
		}
	}
}
