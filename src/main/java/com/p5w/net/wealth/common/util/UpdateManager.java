/*
 * Queries the version endpoint on a background thread and hands versionCode and downloadUrl to the
 * screen on the main thread. Any failure shows the network-error toast instead.
 */
package com.p5w.net.wealth.common.util;

import android.os.Handler;
import android.os.Looper;

import com.p5w.net.wealth.ui.ActionActivity;

import org.json.JSONObject;

/**
 * 应用程序更新: 向服务器查询最新版本, 结果交给界面的processCheckVersionResult
 */
public class UpdateManager {

	private static final String CHECK_VERSION = "http://203.0.113.1/sdk/app/version";
	private static final UpdateManager updateManager = new UpdateManager();

	public static UpdateManager getUpdateManager() {
		return updateManager;
	}

	/** 检查更新; isShowMsg为true时没有新版本也提示 */
	public void checkAppUpdate(final ActionActivity activity, final boolean isShowMsg) {
		// Bound to the main looper, so both posts below run on the UI thread whatever thread calls
		// this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String result = NetUtils.postRequest(CHECK_VERSION, null);
				try {
					// A null result from a failed request, or a reply missing either field, throws
					// here and ends in the catch.
					JSONObject jo = new JSONObject(result);
					final int versionCode = jo.getInt("versionCode");
					final String downloadUrl = jo.getString("downloadUrl");
					handler.post(new Runnable() {
						@Override
						public void run() {
							activity.processCheckVersionResult(versionCode, downloadUrl, isShowMsg);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							UIHelper.ToastMessage(activity, com.p5w.net.wealth.R.string.http_exception_error);
						}
					});
				}
			}
		}.start();
	}
}
