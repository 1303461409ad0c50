/*
 * Stand-in for the Frontia share SDK: the media types a share can go to.
 */
package com.baidu.frontia.api;

import java.util.Locale;

public class FrontiaAuthorization {

	public enum MediaType {
		SINAWEIBO, QZONE, QQFRIEND, WEIXIN, WEIXIN_FRIEND, WEIXIN_TIMELINE, SMS, EMAIL;

		/** The name used in resource names and client ids, e.g. "weixin_friend". */
		@Override
		public String toString() {
			return name().toLowerCase(Locale.US);
		}
	}
}
