/*
 * Stand-in for the Frontia share SDK: no share service can be reached here, so every share ends
 * with onFailure on its listener.
 */
package com.baidu.frontia.api;

import android.content.Context;
import android.view.View;

public class FrontiaSocialShare {

	public static final int ERROR_NO_SERVICE = -1;

	public void setClientId(String mediaType, String clientId) {
	}

	public void setContext(Context context) {
	}

	public void setParentView(View parentView) {
	}

	public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener,
			boolean enableEdit) {
		listener.onFailure(ERROR_NO_SERVICE, "no " + mediaType + " share service here");
	}
}
