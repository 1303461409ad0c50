/*
 * Holds three display strings for the asset summary: total assets, accumulated earnings and
 * yesterday's earnings. AppContext keeps one shared instance.
 */
package com.p5w.net.wealth.bean;

/**
 * 我的资产概要(总资产, 累计收益, 昨日收益)的显示文字
 */
public class MyInfo {
	private String zongzichan;
	private String leijishouyi;
	private String shouyi;

	public String getZongzichan() {
		return zongzichan;
	}

	public void setZongzichan(String zongzichan) {
		this.zongzichan = zongzichan;
	}

	public String getLeijishouyi() {
		return leijishouyi;
	}

	public void setLeijishouyi(String leijishouyi) {
		this.leijishouyi = leijishouyi;
	}

	public String getShouyi() {
		return shouyi;
	}

	public void setShouyi(String shouyi) {
		this.shouyi = shouyi;
	}
}
