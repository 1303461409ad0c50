/*
 * A dialog in the WaitingDialog style whose only content is a spinning ProgressBar; the back key
 * can dismiss it.
 */
package com.p5w.net.wealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.p5w.net.wealth.R;

/**
 * 等待框: 任务执行期间显示的转圈对话框
 */
public class WaitingDialog extends Dialog {

	public WaitingDialog(Context context) {
		super(context, R.style.WaitingDialog);
		setContentView(new ProgressBar(context));
		setCancelable(true);
	}
}
