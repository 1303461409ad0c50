/*
 * Wraps each account operation of the backend as a single call: a method packs its arguments into
 * a JSONObject, posts it through NetUtils.postRequest to a fixed URL, and turns the reply text
 * into a map. Each request method returns null when postRequest yields null. Otherwise the map
 * holds "code", copied from the reply's status, plus either the success fields (copied or renamed
 * from the reply) or "message" when the status is not the text "200". A malformed body or a
 * missing reply key raises JSONException to the caller. The captcha helpers return a timestamp,
 * and the registration, reset and phone-change calls send a timestamp alongside the user's
 * captcha.
 */
package com.p5w.net.wealth.module.util;

import android.content.Context;

import com.p5w.net.wealth.bean.TbUser;
import com.p5w.net.wealth.common.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only, and every field is a final constant, so the methods share no mutable state.
 */
public class MemberUtil {

	private static final String TAG = "MemberUtil";

	/**
	 * These are endpoint paths; several request methods below post to full URLs that end with
	 * these same paths, e.g. login's URL ends in user/login.
	 */
	private static final String LOGIN_OUT = "user/loginOut";

	private static final String MEMBER_LOGIN = "user/login";

	private static final String MEMBER_REGIST = "user/regist";

	private static final String MEMBER_FORGET_PWD = "user/forgetpwd";

	private static final String MEMBER_FORGET_PWD_NEXT = "user/modifypwd0";

	private static final String MEMBER_INFO = "user/info";

	private static final String MEMBER_MODIFY = "user/modify";

	private static final String MODIFY_USER_PWD = "user/modifypwd";

	private static final String MEMBER_PWD = "user/pwd";

	private static final String MEMBER_MODIFY_MOBILE = "user/modifyphone";

	private static final String GET_CAPTCHA = "user/captcha";

	private static final String MEMBER_SHARE_CODE = "user/invitecode";

	private static final String SEARCH_USER_SHOUYI ="user/userinfo"; // 查询用户收益
	private static final String PAY_MONEY ="user/checkpwd"; // 校验交易密码
	private static final String GET_USER_MENU = "information/type"; // 获取用户菜单

	private static final String MEMBER_REGIST_NEXT = "user/bindbankcard"; // 第二步注册

	//用户登录
	public static HashMap<String, Object> login(Context context,TbUser mMember) 
			throws JSONException {
		// This map is replaced with null below when no reply text comes back, so callers must
		// null-check before reading "code".
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("loginName", mMember.getUserName());
		jsonObject.put("userPass", mMember.getUserPass());
		// The login name and password are sent exactly as mMember holds them.
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/login", jsonObject);
		HashMap<String, Object> map = new HashMap<String, Object>();
		if(result == null){
			hashMap = null;
		}else{
			JSONObject json = new JSONObject(result.toString());
			// Both status and pIpsFeeType are read before the status check, so a reply without
			// pIpsFeeType throws JSONException even when the login failed.
			hashMap.put("code", json.getString("status"));
			hashMap.put("pIpsFeeType", json.getString("pIpsFeeType"));
			// Success means the status text is exactly "200"; any other status, e.g. "500", takes
			// the else branch, which then requires a "message" key.
			if ("200".equals(json.getString("status"))) {
				
				json = new JSONObject(result.toString());
				JSONObject jsonItem = json.getJSONObject("result");
				// Each get throws JSONException if its key is absent from result, so a successful
				// reply must carry every field listed here.
				hashMap.put("userId", jsonItem.get("userId"));
				hashMap.put("loginName", jsonItem.get("loginName"));
				hashMap.put("bankName", jsonItem.get("bankName"));
				hashMap.put("cellPhone", jsonItem.get("cellPhone"));
				hashMap.put("userName", jsonItem.get("userName"));
				hashMap.put("sesameCoin", jsonItem.get("sesameCoin"));
				hashMap.put("idCard", jsonItem.get("idCard"));
				hashMap.put("userPass", jsonItem.get("userPass"));
				// Some entries are renamed or duplicated: ipsAcctNo comes from ipsAccount,
				// bkAccName repeats userName, bkAccNo repeats bankCardId and identNo repeats
				// idCard.
				hashMap.put("ipsAcctNo", jsonItem.get("ipsAccount"));
				hashMap.put("bkAccName", jsonItem.get("userName"));
				hashMap.put("email", jsonItem.get("email"));
				hashMap.put("sex", jsonItem.get("sex"));
				hashMap.put("bkAccNo", jsonItem.get("bankCardId"));	
				hashMap.put("identNo", jsonItem.get("idCard"));
				hashMap.put("ipsAccountBalance", jsonItem.get("ipsAccountBalance"));
				hashMap.put("openOrderNumber",jsonItem.get("openOrderNumber"));
			}else {
				hashMap.put("message", json.getString("message"));
			}
			// This is stored as the text "true" or "false" for both success and failure, but only
			// when a reply arrived.
			hashMap.put("isRememberMe", String.valueOf(mMember.isRememberMe()));
		}
		return hashMap;
	}

