/*
 * Hashes the UTF-8 bytes of a string with MD5 into 32 lowercase hex digits. It returns null if
 * anything throws, including on null input.
 */
package com.p5w.net.wealth.common.util;

import java.security.MessageDigest;

/**
 * MD5加密(32位小写十六进制)
 */
public class MD5Util {

	public static String MD5(String s) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
