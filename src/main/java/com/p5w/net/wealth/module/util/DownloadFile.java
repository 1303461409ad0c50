/*
 * Downloads one URL off the main thread into the app's external files directory, naming the file
 * after the last path segment. It then toasts the saved path or a failure.
 */
package com.p5w.net.wealth.module.util;

import android.content.Context;
import android.os.AsyncTask;

import com.p5w.net.wealth.common.util.NetUtils;
import com.p5w.net.wealth.common.util.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载新版本安装包到应用的外部文件目录, 完成后提示保存位置
 */
public class DownloadFile extends AsyncTask<String, Integer, File> {
	private final Context context;

	public DownloadFile(Context context) {
		this.context = context;
	}

	@Override
	protected File doInBackground(String... urls) {
		try {
			String url = urls[0];
			// The name is everything after the last slash, so ".../app/wealth.apk" saves as
			// wealth.apk. An existing file of that name is overwritten.
			File file = new File(context.getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
			InputStream in = new URL(NetUtils.resolve(url)).openStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		UIHelper.ToastMessage(context, file == null ? "下载失败" : "已下载到 " + file.getPath());
	}
}
