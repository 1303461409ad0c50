/*
 * Sums a directory tree's file sizes recursively and formats a byte count in the largest fitting
 * unit with two decimals.
 */
package com.p5w.net.wealth.common.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具: 目录大小与大小显示
 */
public class FileUtils {

	/** 目录下所有文件的字节数 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return 0;
		}
		long size = 0;
		for (File f : dir.listFiles()) {
			size += f.isDirectory() ? getDirSize(f) : f.length();
		}
		return size;
	}

	/** 显示为 B、KB、MB 或 G */
	public static String formatFileSize(long fileS) {
		// For example, 1536 bytes gives 1.50KB. Zero bytes gives .00B, because # prints no leading
		// zero.
		DecimalFormat df = new DecimalFormat("#.00");
		if (fileS < 1024) {
			return df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		}
		return df.format((double) fileS / 1073741824) + "G";
	}
}