	//获取短信验证码
	public static HashMap<String, Object> getCaptcha(Context context,String mobile,String status) 
			throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phoneNumber", mobile);
		jsonObject.put("status", status);		//发送短信的类型
		// All captcha helpers use this URL; this one names the user by phoneNumber, and status
		// tells the server which kind of message to send.
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/captcha", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			if ("200".equals(json.getString("status"))) {
				// The returned timestamp is the kind of value that regist, forgetUserPwd,
				// acountUserPwd and modifyUserMobile send along with the captcha.
				hashMap.put("timestamp", json.getString("timestamp"));
			}else {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}

	//用户注册第二步
	public static HashMap<String, Object> registNext(Context context,String userId,String userName,String idCard,String bankCardId,
			String bankName,String bankPhone,String transactionPass) 
					throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		jsonObject.put("userName", userName);
		jsonObject.put("idCard", idCard);
		jsonObject.put("bankCardId", bankCardId);
		jsonObject.put("bankName", bankName);
		jsonObject.put("bankPhone", bankPhone);
		jsonObject.put("transactionPass", transactionPass);
		// Binds identity and bank-card details to an existing userId, and the transaction password
		// is sent as given.
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/bindbankcard", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			if ("200".equals(json.getString("status"))) {

				json = new JSONObject(result.toString());

				JSONObject jsonItem = json.getJSONObject("result");
				// On success, ten fields are copied from result, including bank data and
				// transactionPass exactly as the server returns them.
				hashMap.put("userId", jsonItem.get("userId"));
				hashMap.put("loginName", jsonItem.get("loginName"));
				hashMap.put("bankCardId", jsonItem.get("bankCardId"));
				hashMap.put("bankName", jsonItem.get("bankName"));
				hashMap.put("cellPhone", jsonItem.get("cellPhone"));
				hashMap.put("userName", jsonItem.get("userName"));
				hashMap.put("idCard", jsonItem.get("idCard"));
				hashMap.put("userPass", jsonItem.get("userPass"));
				hashMap.put("bankPhone", jsonItem.get("bankPhone"));
				hashMap.put("transactionPass", jsonItem.get("transactionPass"));
			}else {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}

	//用户注册
	public static HashMap<String, Object> regist(Context context,String loginName,
			String userPass,String inviteCode,String cellPhone,String captcha,String timestamp) 
					throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("loginName", loginName);
		jsonObject.put("userPass", userPass);
		jsonObject.put("inviteCode", inviteCode);
		jsonObject.put("cellPhone", cellPhone);
		jsonObject.put("captcha", captcha);
		jsonObject.put("timestamp", timestamp);
		// The captcha is sent together with a timestamp, the same pair that the reset and
		// phone-change calls send.
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/regist", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			if ("200".equals(json.getString("status"))) {

				json = new JSONObject(result.toString());

				JSONObject jsonItem = json.getJSONObject("result");
				hashMap.put("userId", jsonItem.get("userId"));
				hashMap.put("loginName", jsonItem.get("loginName"));
				hashMap.put("bankCardId", jsonItem.get("bankCardId"));
				hashMap.put("bankName", jsonItem.get("bankName"));	
				hashMap.put("cellPhone", jsonItem.get("cellPhone"));
				hashMap.put("userName", jsonItem.get("userName"));
				hashMap.put("idCard", jsonItem.get("idCard"));
				hashMap.put("userPass", jsonItem.get("userPass"));
				// Unlike login, this success map has no ipsAcctNo or balance entries;
				// openOrderNumber is copied from result.
				hashMap.put("openOrderNumber", jsonItem.get("openOrderNumber"));
			}else {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}

	//查询用户基本信息
	public static HashMap<String, Object> getUserInfo(Context context,
			String userId) throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/userinfo", jsonObject);
		if(result == null){
			hashMap = null;
		}else{
			JSONObject json = new JSONObject(result.toString());

			hashMap.put("code", json.getString("status"));
			if ("200".equals(json.getString("status"))) {
				// A successful reply needs two objects, "user" and "earning"; if either is
				// missing, getJSONObject throws.
				JSONObject jsonItem = json.getJSONObject("user");
				// leijishouyi takes the earning value from the user object, while shouyi below
				// takes the earning value from the earning object, so the two entries come from
				// different sources.
				hashMap.put("leijishouyi", jsonItem.get("earning"));
				hashMap.put("loginName", jsonItem.get("loginName"));
				hashMap.put("sesameCoin", jsonItem.get("sesameCoin"));
				// bankLogo is always the empty string and is never read from the reply.
				hashMap.put("bankLogo", "");
				hashMap.put("bankName", jsonItem.get("bankName"));	
				hashMap.put("bankCardId", jsonItem.get("bankCardId"));
				hashMap.put("userName", jsonItem.get("userName"));
				hashMap.put("bankPhone", jsonItem.get("bankPhone"));
				hashMap.put("idCard", jsonItem.get("idCard"));
				
				hashMap.put("ipsAcctNo", jsonItem.get("ipsAccount"));
				hashMap.put("bkAccName", jsonItem.get("userName"));
				hashMap.put("email", jsonItem.get("email"));
				hashMap.put("identNo", jsonItem.get("idCard"));
				hashMap.put("sex", jsonItem.get("sex"));
				hashMap.put("bkAccNo", jsonItem.get("bankCardId"));	
				hashMap.put("cellPhone", jsonItem.get("cellPhone"));
				hashMap.put("ipsAccountBalance", jsonItem.get("ipsAccountBalance"));
				
				JSONObject jsonItem2 = json.getJSONObject("earning");
				// These use getString, so the total assets, date and earning always come out as
				// strings, while the user fields keep whatever type JSON parsing produced.
				hashMap.put("zongzichan", jsonItem2.getString("userTotalAssets"));
				hashMap.put("date", jsonItem2.getString("date"));
				hashMap.put("shouyi", jsonItem2.getString("earning"));
				
			}else {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}
	
	//校验交易密码并支付
		public static Map<String, Object> payMoney(Context context,String mUserId,String mTransactionPass,
				String mMoney,String mProductName,String mUseIp,String mTerminalType,String mUserUA,String mTerminalId) 
						throws JSONException {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", mUserId);
			jsonObject.put("transactionPass", mTransactionPass);
			jsonObject.put("productName", mProductName);
			jsonObject.put("userIp", mUseIp);
			jsonObject.put("terminalType", mTerminalType);
			jsonObject.put("userUA", mUserUA);
			jsonObject.put("terminalId", mTerminalId);
			jsonObject.put("money", mMoney);
			// The amount is sent as a string together with device details (IP, terminal type, user
			// agent and terminal id), and the server checks the transaction password.
			String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/checkpwd", jsonObject);
			if(result == null){
				hashMap = null;
			}else{
				JSONObject json = new JSONObject(result.toString());
				hashMap.put("code", json.getString("status"));
				if ("200".equals(json.getString("status"))) {

					json = new JSONObject(result.toString());

					JSONObject jsonItem = json.getJSONObject("result");
					// On success the map carries merchantaccount, data and encryptkey, copied
					// unchanged from result.
					hashMap.put("merchantaccount", jsonItem.get("merchantaccount"));
					hashMap.put("data", jsonItem.get("data"));
					hashMap.put("encryptkey", jsonItem.get("encryptkey"));
				}else {
					hashMap.put("message", json.getString("message"));
				}
			}
			return hashMap;
		}
		
	//忘记登录密码-->获取短信验证码
	public static Map<String, Object> getForgetUserPwdCaptcha(
			Context context, String userName,String status) throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("loginName", userName);
		jsonObject.put("status", status);		
		// This uses the same captcha URL as getCaptcha, but names the user by loginName instead of
		// phoneNumber.
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/captcha", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			if ("200".equals(json.getString("status"))) {
				hashMap.put("timestamp", json.getString("timestamp"));
			}else {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}
	
	//忘记登录密码
	public static Map<String, Object> forgetUserPwd(
			Context context, String loginName, String captcha, String timestamp,String status) throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("loginName", loginName);
		jsonObject.put("captcha", captcha);		
		jsonObject.put("timestamp", timestamp);		
		jsonObject.put("status", status);		
		// Sends loginName, captcha, timestamp and status; the new password is sent separately by
		// forgetUserPwdNext to a different URL.
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/forgetpwd", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			if ("200".equals(json.getString("status"))) {
				// The loginName put here on success is the caller's argument, not a value read
				// from the reply.
				hashMap.put("loginName", loginName);
			}else {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}
	//用户忘记登录密码第二步
	public static Map<String, Object> forgetUserPwdNext(
			Context context, String loginName, String newPwd) throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("loginName", loginName);
		jsonObject.put("newPassword", newPwd);		
		// Only loginName and newPassword are sent, with no captcha and no old password.
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/modifypwd0", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			// On success the map holds only "code", and message is read only for other statuses.
			if (!"200".equals(json.getString("status"))) {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}
	
	//忘记交易密码-->获取短信验证码
	public static Map<String, Object> getAcountPwdCaptcha(
			Context context, String idCard,String status) throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("idCard", idCard);
		jsonObject.put("status", status);		
		// This captcha request names the user by idCard.
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/captcha", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			if ("200".equals(json.getString("status"))) {
				hashMap.put("timestamp", json.getString("timestamp"));
			}else {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}
	
	//忘记交易密码
	public static Map<String, Object> acountUserPwd(
			Context context, String idCard, String captcha, String timestamp,String status) throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("idCard", idCard);
		jsonObject.put("captcha", captcha);		
		jsonObject.put("timestamp", timestamp);		
		jsonObject.put("status", status);		
		// Posts to the same forgetpwd URL as forgetUserPwd, with idCard in place of loginName.
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/forgetpwd", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			if ("200".equals(json.getString("status"))) {
				// The idCard put here on success is the caller's argument, echoed back for the
				// next step.
				hashMap.put("idCard", idCard);
			}else {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}
	
	//修改交易密码
	public static Map<String, Object> modofyAcountUserPwd(
			Context context, String userId, String status,String newPwd) throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		jsonObject.put("status", status);		
		jsonObject.put("newPassword", newPwd);		
		// This uses the same modifypwd URL as modofyUserPwd but sends no oldPassword; status is
		// passed through as given.
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/modifypwd", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			if (!"200".equals(json.getString("status"))) {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}
	
	//修改手机号码-->获取短信验证码
	public static Map<String, Object> getMobilePwdCaptcha(
			Context context, String phoneNumber,String status) throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phoneNumber", phoneNumber);
		jsonObject.put("status", status);		
		// The request body has the same shape as getCaptcha's: phoneNumber and status.
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/captcha", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			if ("200".equals(json.getString("status"))) {
				hashMap.put("timestamp", json.getString("timestamp"));
			}else {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}
	//修改手机号码
	public static Map<String, Object> modifyUserMobile(
			Context context, String userId, String captcha, String timestamp,String phoneNumber) throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		jsonObject.put("captcha", captcha);		
		jsonObject.put("timestamp", timestamp);		
		jsonObject.put("phoneNumber", phoneNumber);		
		// phoneNumber is sent with the captcha and timestamp, and only code (plus message on
		// failure) comes back.
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/modifyphone", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			if (!"200".equals(json.getString("status"))) {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}
	
	//修改密码(登录密码 交易密码)
	public static Map<String, Object> modofyUserPwd(
			Context context, String userId, String type, String oldPwd, String newPwd) throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		// The type argument is sent under the key status.
		jsonObject.put("status", type);		
		jsonObject.put("oldPassword", oldPwd);		
		jsonObject.put("newPassword", newPwd);		
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/modifypwd", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			if (!"200".equals(json.getString("status"))) {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}

	//获取分享码
	public static Map<String, Object> getShareCode(Context context,
			String userId) throws JSONException {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);		
		String result = NetUtils.postRequest("http://203.0.113.1/sdk/user/invitecode", jsonObject);
		if(result == null)
			hashMap = null;
		else{
			JSONObject json = new JSONObject(result.toString());
			hashMap.put("code", json.getString("status"));
			if ("200".equals(json.getString("status"))) {
				// The share code is the top-level result value, read with get, so it keeps its
				// parsed JSON type.
				hashMap.put("shareCode", json.get("result"));
			}else {
				hashMap.put("message", json.getString("message"));
			}
		}
		return hashMap;
	}
}
