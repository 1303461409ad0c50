/*
 * Holds app-wide state: static fields for the shared image loader and the asset summary, plus a
 * login flag backed by one private SharedPreferences file. saveLoginInfo writes login details key
 * by key under user.* names, and getLoginInfo reads them back into a fresh TbUser. onCreate sets
 * the flag from whether a user id is stored, so a saved login survives restarts. cleanLoginInfo
 * wipes the whole file, not only the user keys, and clears the flag.
 */
package com.p5w.net.wealth.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.p5w.net.wealth.bean.MyInfo;
import com.p5w.net.wealth.bean.TbUser;
import com.p5w.net.wealth.common.util.ImageLoader;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及登录信息
 */
public class AppContext extends Application {

	/** 债券标的号前缀 */
	public static final String ZQPRIFIX = "ZQ";
	/** 信托标的号前缀 */
	public static final String XTPRIFIX = "XT";

	public static boolean SHOW_LOGIN_FLAG = true;

	/**
	 * Set by U.initImageCache. The gallery and U.setImage call it directly, so that setup must
	 * come first.
	 */
	public static ImageLoader mImageFetcher;

	public static MyInfo myInfo = new MyInfo();

	private static final String CONFIG = "app_config";

	private boolean login = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// getProperty gives an empty string for a missing key, so any stored non-empty user id
		// counts as logged in.
		login = getProperty("user.userId").length() > 0;
	}

	/** 检测网络是否可用 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/** 判断当前版本是否兼容目标版本的方法 */
	public static boolean isMethodsCompat(int VersionCode) {
		// For example, VersionCode 11 returns true on API level 11 and above.
		return android.os.Build.VERSION.SDK_INT >= VersionCode;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	/** 保存登录信息 */
	public void saveLoginInfo(TbUser user) {
		// setProperty skips nulls, so a field the user object leaves null keeps its earlier stored
		// value instead of being cleared.
		setProperty("user.userId", user.getUserId());
		setProperty("user.loginName", user.getLoginName());
		setProperty("user.userName", user.getUserName());
		setProperty("user.userPass", user.getUserPass());
		setProperty("user.cellPhone", user.getCellPhone());
		setProperty("user.idCard", user.getIdCard());
		setProperty("user.bankName", user.getBankName());
		setProperty("user.bankCardId", user.getBankCardId());
		setProperty("user.bankUserName", user.getBankUserName());
		setProperty("user.ipsNo", user.getIpsNo());
		setProperty("user.email", user.getEmail());
		setProperty("user.identifyNo", user.getIdentifyNo());
		setProperty("user.sex", user.getSex());
		setProperty("user.IPSBalance", user.getIPSBalance());
		setProperty("user.pIpsFeeType", user.getpIpsFeeType());
		setProperty("user.openOrderNumber", user.getOpenOrderNumber());
		// Stored as the text true or false, which getLoginInfo reads back with
		// Boolean.parseBoolean.
		setProperty("user.isRememberMe", String.valueOf(user.isRememberMe()));
		login = true;
	}

	/** 获取登录信息 */
	public TbUser getLoginInfo() {
		TbUser user = new TbUser();
		user.setUserId(getProperty("user.userId"));
		user.setLoginName(getProperty("user.loginName"));
		user.setUserName(getProperty("user.userName"));
		user.setUserPass(getProperty("user.userPass"));
		user.setCellPhone(getProperty("user.cellPhone"));
		user.setIdCard(getProperty("user.idCard"));
		user.setBankName(getProperty("user.bankName"));
		user.setBankCardId(getProperty("user.bankCardId"));
		user.setBankUserName(getProperty("user.bankUserName"));
		user.setIpsNo(getProperty("user.ipsNo"));
		user.setEmail(getProperty("user.email"));
		user.setIdentifyNo(getProperty("user.identifyNo"));
		user.setSex(getProperty("user.sex"));
		// An empty balance, as the server may send, is no money: the screens read it as a number.
		String balance = getProperty("user.IPSBalance");
		user.setIPSBalance(balance.equals("") ? "0" : balance);
		user.setpIpsFeeType(getProperty("user.pIpsFeeType"));
		user.setOpenOrderNumber(getProperty("user.openOrderNumber"));
		// A missing key gives an empty string, which parseBoolean reads as false.
		user.setRememberMe(Boolean.parseBoolean(getProperty("user.isRememberMe")));
		return user;
	}

	/** 清除登录信息 */
	public void cleanLoginInfo() {
		// Clears every key in app_config, including anything stored through setProperty that is
		// not a login field.
		getSharedPreferences(CONFIG, MODE_PRIVATE).edit().clear().commit();
		login = false;
	}

	/** 用户注销 */
	public void Logout() {
		cleanLoginInfo();
	}

	/** 保存一个值; 为null时保留已保存的值 */
	public void setProperty(String key, String value) {
		if (value == null) {
			return;
		}
		// commit writes at once on the calling thread, so a following getProperty sees the new
		// value.
		getSharedPreferences(CONFIG, MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 取保存的值, 没有时为空串 */
	public String getProperty(String key) {
		SharedPreferences sp = getSharedPreferences(CONFIG, MODE_PRIVATE);
		return sp.getString(key, "");
	}
}
