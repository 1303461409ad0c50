/*
 * Stand-in for the Frontia share SDK: what is shared.
 */
package com.baidu.frontia.api;

import android.net.Uri;

/**
 * Fields are only stored here; FrontiaSocialShare.share in these stubs never reads the content.
 */
public class FrontiaSocialShareContent {
	private String title;
	private String content;
	private String linkUrl;
	private Uri imageUri;
	private int wxMediaObjectType;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public void setWXMediaObjectType(int type) {
		this.wxMediaObjectType = type;
	}
}
