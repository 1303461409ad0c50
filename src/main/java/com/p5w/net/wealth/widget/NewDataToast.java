/*
 * Builds a short-duration Toast with the given text; the caller still has to call show.
 */
package com.p5w.net.wealth.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 数据刷新提示(如"暂无新数据")
 */
public class NewDataToast {

	public static Toast makeText(Context context, CharSequence text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
