/*
 * Carries one user's login, identity and bank details as plain strings plus a remember-me flag,
 * with an unchecked getter and setter per field. AppContext.saveLoginInfo copies each field into
 * preferences and getLoginInfo rebuilds an instance from them. A field added here is therefore
 * persisted only if both methods are extended too.
 */
package com.p5w.net.wealth.bean;

/**
 * 登录用户信息
 */
public class TbUser {
	private String userId;
	private String loginName;
	private String userName;
	private String userPass;
	private String cellPhone;
	private String idCard;
	private String bankName;
	private String bankCardId;
	private String bankUserName;
	private String ipsNo;
	private String email;
	private String identifyNo;
	private String sex;
	private String IPSBalance;
	private String pIpsFeeType;
	private String openOrderNumber;
	/**
	 * A primitive, so a new instance starts false. It is saved as the text true or false and
	 * restored with Boolean.parseBoolean.
	 */
	private boolean rememberMe;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCardId() {
		return bankCardId;
	}

	public void setBankCardId(String bankCardId) {
		this.bankCardId = bankCardId;
	}

	public String getBankUserName() {
		return bankUserName;
	}

	public void setBankUserName(String bankUserName) {
		this.bankUserName = bankUserName;
	}

	public String getIpsNo() {
		return ipsNo;
	}

	public void setIpsNo(String ipsNo) {
		this.ipsNo = ipsNo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdentifyNo() {
		return identifyNo;
	}

	public void setIdentifyNo(String identifyNo) {
		this.identifyNo = identifyNo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * The capitalised name matches the field, and the user.IPSBalance preference key uses the same
	 * casing.
	 */
	public String getIPSBalance() {
		return IPSBalance;
	}

	public void setIPSBalance(String IPSBalance) {
		this.IPSBalance = IPSBalance;
	}

	/**
	 * These accessors keep the lower-case p of the field name, and AppContext calls them by these
	 * exact names.
	 */
	public String getpIpsFeeType() {
		return pIpsFeeType;
	}

	public void setpIpsFeeType(String pIpsFeeType) {
		this.pIpsFeeType = pIpsFeeType;
	}

	public String getOpenOrderNumber() {
		return openOrderNumber;
	}

	public void setOpenOrderNumber(String openOrderNumber) {
		this.openOrderNumber = openOrderNumber;
	}

	public boolean isRememberMe() {
		return rememberMe;
	}

	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}
}
