/*
 * Sends JSON POST requests and rewrites fixed server prefixes in URLs. The request, image and
 * installer download code shown here all pass their URL through resolve first.
 */
package com.p5w.net.wealth.common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 网络请求工具
 */
public class NetUtils {

	private static final String API_HOST = "http://203.0.113.1/";
	private static final String DOC_HOST = "http://203.0.113.10/";
	private static final String CONTRACT_HOST = "http://203.0.113.11/";

	/**
	 * 代码中的固定服务器地址可用系统属性改指: wealth.api 替换 API_HOST, wealth.doc 替换 DOC_HOST 和 CONTRACT_HOST
	 * (例如 -Dwealth.api=http://127.0.0.1:8080/)
	 */
	public static String resolve(String url) {
		// CONTRACT_HOST reads the same wealth.doc property as DOC_HOST, so one override moves
		// both. Prefixes are tried in order and only the first match is replaced. A URL matching
		// none is returned unchanged.
		String[][] hosts = { { API_HOST, "wealth.api" }, { DOC_HOST, "wealth.doc" }, { CONTRACT_HOST, "wealth.doc" } };
		for (String[] host : hosts) {
			if (url.startsWith(host[0])) {
				return System.getProperty(host[1], host[0]) + url.substring(host[0].length());
			}
		}
		return url;
	}

	/** POST提交JSON参数(可为null), 返回应答文本, 失败时返回null */
	public static String postRequest(String url, JSONObject params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			// Opening the output stream starts the request body. With null params an empty body is
			// still sent.
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				out.write(params.toString().getBytes("UTF-8"));
			}
			out.close();
			// Any status other than 200, even another 2xx code, gives null, as a thrown exception
			// does.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
