/*
 * Holds the text, links and share type for one share action, plus a map of extra values that are
 * read back as strings.
 */
package com.p5w.net.wealth.module.util;

import java.util.HashMap;

public class ShareData {
	public String title = "";
	public String content = "";
	public String url = "";
	public String imageUrl = "";
	public String shareType = "";
	public HashMap<String, Object> keys;
	public Boolean enableEdit;

	/**
	 * Behaves exactly like getString.
	 */
	public String getKey(String key) {
		return getString(key);
	}

	/**
	 * Returns "" when the key is absent, when keys is null, or when the stored value is null,
	 * because the exception thrown in the last two cases is caught and val keeps its initial "".
	 */
	public String getString(String key) {
		String val = "";
		try {
    		if (!keys.containsKey(key)) {
    			val = "";
    		} else {
    			val = keys.get(key).toString();
    		}
		} catch (Exception e) {

		}
		return val;
	}

}
